/*
 * Holds the inputs for finding a route: a context, a route id, an app id and a predicate deciding
 * which MediaRouter routes match.
 */
package com.fenvolia.autocast.cast.route;

import android.content.Context;
import android.support.v7.media.MediaRouter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class RouteQuery {
    private final Context context;
    private final String routeId;
    private final String appId;
    private final Function1<MediaRouter.RouteInfo, Boolean> filter;

    public final Context getContext() {
        return this.context;
    }

    public final String getRouteId() {
        return this.routeId;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final Function1<MediaRouter.RouteInfo, Boolean> getFilter() {
        return this.filter;
    }

    public RouteQuery(Context context, String id, String appId, Function1<? super MediaRouter.RouteInfo, Boolean> filter) {
        this.context = context;
        this.routeId = id;
        this.appId = appId;
        this.filter = (Function1<MediaRouter.RouteInfo, Boolean>) filter;
    }

    public RouteQuery(Context context, final String routeId) {
        // The default filter strips dashes on both sides before comparing, so the id "ab-cd"
        // matches a route whose id is "abcd" or "a-b-cd".
        this(context, routeId, "YOUR_CAST_APP_ID",
                it -> Intrinsics.areEqual(RouteUtils.getRouteId(it), RouteUtils.removeDashes(routeId)));
    }
}
