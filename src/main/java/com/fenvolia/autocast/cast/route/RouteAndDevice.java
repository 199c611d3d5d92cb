/*
 * Immutable value pairing a CastDevice with the MediaRouter route it came from, with equality and
 * hashing over both fields.
 */
package com.fenvolia.autocast.cast.route;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import kotlin.jvm.internal.Intrinsics;

public final class RouteAndDevice {
    private final CastDevice castDevice;
    private final MediaRouter.RouteInfo routeInfo;

    public final CastDevice getCastDevice() {
        return this.castDevice;
    }

    public RouteAndDevice(CastDevice castDevice, MediaRouter.RouteInfo routeInfo) {
        this.castDevice = castDevice;
        this.routeInfo = routeInfo;
    }

    public String toString() {
        return "RouteAndDevice(castDevice=" + this.castDevice + ", routeInfo=" + this.routeInfo + ")";
    }

    public int hashCode() {
        CastDevice device = this.castDevice;
        // A null field counts as 0; e.g. device hash 5 and route hash 2 give 5 * 31 + 2 = 157.
        int result = (device != null?device.hashCode():0) * 31;
        MediaRouter.RouteInfo route = this.routeInfo;
        return result + (route != null?route.hashCode():0);
    }

    public boolean equals(Object other) {
        // The same instance is equal; otherwise only another RouteAndDevice whose two fields are
        // each equal or both null.
        if(this != other) {
            if(other instanceof RouteAndDevice) {
                RouteAndDevice that = (RouteAndDevice)other;
                if(Intrinsics.areEqual(this.castDevice, that.castDevice) && Intrinsics.areEqual(this.routeInfo, that.routeInfo)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }
}
