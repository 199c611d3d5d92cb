/*
 * One Cast application session on the shared GoogleApiClient, used as the ResultCallback for
 * launch results. handleSessionResult takes one of two paths. If the configured app is running, it
 * registers the message channel and fires the connect callback. Otherwise it reads the other app's
 * media status and fires the session callback with a shared RemoteMediaPlayer. The launched flag
 * set there gates stopApp, and failed sends, stopApp and the connector clear it. Player status
 * changes become receiver events for ReceiverEventHandler.
 */
package com.fenvolia.autocast.cast;

import android.content.Context;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.fenvolia.autocast.ReceiverEventHandler;
import com.fenvolia.autocast.ReceiverHandler;
import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.request.Request;
import com.fenvolia.autocast.request.RequestReceiver;
import com.fenvolia.autocast.request.RequestReceiverEvent;
import com.fenvolia.autocast.request.RequestSubscription;
import com.fenvolia.autocast.request.event.RequestEventDataProgress;
import com.fenvolia.common.ValueHolder;
import com.fenvolia.common.action.Action;

import java.io.IOException;

public class CastSession implements ResultCallback
{
    /**
     * This is static, so one media player is shared by every session in the process. It is created
     * once in getMediaPlayer and is not reset anywhere in this class.
     */
    private static RemoteMediaPlayer mediaPlayer;
    protected Context context;
    /**
     * Static, so all sessions share one subscription. Its handler keeps the context passed when
     * the subscription was first created.
     */
    private static RequestSubscription<RequestReceiver> receiverSubscription;
    protected ValueHolder<GoogleApiClient> apiClientHolder;
    boolean launched = false;
    private CastConfig config;

    @Override
    public void onResult(Result result) {
        // Only launch or join results may be routed here, since the result is cast to
        // ApplicationConnectionResult.
        handleSessionResult((Cast.ApplicationConnectionResult) result);
    }

    public CastSession(final Context context, CastConfig config, ValueHolder<GoogleApiClient> apiClientHolder) {
        this.context = context;
        this.config = config;
        // Each session gets its own channel, which launchApp later registers with the client.
        channel = new MessageChannel(context);
        this.apiClientHolder = apiClientHolder;
    }

    private static RequestSubscription<RequestReceiver> getReceiverSubscription(final Context context) {
        if (receiverSubscription == null) {
            receiverSubscription = new RequestSubscription<>(RequestReceiver.class,
                    requestReceiver -> ReceiverHandler.handle(context, requestReceiver));
        }
        return receiverSubscription;
    }


    public MessageChannel getChannel()
    {
        return channel;
    }

    private MessageChannel channel = null;

    protected String getAppId() {
        return config.getAppId();
    }

