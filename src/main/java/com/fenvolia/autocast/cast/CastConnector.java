/*
 * Drives a Cast application session over a GoogleApiClient kept in a shared holder. connect makes
 * a fresh CastSession and, once the client is connected, either launches the configured app or
 * joins the running one. While the client is not connected yet it polls up to three times, half a
 * second apart, and then reports a disconnect. The connector is the client's connection callbacks,
 * so onConnected starts connect again after the client connects. sendRequest, stop and the status
 * getters go through the current session and do nothing or return null or false before connect has
 * made one.
 */
package com.fenvolia.autocast.cast;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.fenvolia.autocast.request.Request;
import com.fenvolia.reactive.rx.util.RxSchedulers;
import com.fenvolia.common.ValueHolder;

public class CastConnector implements GoogleApiClient.ConnectionCallbacks {
    private CastSession session = null;
    protected ValueHolder<GoogleApiClient> apiClientHolder;
    /**
     * Counts polls made while the client was not connected and goes back to 0 once it is. It is
     * bumped on a background thread and read on the main thread.
     */
    int retryCount = 0;
    /**
     * Set by stop. Once it is true, subscribeToSession returns at once, which ends the join retry
     * loop.
     */
    boolean stopped = false;

    private Context context;
    protected CastConfig config;

    public CastConnector(Context context, CastConfig config, ValueHolder<GoogleApiClient> apiClientHolder) {
        this.context = context;
        this.apiClientHolder = apiClientHolder;
        this.config = config;
    }

    protected String getAppId() {
        return config.getAppId();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The result callback hears reconnect true before connect runs, so it gets that value even
        // if the launch or join then fails.
        config.dispatchResult(new ConnectionArgs().setReconnect(true));
        connect();

    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (session != null) {
            session.setLaunched(false);
        }
    }



    public void connect() {

        // Every call, including each retry, replaces the session, so later requests and results go
        // to the newest one.
        session = createSession(context, apiClientHolder);
        // With no client in the holder nothing more happens: there is no retry and no callback.
        if (apiClientHolder.hasValue()) {
            if (apiClientHolder.get().isConnected()) {
                retryCount = 0;
                Cast.CastApi.getApplicationStatus(apiClientHolder.get());

                if (isJoinExisting()) {
                    // Passing relaunch false lets an already running instance of the app stay. The
                    // session receives the ApplicationConnectionResult through its onResult.
                    Cast.CastApi.launchApplication(apiClientHolder.get(), getAppId(), false).setResultCallback(session);
                } else {
                    subscribeToSession();
                }
            } else {
                // API client not connected yet: retry a few times before giving up
                if (retryCount < 3) {
                    new Thread() {
                        @Override
                        public void run() {
                            retryCount++;

                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            // The retried connect runs on the main thread, the same thread the
                            // join work is posted to.
                            RxSchedulers.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    connect();
                                }
                            });
                        }
                    }.start();
                } else {
                    notifyDisconnected();
                }

            }
        }

    }

    /**
     * Tells the connect callback that no session was made; a missing config or callback is
     * skipped.
     */
    public void notifyDisconnected() {
        if (config != null && config.getConnectCallback() != null) {
            ConnectionArgs connectionArgs = new ConnectionArgs().setReconnect(false);
            config.getConnectCallback().run(connectionArgs);
        }
    }

    public void notifyConnected() {
        if (config != null && config.getConnectCallback() != null) {
            ConnectionArgs connectionArgs = new ConnectionArgs().setReconnect(true);
            config.getConnectCallback().run(connectionArgs);
        }
    }

    /**
     * Joins the running receiver app on the main thread. On success the current session takes the
     * result. On failure a background thread either waits a second and calls this again, or
     * reports a disconnect, depending on autoReconnect.
     */
    public void subscribeToSession() {
        if (stopped)
            return;

        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (apiClientHolder.hasValue())
                        Cast.CastApi.joinApplication(apiClientHolder.get()).setResultCallback(new ResultCallback() {
                            @Override
                            public void onResult(Result result) {
                                handleSessionResult((Cast.ApplicationConnectionResult) result);
                            }

                            public void handleSessionResult(Cast.ApplicationConnectionResult sessionResult) {
                                if (sessionResult.getStatus().isSuccess()) {
                                    // The session field is read when the result arrives, so a
                                    // connect call in between hands the result to the newer
                                    // session.
                                    session.handleSessionResult(sessionResult);
                                } else {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            if (config.isAutoReconnect()) {
                                                try {
                                                    Thread.sleep(1000);
                                                } catch (InterruptedException e) {
                                                }
                                                subscribeToSession();
                                            } else {
                                                notifyDisconnected();
                                            }
                                        }
                                    }.start();
                                }
                            }
                        });
                } catch (IllegalStateException e) {
                    // joinApplication threw IllegalStateException. If the client has dropped,
                    // connecting it again leads back to onConnected, which calls connect.
                    if (!apiClientHolder.get().isConnected()) {
                        apiClientHolder.get().connect();
                    }
                }
            }
        });
    }


    protected boolean isJoinExisting() {
        return config.isJoinExisting();
    }

    protected CastSession createSession(Context context, ValueHolder<GoogleApiClient> apiClientHolder) {
        return new CastSession(context,config,apiClientHolder);
    }

    public void sendRequest(Request request) {
        if (session != null) {
            session.sendRequest(request);
        }
    }

    /**
     * Stops the retry loop first, then lets the session stop the receiver app and drop its
     * channel.
     */
    public void stop() {
        stopped = true;

        if (session != null) {
            session.stopApp();
        }
    }

    public MessageChannel getMessageChannel() {
        if (session != null)
            return session.getChannel();
        return null;
    }

    public boolean isSessionConnected() {
        // True once the session has marked itself launched. A failed send, a suspended connection
        // or stop clears it.
        return session != null && session.isLaunched();
    }

    public void setSessionLaunched(boolean launched) {
        if (session != null) {
            session.setLaunched(launched);
        }
    }
}
