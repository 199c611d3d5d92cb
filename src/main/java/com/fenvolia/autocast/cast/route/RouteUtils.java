/*
 * Static helpers for normalizing route ids, testing a route against a predicate and recognizing
 * routes published by Google Play services.
 */
package com.fenvolia.autocast.cast.route;

import android.support.v7.media.MediaRouter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RouteUtils {
    public static final String getRouteId(MediaRouter.RouteInfo routeInfo) {
        return removeDashes(routeInfo.getId());
    }

    public static final String removeDashes(String id) {
        return StringsKt.replace(id, "-", "", false);
    }

    public static final boolean matches(MediaRouter.RouteInfo routeInfo, Function1<? super MediaRouter.RouteInfo, Boolean> filter) {
        // The filter's Boolean is unboxed here, so a null result throws NullPointerException.
        return filter.invoke(routeInfo).booleanValue();
    }

    public static final boolean isGoogleRoute(MediaRouter.RouteInfo routeInfo) {
        MediaRouter.ProviderInfo provider;
        String packageName;
        if(routeInfo != null) {
            provider = routeInfo.getProvider();
            packageName = provider != null?provider.getPackageName():null;
        } else {
            packageName = null;
        }

        // A null route, provider or package name gives false.
        return Intrinsics.areEqual(packageName, "com.google.android.gms");
    }
}
