/*
 * Variant of CastSessionManager that turns session sharing off for the status listener and builds
 * a new ReconnectCastConnector on each connect instead of reusing one per route.
 */
package com.fenvolia.autocast.cast;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvolia.common.ValueHolder;

public class SimpleCastSessionManager extends CastSessionManager {
    public SimpleCastSessionManager(Context context, CastConfig config, Runnable onDisconnected) {
        super(context, config, onDisconnected);
    }

    @Override
    protected boolean isSessionSharingEnabled() {
        return false;
    }

    @Override
    protected CastConnector createSession(Context context, ValueHolder<GoogleApiClient> client, String routeId) {
        return new ReconnectCastConnector(context, config, client);
    }
}
