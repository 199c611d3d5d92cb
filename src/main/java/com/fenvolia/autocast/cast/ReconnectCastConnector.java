/*
 * A connector whose onConnected does not join. When the client connects, it asks the receiver to
 * stop the app if the config says so, marks itself stopped, and runs the connect callback with
 * reconnect true.
 */
package com.fenvolia.autocast.cast;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvolia.common.ValueHolder;

public class ReconnectCastConnector  extends CastConnector{
    public ReconnectCastConnector(Context context, CastConfig config, ValueHolder<GoogleApiClient> apiClientHolder) {
        super(context, config, apiClientHolder);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The stop result is not awaited; stop then ends any pending join retries.
        if (apiClientHolder.get().isConnected() && config.isStopAppOnDisconnect())
            Cast.CastApi.stopApplication(apiClientHolder.get());

        stop();
        config.getConnectCallback().run(new ConnectionArgs().setReconnect(true));
    }
}
