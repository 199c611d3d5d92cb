/*
 * Process-wide static map from dash-stripped route id to the CastDevice read from that route's
 * extras.
 */
package com.fenvolia.autocast.cast.route;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import java.util.HashMap;

public final class RouteDeviceCache {
    private static final HashMap<String, CastDevice> devices = new HashMap();

    public static final HashMap<String, CastDevice> getDevices() {
        return devices;
    }

    public static final CastDevice cacheDevice(MediaRouter.RouteInfo routeInfo) {
        CastDevice cast = CastDevice.getFromBundle(routeInfo.getExtras());
        // A route without a device returns null and leaves the map as it is; a newer device for
        // the same id replaces the old one.
        if(cast == null) return cast;

        devices.put(RouteUtils.getRouteId(routeInfo), cast);
        return cast;
    }
}
