// Stand-in for the support library's android.support.v7.media.MediaRouter (mediarouter-v7, not served
// here). The routes are stand-in Cast devices named by the system property "autocast.devices", a comma
// list of name@address, e.g. "Living Room@127.0.0.1,Kitchen@127.0.0.1" (runs and tests use loopback).
// Each route's extras hold its CastDevice (CastDevice.getFromBundle). addCallback with a discovery
// flag reports every route to the callback (onRouteAdded) on the main looper.
package android.support.v7.media;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {
    public static final String DEVICES_PROPERTY = "autocast.devices";
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_UNFILTERED_EVENTS = 2;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;

    private static MediaRouter instance;
    private static final ProviderInfo castProvider = new ProviderInfo("com.google.android.gms");

    private final Map<String, RouteInfo> routesByName = new LinkedHashMap<>();
    private final List<Callback> callbacks = new ArrayList<>();

    private MediaRouter() {
    }

    /**
     * The context is ignored and any thread may call; the support library throws on a null context
     * or on a call off the main thread.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null)
            instance = new MediaRouter();
        return instance;
    }

    /** The routes of the devices the property names now (read on each call). */
    public synchronized List<RouteInfo> getRoutes() {
        List<RouteInfo> routes = new ArrayList<>();
        String setting = System.getProperty(DEVICES_PROPERTY, "");
        for (String entry : setting.split(",")) {
            int at = entry.lastIndexOf('@');
            if (at <= 0)
                continue;
            String name = entry.substring(0, at).trim();
            RouteInfo route = routesByName.get(name);
            if (route == null) {
                route = new RouteInfo(CastDevice.getOrCreate(name, entry.substring(at + 1).trim()));
                routesByName.put(name, route);
            }
            routes.add(route);
        }
        return routes;
    }

    /**
     * The selector is ignored, so every route is reported; the support library filters by it
     * unless CALLBACK_FLAG_UNFILTERED_EVENTS is set.
     */
    public void addCallback(MediaRouteSelector selector, final Callback callback, int flags) {
        synchronized (this) {
            if (!callbacks.contains(callback))
                callbacks.add(callback);
        }
        if ((flags & (CALLBACK_FLAG_REQUEST_DISCOVERY | CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)) == 0)
            return;
        for (final RouteInfo route : getRoutes()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    boolean registered;
                    synchronized (MediaRouter.this) {
                        registered = callbacks.contains(callback);
                    }
                    if (registered)
                        callback.onRouteAdded(MediaRouter.this, route);
                }
            });
        }
    }

    public synchronized void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Only onRouteAdded is ever called here.
     */
    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onProviderAdded(MediaRouter router, ProviderInfo provider) {
        }
    }

    public static final class ProviderInfo {
        private final String packageName;

        ProviderInfo(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public static class RouteInfo {
        public static final int DEVICE_TYPE_UNKNOWN = 0;
        public static final int DEVICE_TYPE_TV = 1;
        public static final int DEVICE_TYPE_SPEAKER = 2;

        private final String id;
        private final String name;
        private final Bundle extras = new Bundle();

        RouteInfo(CastDevice device) {
            this.id = "com.google.android.gms/.cast.media.CastMediaRouteProviderService:" + device.getDeviceId();
            this.name = device.getFriendlyName();
            device.putInBundle(extras);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Always null here, where the support library gives the icon the route's provider
         * published.
         */
        public Uri getIconUri() {
            return null;
        }

        /**
         * Every route reports a TV here, whatever the device.
         */
        public int getDeviceType() {
            return DEVICE_TYPE_TV;
        }

        public Bundle getExtras() {
            return extras;
        }

        public ProviderInfo getProvider() {
            return castProvider;
        }

        @Override
        public String toString() {
            return "MediaRouter.RouteInfo{ uniqueId=" + id + ", name=" + name + " }";
        }
    }
}
