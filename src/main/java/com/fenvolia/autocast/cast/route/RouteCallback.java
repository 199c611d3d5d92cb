package com.fenvolia.autocast.cast.route;

import android.support.v7.media.MediaRouter;

/**
 * Registered only when subscription found no match. Each call to onRouteAdded() caches that route's device
 * before retrying.
 */
public final class RouteCallback extends MediaRouter.Callback {
    final RouteMatcher matcher;

    // Caches the route's device, then retries the match.
    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        RouteDeviceCache.cacheDevice(route);
        this.matcher.tryRouteMatch();
    }

    RouteCallback(RouteMatcher matcher) {
        this.matcher = matcher;
    }
}
