/*
 * A CastRouteManager that starts no HTTP server and whose session managers release this manager
 * when they disconnect. The callback given to the parent is empty. createConnection ignores it and
 * uses a SimpleCastSessionManager whose callback calls release.
 */
package com.fenvolia.autocast.cast;

import android.content.Context;

import com.fenvolia.cast.httpserver.CastHttpServer;

public class FallbackRouteManager extends CastRouteManager {
    public FallbackRouteManager(Context context, String routeId, CastConfig config) {
        super(context, routeId, config, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    protected CastSessionManager createConnection(Context context, Runnable disconnectCallback) {
        return new SimpleCastSessionManager(context, config, new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    @Override
    public CastHttpServer createServer(Context context) {
        return null;
    }
}
