/*
 * Runs when the route-and-device Single is subscribed: it tries a match at once and, if that
 * fails, registers a callback so each newly added route triggers another try.
 */
package com.fenvolia.autocast.cast.route;

import android.support.v7.media.MediaRouter;

import com.fenvolia.autocast.ScreenUtil;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final class RouteSubscriber implements SingleOnSubscribe<RouteAndDevice> {
    final RouteDiscovery routeDiscovery;

    @Override
    public final void subscribe(SingleEmitter<RouteAndDevice> emitter) {
        final RouteMatcher matcher = new RouteMatcher(this, emitter);
        if (!matcher.tryRouteMatch()) {
            // no matching route is known yet, so wait for routes to be discovered
            final RouteCallback callback = new RouteCallback(matcher);
            // Stored in the session so that start() can remove it later.
            CastSession.setCallback(this.routeDiscovery.session, callback);
            // CALLBACK_FLAG_REQUEST_DISCOVERY asks MediaRouter to scan actively, and the selector
            // limits the callback to routes in the Cast categories.
            CastSession.mediaRouterOf(this.routeDiscovery.session).addCallback(
                    CastSession.routeSelectorOf(this.routeDiscovery.session), callback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
            // Only this waiting path calls turnScreenOnIfNeeded; an immediate match skips it.
            ScreenUtil.turnScreenOnIfNeeded();
        }
    }

    RouteSubscriber(RouteDiscovery routeDiscovery) {
        this.routeDiscovery = routeDiscovery;
    }
}