    public void handleSessionResult(Cast.ApplicationConnectionResult sessionResult) {

//SUCCESSFULLY STARTED AND ALL
        if (sessionResult.getStatus().isSuccess()) {
            ApplicationMetadata applicationMetadata = sessionResult.getApplicationMetadata();
            sessionResult.getApplicationStatus();
            sessionResult.getSessionId();
            sessionResult.getWasLaunched();
            String runningAppId = applicationMetadata.getApplicationId();

            // A null configured app id never equals the running id, so that case takes the
            // other-app path.
            if (runningAppId.equals(getAppId())) {
                // launchApp runs first so that the channel and receiver subscription are in place
                // before the connect callback runs.
                launchApp();

                try {
                    notifyConnected();
                    // Set only when notifyConnected returned normally; if the callback throws, the
                    // error is shown and launched keeps its old value.
                    launched = true;
                } catch (IllegalStateException e) {
                    AutoCastHelper.showMessage(context, "Problem occurred with media during loading " + e);
                } catch (Exception e) {
                    AutoCastHelper.showError(context, e);
                }
            } else {
                // Another receiver app is running: try to control its media session
                try {
                    final RemoteMediaPlayer mediaPlayer = getMediaPlayer();
                    mediaPlayer.requestStatus(apiClientHolder.get()).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                            if (!result.getStatus().isSuccess()) {
                                AutoCastHelper.showMessage(context, "Couldn't control other app");
                                notifyDisconnected();
                            } else {
                                notifyReady(mediaPlayer);
                            }
                        }
                    });
                    // launched becomes true as soon as the status request is sent, before its
                    // result is known.
                    launched = true;
                } catch (IllegalStateException e) {
                    AutoCastHelper.showMessage(context, "Problem occurred with media during loading " + e);
                } catch (Exception e) {
                    AutoCastHelper.showError(context, e);
                }
            }

        } else {
            // A failed launch or join reports a disconnect first and then shows the result text.
            notifyDisconnected();
            AutoCastHelper.showMessage(context, "Couldn't join AutoCast session: " + sessionResult.toString());
        }

    }

    /**
     * The shared player is made once; every call registers it on the client the holder holds now,
     * so a client built after a reconnect gets its media channel callbacks too.
     */
    public RemoteMediaPlayer getMediaPlayer() throws IOException {
        if (mediaPlayer == null)
        {
            mediaPlayer = new RemoteMediaPlayer();

            // Maps player state to an event name: paused gives pause, playing gives playing, and
            // idle with reason finished gives ended. Any other state, including idle for another
            // reason, sends no event.
            mediaPlayer.setOnStatusUpdatedListener(() -> {
                MediaStatus status = mediaPlayer.getMediaStatus();
                if (status != null) {
                    String state = null;
                    int statusInteger = status.getPlayerState();
                    if (statusInteger == MediaStatus.PLAYER_STATE_PAUSED) {
                        state = "pause";
                    } else if (statusInteger == MediaStatus.PLAYER_STATE_PLAYING) {
                        state = "playing";
                    } else if (statusInteger == MediaStatus.PLAYER_STATE_IDLE) {
                        // statusInteger is reused here to hold the idle reason.
                        statusInteger = status.getIdleReason();
                        if (statusInteger == MediaStatus.IDLE_REASON_FINISHED)
                            state = "ended";
                    }

                    if (state != null) {
                        RequestEventDataProgress requestEventDataProgress = new RequestEventDataProgress();
                        requestEventDataProgress.setContext(context);
                        // Position and duration are passed as decimal strings of their long
                        // values; duration and file come from the player's current media info.
                        requestEventDataProgress.setCurrentTime(Long.toString(status.getStreamPosition()));
                        requestEventDataProgress.setDuration(Long.toString(mediaPlayer.getMediaInfo().getStreamDuration()));
                        requestEventDataProgress.setFile(mediaPlayer.getMediaInfo().getContentId());
                        // A volume from 0.0 to 1.0 becomes a whole percentage, truncated: 0.457
                        // gives 45.
                        requestEventDataProgress.setVolume(Integer.toString((int) (status.getStreamVolume() * 100)));
                        RequestReceiverEvent requestReceiverEvent = new RequestReceiverEvent();
                        requestReceiverEvent.setEventType(state);
                        requestReceiverEvent.setEventData(requestEventDataProgress);
                        ReceiverEventHandler.handle(context, requestReceiverEvent);
                    }
                }


            });
        }
        Cast.CastApi.setMessageReceivedCallbacks(apiClientHolder.get(), mediaPlayer.getNamespace(), mediaPlayer);
        return mediaPlayer;
    }

    public void notifyDisconnected() {
        if (config != null && config.getConnectCallback() != null) {
            config.getConnectCallback().run(new ConnectionArgs().setReconnect(false));
        }
    }

    public void notifyConnected() {
        // Passes the client from the holder along so the callback can use it.
        Action<ConnectionArgs> connectCallback = config.getConnectCallback();
        if (connectCallback != null)
            connectCallback.run(new ConnectionArgs().setApiClient(apiClientHolder.get()).setReconnect(true));
    }

    public void notifyReady(RemoteMediaPlayer mediaPlayer) {
        // Called once another app's media status was read; it carries the client and the shared
        // player.
        Action<ConnectionArgs> sessionCallback = config.getSessionCallback();
        if (sessionCallback != null)
            sessionCallback.run(new ConnectionArgs().setReconnect(true).setApiClient(apiClientHolder.get()).setMediaPlayer(mediaPlayer));
    }

    /**
     * Registers this session's channel for incoming messages on its namespace and attaches the
     * shared receiver subscription. With no client in the holder it does nothing.
     */
    public void launchApp() {

        try {

            GoogleApiClient apiClient = apiClientHolder.get();
            if (apiClient == null) {
                return;
            }

            Cast.CastApi.setMessageReceivedCallbacks(apiClient, getChannel().getNamespace(), getChannel());


            final RequestSubscription subscription = getReceiverSubscription(context);
            // Removing first leaves exactly one copy of the subscription, placed at the end of the
            // list.
            getChannel().removeSubscription(subscription);
            getChannel().addSubscription(subscription);

        } catch (IllegalStateException e) {
            AutoCastHelper.showMessage(context, "Error creating channel:" + e.toString());
        } catch (IOException e) {
            AutoCastHelper.showMessage(context, "Error creating channel:" + e.toString());
        }
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    public void sendRequest(Request request) {
        if (request == null)
            return;

        // On failure the request gets receiveError and the session is marked not launched, so
        // isSessionConnected is false until the next successful join or launch.
        request.send(apiClientHolder.get(), channel, (status, result) -> {
            if (status.isSuccess()) {
                AutoCastHelper.showMessage(context, request.getType() + " sent");
                AutoCastHelper.log(context, request.getType() + ": " + result);
            } else {
                request.receiveError(channel);
                launched = false;
                AutoCastHelper.showMessage(context, request.getType() + " sending failed");
                AutoCastHelper.log(context, request.getType() + ": " + result);
            }
        });

    }

    public void stopApp() {
        // The receiver app is stopped only when launched is set, the client is still connected and
        // the config asks for it; the stop result is only logged.
        if (launched && apiClientHolder.get().isConnected() && config.isStopAppOnDisconnect()) {
            Cast.CastApi.stopApplication(apiClientHolder.get()).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status result) {
                    if (result.isSuccess()) {
                        AutoCastHelper.log(context, "Success killing app");
                    } else {
                        AutoCastHelper.log(context, "Error killing app");
                    }
                }
            });
        }
        // Cleared whether or not a stop was sent, so a second call sends no stop.
        launched = false;
        // Message callbacks for the channel namespace are removed whenever a client exists, even
        // if the stop was skipped.
        if (channel != null && apiClientHolder.get() != null) {
            try {
                Cast.CastApi.removeMessageReceivedCallbacks(apiClientHolder.get(), getChannel().getNamespace());
            } catch (IOException e) {
                AutoCastHelper.showMessage(context, "Error while removing channel: " + e.toString());
            }
        }
    }

    public boolean isLaunched() {
        return launched;
    }
}
