/*
 * Looks for a route the owning session accepts and, if that route's device is cached, completes
 * the subscriber's emitter with both. RouteSubscriber calls it once on subscription and
 * RouteCallback calls it again after each added route, so a false result just means keep waiting.
 */
package com.fenvolia.autocast.cast.route;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import io.reactivex.SingleEmitter;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RouteMatcher extends Lambda<Boolean> implements Function0<Boolean> {
    final SingleEmitter emitter;
    final RouteSubscriber subscriber;

    @Override
    public Boolean invoke() {
        return tryRouteMatch();
    }

    // Emits the first known matching route with its cached device, if there is one.
    public final boolean tryRouteMatch() {
        MediaRouter mediaRouter = CastSession.mediaRouterOf(this.subscriber.routeDiscovery.session);
        Iterable routes = mediaRouter.getRoutes();
        CastSession session = this.subscriber.routeDiscovery.session;
        Iterator iterator = routes.iterator();

        Object candidate;
        // Stops at the first matching route, so candidate holds that route, or null once the list
        // runs out; later matching routes are never examined.
        while (true) {
            if (iterator.hasNext()) {
                candidate = iterator.next();
                MediaRouter.RouteInfo route = (MediaRouter.RouteInfo) candidate;
                if (!CastSession.routeMatches(session, route)) {
                    continue;
                }
            } else {
                candidate = null;
            }
            break;
        }

        MediaRouter.RouteInfo matchedRoute = (MediaRouter.RouteInfo) candidate;
        if (matchedRoute != null) {
            // Devices are looked up by route id in RouteDeviceCache; with no entry the method
            // returns false and the emitter stays open.
            CastDevice castDevice = RouteDeviceCache.getDevices().get(RouteUtils.getRouteId(matchedRoute));
            if (castDevice != null) {
                this.emitter.onSuccess(new RouteAndDevice(castDevice, matchedRoute));
                return true;
            }
        }

        return false;
    }

    RouteMatcher(RouteSubscriber subscriber, SingleEmitter emitter) {
        super(0);
        this.subscriber = subscriber;
        this.emitter = emitter;
    }
}
