/*
 * Finds a Google Cast media route that matches the config and hands it to a CastSessionManager,
 * starting route discovery when none is present yet. All MediaRouter work is posted to the main
 * thread: connect builds the router and selector lazily, and clearRoute or release tear them down.
 * One HTTP server on port 1819 is shared through a static field; a constructor starts it while
 * none exists, and release stops it. Instances compare equal by route id.
 */
package com.fenvolia.autocast.cast;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.text.TextUtils;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.ScreenUtil;
import com.fenvolia.autocast.request.Request;
import com.fenvolia.autocast.request.RequestReceiverEventStatusUpdate;
import com.fenvolia.autocast.request.RequestSubscription;
import com.fenvolia.cast.httpserver.CastHttpServer;
import com.fenvolia.reactive.rx.util.RxSchedulers;

public class CastRouteManager {
    private CastSessionManager routeConnection;
    private MediaRouteSelector routeSelector;
    private MediaRouter mediaRouter;
    protected Context context;
    private String routeId;
    /**
     * A route counts as Cast only when its provider's package is Google Play services. A null
     * route or a null package name gives false.
     */
    public static boolean isGoogleCastRoute(MediaRouter.RouteInfo route) {
        if (route != null) {
            String packageName = route.getProvider().getPackageName();
            if (packageName != null && packageName.equals("com.google.android.gms"))
                return true;
        }
        return false;
    }
    protected CastConfig config;
    private Runnable disconnectCallback;
    public CastConfig getConfig() {
        return config;
    }

    private static CastHttpServer castServer;
    private static RequestSubscription<RequestReceiverEventStatusUpdate> statusUpdateSubscription;

    public CastRouteManager(Context context, String routeId, CastConfig config, Runnable disconnectCallback) {
        this.routeId = routeId;
        this.context = context;
        this.config = config;
        this.disconnectCallback = disconnectCallback;
        // Only a manager built while the field is null creates a server. If start throws, the
        // error is shown and the field keeps the server, so later managers make no new one.
        if (castServer == null) {
            castServer = createServer(context);
            if (castServer != null) {
                try {
                    castServer.start();
                } catch (Exception e) {
                    AutoCastHelper.showError(context, e);
                }
            }
        }
    }


    public CastHttpServer createServer(Context context) {
        // A subclass may return null here, and then no server is started.
        return new CastHttpServer(context, 1819);
    }

    /**
     * The server is static, so releasing any one manager stops it for all of them; the next
     * manager constructed starts a new one.
     */
    public void release() {
        clearRoute();
        if (routeSelector != null) {
            routeSelector = null;
        }
        if (castServer != null){
            castServer.stop();
            castServer = null;
        }
    }

    public void clearRoute() {
        // The null check runs on the caller's thread, while the teardown runs later on the main
        // thread.
        if (mediaRouter != null) {
            RxSchedulers.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The session manager is removed from the router before it is reset, so it
                    // gets no further route events.
                    if (routeConnection != null) {
                        mediaRouter.removeCallback(routeConnection);
                        routeConnection.reset();
                        routeConnection = null;
                    } else {
                        routeConnection = null;
                    }

                    mediaRouter = null;
                }
            });
        }

    }

    /**
     * Returns the first route in router order that is a Cast route and passes
     * AutoCastHelper.matchesRoute for this config. It returns null before connect has set up the
     * router.
     */
    private MediaRouter.RouteInfo findCastRoute() {
        if (mediaRouter == null)
            return null;
        for (final MediaRouter.RouteInfo route : mediaRouter.getRoutes()) {
            if (isGoogleCastRoute(route) && AutoCastHelper.matchesRoute(config, route))
                return route;
        }
        return null;
    }

    public void connect() {
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mediaRouter == null) {
                    mediaRouter = MediaRouter.getInstance(context);
                }
                if (routeSelector == null) {
                    // The selector accepts routes in this app's Cast category and any generic Cast
                    // route. It is built once and kept until release.
                    routeSelector = new MediaRouteSelector.Builder()
                            .addControlCategory(CastMediaControlIntent.categoryForCast(getRouteAppId()))
                            .addControlCategory("com.google.android.gms.cast.CATEGORY_CAST")
                            .build();
                }

                MediaRouter.RouteInfo castRoute = findCastRoute();
                if (castRoute != null) {
                    if (routeConnection == null) {
                        routeConnection = createConnection(context, disconnectCallback);
                    }
                    // A route found at once is connected right away, reusing any existing session
                    // manager.
                    routeConnection.connect(castRoute);
                } else {
                    // No matching route yet: start discovery and wait for one to show up. A connection
                    // from an earlier call stops listening, so only the new one stays registered.
                    if (routeConnection != null)
                        mediaRouter.removeCallback(routeConnection);
                    routeConnection = createConnection(context, disconnectCallback);
                    // The discovery flag makes the router scan for routes while this callback
                    // stays registered.
                    mediaRouter.addCallback(routeSelector, routeConnection, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
                    ScreenUtil.turnScreenOnIfNeeded();
                }
            }
        });
    }

    protected String getRouteAppId() {
        // When the config has no app id, a fixed literal is used, so categoryForCast always gets a
        // non-null id.
        String appId = config.getAppId();
        if (appId == null)
            appId = "YOUR_CAST_APP_ID";
        return appId;
    }

    protected CastSessionManager createConnection(Context context, Runnable disconnectCallback) {
        return new CastSessionManager(context, config, disconnectCallback);
    }

    public void sendRequest(Request request) {
        if (routeConnection != null) {
            routeConnection.sendRequest(request);
        }
    }

    public MessageChannel getMessageChannel() {
        if (routeConnection != null)
            return routeConnection.getMessageChannel();
        return null;
    }

    public String getRouteId() {
        return routeId;
    }

    public boolean isConnected() {
        // Connected means a session manager exists and reports its session ready; discovery alone
        // does not count.
        return routeConnection != null && routeConnection.isSessionReady();
    }

    @Override
    public boolean equals(Object other) {
        // TextUtils.equals treats two null ids as equal, and hashCode returns 0 for a null id to
        // match.
        return other instanceof CastRouteManager && TextUtils.equals(((CastRouteManager) other).routeId, routeId);
    }

    @Override
    public int hashCode() {
        return routeId == null ? 0 : routeId.hashCode();
    }

}
