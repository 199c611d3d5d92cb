/*
 * Function object that CastSession hands to a SingleCache to build the route-and-device Single.
 * Each invoke() creates a new Single that runs RouteSubscriber on subscription and passes the
 * result through observeOnUiThread.
 */
package com.fenvolia.autocast.cast.route;

import com.fenvolia.reactive.rx.util.RxUtilsKt;

import io.reactivex.Single;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RouteDiscovery extends Lambda<Single<RouteAndDevice>> implements Function0<Single<RouteAndDevice>> {
    final CastSession session;

    @Override
    public Single<RouteAndDevice> invoke() {
        return createRouteObservable();
    }

    public final Single<RouteAndDevice> createRouteObservable() {
        Single<RouteAndDevice> routeSingle = Single.create(new RouteSubscriber(this));
        return RxUtilsKt.observeOnUiThread(routeSingle);
    }

    RouteDiscovery(CastSession session) {
        super(0);
        this.session = session;
    }
}
