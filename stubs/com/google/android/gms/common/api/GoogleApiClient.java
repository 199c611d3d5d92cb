// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not served here).
// Built with Cast.API and a stand-in CastDevice it connects to that device (if the device is online)
// and calls its callbacks on the main looper; other APIs connect at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {
    private final Context context;
    private final Map<Api<?>, Api.ApiOptions> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected;
    private final Map<String, Cast.MessageReceivedCallback> messageCallbacks = new HashMap<>();

    GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = builder.apis;
        this.connectionCallbacks = builder.connectionCallbacks;
        this.failedListeners = builder.failedListeners;
    }

    public Context getContext() {
        return context;
    }

    /** Stand-in only: the options this client was built with for api, or null. */
    public Api.ApiOptions getApiOptions(Api<?> api) {
        return apis.get(api);
    }

    /** Stand-in only: the device this client was built for (Cast.API), or null. */
    public CastDevice getCastDevice() {
        Api.ApiOptions options = apis.get(Cast.API);
        return options instanceof Cast.CastOptions ? ((Cast.CastOptions) options).getCastDevice() : null;
    }

    /** Stand-in only: the callback registered on a namespace, or null. */
    public synchronized Cast.MessageReceivedCallback getMessageReceivedCallback(String namespace) {
        return messageCallbacks.get(namespace);
    }

    /** Stand-in only: used by Cast.CastApi to (un)register namespace callbacks. */
    public synchronized void putMessageReceivedCallback(String namespace, Cast.MessageReceivedCallback callback) {
        if (callback == null) messageCallbacks.remove(namespace);
        else messageCallbacks.put(namespace, callback);
    }

    private ConnectionResult tryConnect() {
        CastDevice device = getCastDevice();
        if (device != null) {
            if (!device.isOnline())
                return new ConnectionResult(ConnectionResult.NETWORK_ERROR, null);
            device.attach(this);
        }
        connected = true;
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    public void connect() {
        if (connected)
            return;
        final ConnectionResult result = tryConnect();
        // The outcome is decided synchronously, so isConnected is already true when connect
        // returns. The real client connects in the background.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess()) {
                    for (ConnectionCallbacks callback : new ArrayList<>(connectionCallbacks))
                        callback.onConnected(null);
                } else {
                    for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners))
                        listener.onConnectionFailed(result);
                }
            }
        });
    }

    public ConnectionResult blockingConnect() {
        if (connected)
            return new ConnectionResult(ConnectionResult.SUCCESS);
        return tryConnect();
    }

    public void disconnect() {
        connected = false;
        CastDevice device = getCastDevice();
        if (device != null)
            device.detach(this);
        synchronized (this) {
            messageCallbacks.clear();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Api.ApiOptions> apis = new HashMap<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * The activity is ignored and only the listener is kept. The real builder also connects
         * and disconnects the client with the activity's lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
