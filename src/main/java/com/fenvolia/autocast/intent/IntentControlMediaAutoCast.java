/*
 * Runs a media command such as play, pause, stop, volume or seek on a cast device as a plugin
 * action, and describes its settings in a blurb. In startSession it sends a RequestMediaControl
 * over the message channel, and the action finishes when a control-done or media-stopped reply
 * comes back. In onSessionResumed a handler from the shared command table drives the
 * RemoteMediaPlayer directly. Both paths end in finishControl, which may stop the connection and
 * reports the result. The passThrough flag is cleared only in finishControl, and once it is
 * cleared configure treats the cast setup differently.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.activity.ActivityConfigControlMedia;
import com.fenvolia.autocast.cast.CastConfig;
import com.fenvolia.autocast.cast.ConnectionArgs;
import com.fenvolia.autocast.cast.MessageChannel;
import com.fenvolia.autocast.request.RequestMediaControl;
import com.fenvolia.autocast.request.RequestMediaControlDone;
import com.fenvolia.autocast.request.RequestMediaStopped;
import com.fenvolia.autocast.request.RequestSubscription;
import com.fenvolia.autocast.screen.Screen;
import com.fenvolia.autocast.screen.ScreenField;
import com.fenvolia.autocast.screen.Screens;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.HashMap;

public class IntentControlMediaAutoCast extends IntentControlMediaBase {
    /**
     * Maps a command id to its handler. It is built lazily by getCommandHandlers and shared by
     * every instance, and its keys are the values getCommandId returns.
     */
    private static HashMap<String, ResultCallback<MediaControlArgs>> commandHandlers;
    /**
     * Starts true and is set false only in finishControl, just before requestStop. From then on
     * configure turns auto reconnect off instead of applying the base setup.
     */
    private boolean passThrough = true;

    public IntentControlMediaAutoCast(Context context) {
        super(context);
    }

    public IntentControlMediaAutoCast(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * Runs once the control request has completed, once another app's player has run the command,
     * or right away when there is no command. The task result is always reported as success here.
     */
    private void finishControl(CastConfig actionInput, ResultCallback<ActionFireResult> result) {
        // getDisconnectFromReceiver defaults to false, so the connection is stopped only when that
        // setting is on.
        if (getDisconnectFromReceiver()) {
            // Cleared before requestStop, so any configure call from then on disables auto
            // reconnect instead of running the base configuration.
            passThrough = false;
            requestStop();
        }
        result.run(new ActionFireResult(true));
    }

    private static void showError(Context context, Exception e) {
        // Shows the exception's toString text, which holds its class name and message, instead of
        // rethrowing it. A failed command therefore still lets its caller carry on.
        AutoCastHelper.showMessage(context, e.toString());
    }

    private static HashMap<String, ResultCallback<MediaControlArgs>> getCommandHandlers() {
        // The map is filled on the first call only; later calls return the same map.
        if (commandHandlers == null) {
            commandHandlers = new HashMap<>();
            commandHandlers.put("toggleplaypause", new ResultCallback<MediaControlArgs>() {
                @Override
                public void run(MediaControlArgs args) {
                    // A missing media status throws here and ends in the catch block, so the user
                    // sees the error and the caller continues.
                    try {
                        // The paused state makes the same call as "play". Any other state makes
                        // the same call as "pause".
                        if (args.mediaPlayer.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {
                            args.mediaPlayer.play(args.apiClient);
                        } else {
                            args.mediaPlayer.pause(args.apiClient);
                        }
                    } catch (Exception e) {
                        showError(args.context, e);
                    }
                }
            });
            commandHandlers.put("play", new ResultCallback<MediaControlArgs>() {
                @Override
                public void run(MediaControlArgs args) {
                    try {
                        args.mediaPlayer.play(args.apiClient);
                    } catch (Exception e) {
                        showError(args.context, e);
                    }
                }
            });
            commandHandlers.put("pause", new ResultCallback<MediaControlArgs>() {
                @Override
                public void run(MediaControlArgs args) {
                    try {
                        args.mediaPlayer.pause(args.apiClient);
                    } catch (Exception e) {
                        showError(args.context, e);
                    }
                }
            });
            commandHandlers.put("stop", new ResultCallback<MediaControlArgs>() {
                @Override
                public void run(MediaControlArgs args) {
                    try {
                        args.mediaPlayer.stop(args.apiClient);
                    } catch (Exception e) {
                        showError(args.context, e);
                    }
                }
            });
            commandHandlers.put("volume", new ResultCallback<MediaControlArgs>() {
                @Override
                public void run(MediaControlArgs args) {
                    try {
                        // A null volume string fails either in parsing or at startsWith, and the
                        // failure is shown as an error.
                        String volumeString = args.volume;
                        // The parsed number is used as an absolute value unless the string starts
                        // with a sign. Example: "-10" with getStreamVolume() returning 0.5 gives -10 + 50 =
                        // 40, set as 0.4. The cast to int truncates the scaled current value before adding.
                        int volumeInt = Util.parseInt(volumeString, 0);
                        // relative values are added to the current volume
                        if (volumeString.startsWith("-") || volumeString.startsWith("+"))
                            volumeInt += (int) (args.mediaPlayer.getMediaStatus().getStreamVolume() * 100);
                        // Dividing by 100.0 keeps the fraction; integer division would turn 40
                        // into 0.
                        args.mediaPlayer.setStreamVolume(args.apiClient, volumeInt / 100.0);
                    } catch (Exception e) {
                        showError(args.context, e);
                    }
                }
            });
            commandHandlers.put("seek", new ResultCallback<MediaControlArgs>() {
                @Override
                public void run(MediaControlArgs args) {
                    try {
                        String seekString = args.seek;
                        // getSeek never returns null, so an unset seek arrives as "0", has no
                        // sign, and seeks to the start.
                        int seekInt = Util.parseInt(seekString, 0);
                        // Widened to long because the stream position added below is a long.
                        long seekTime = seekInt;
                        // relative values are added to the current position
                        if (seekString.startsWith("-") || seekString.startsWith("+"))
                            seekTime += args.mediaPlayer.getMediaStatus().getStreamPosition();
                        // Positions are in milliseconds. For example, "-10000" at position 60000
                        // seeks to 50000, while "30000" seeks to 30000 whatever the current
                        // position is.
                        args.mediaPlayer.seek(args.apiClient, seekTime);
                    } catch (Exception e) {
                        showError(args.context, e);
                    }
                }
            });
        }
        return commandHandlers;
    }

    public String getScreenId() {
        // Id of the receiver screen picked in the configuration, or null when it is unset.
        return getTaskerValue(R.string.config_ScreenId);
    }

    @Override
    protected void onConnected(ConnectionArgs connection, ResultCallback<ActionFireResult> result) {
        // With no command the connection itself is the action, and success is reported only when
        // it was a reconnect. When a command is set, nothing is reported here.
        if (isNoCommand())
            result.run(new ActionFireResult(connection.isReconnect()));
    }

    @Override
    public void configure(CastConfig actionInput) {
        // Once finishControl has cleared passThrough, only auto reconnect is turned off and the
        // base configuration is skipped.
        if (!passThrough)
            actionInput.setAutoReconnect(false);
        else
            super.configure(actionInput);
    }

    @Override
    protected void startSession(final CastConfig input, final ConnectionArgs connection, final ResultCallback<ActionFireResult> result) {
        if (isNoCommand()) {
            // No command: the action finishes straight away, which can still disconnect when that
            // setting is on.
            finishControl(input, result);
            return;
        }

        // Chooses the reply that ends the action: the media-stopped message when waiting for the
        // media to end, otherwise the control-done message.
        Boolean waitForEnd = getWaitForMediaEnd();
        MessageChannel channel = getMessageChannel();
        // The subscription is added before sendRequest, so its callback is already in place when
        // the receiver answers.
        if (channel != null) {
            if (waitForEnd)
                channel.addSubscription(new RequestSubscription(RequestMediaStopped.class, new ResultCallback<RequestMediaStopped>() {
                    @Override
                    public void run(RequestMediaStopped argument) {
                        finishControl(input, result);
                    }
                }));
            else
                channel.addSubscription(new RequestSubscription(RequestMediaControlDone.class, new ResultCallback<RequestMediaControlDone>() {
                    @Override
                    public void run(RequestMediaControlDone argument) {
                        finishControl(input, result);
                    }
                }));
        } else {
            // Without a message channel there is nothing to subscribe to, so the action fails and
            // no request is sent.
            result.run(new ActionFireResult(false));
            return;
        }

        RequestMediaControl requestMediaControl = new RequestMediaControl();
        // An element typed in by hand is used when none is picked from the screen's list.
        requestMediaControl.setElementId(getElementId() == null ? getElementIdManual() : getElementId());
        requestMediaControl.setControlId(getCommandId());
        // Volume and seek go out as the raw setting strings, signs included. Seek is "0" when
        // unset, and volume may be null.
        String volume = getVolume();
        requestMediaControl.setVolume(volume);
        String seek = getSeek();
        requestMediaControl.setSeek(seek);
        sendRequest(requestMediaControl);
        if (volume != null)
            if (!(volume.startsWith("+") || !volume.startsWith("-")))
                ;
        if (seek != null)
            if (!(seek.startsWith("+") || !seek.startsWith("-")))
                ;
        if (seek != null)
            if (seek.endsWith("%"))
                ;
    }

    @Override
    protected void addKeysToList() {
        // Adds the screen and element keys after the command, volume, seek and flag keys of the
        // base class.
        super.addKeysToList();
        addStringKey(R.string.config_ScreenId);
        addStringKey(R.string.config_ElementId);
        addStringKey(R.string.config_ElementIdManual);
    }

    @Override
    protected void onSessionResumed(CastConfig actionInput, ConnectionArgs connection, ResultCallback<ActionFireResult> result) {
        // The command also runs against the cast session whenever it is resumed, using the current
        // volume and seek settings, and then finishes as one sent to AutoCast's receiver does.
        super.onSessionResumed(actionInput, connection, result);

        // An id with no handler, such as "none" or an unknown value, gives null. In that case
        // neither the player is touched nor is finishControl called here.
        ResultCallback<MediaControlArgs> commandHandler = getCommandHandlers().get(getCommandId());
        if (commandHandler != null) {
            GoogleApiClient apiClient = connection.getApiClient();
            com.google.android.gms.cast.RemoteMediaPlayer mediaPlayer = connection.getMediaPlayer();
            // Each handler catches its own exceptions, so finishControl runs after a failed
            // command too.
            commandHandler.run(new MediaControlArgs(context, mediaPlayer, apiClient, getVolume(), getSeek()));
            finishControl(actionInput, result);
        }
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigControlMedia.class;
    }

    @Override
    protected String getDefaultNotificationTitle() {
        return "Controlling AutoCast";
    }

    @Override
    public Boolean getPersistentNotification() {
        return true;
    }

    @Override
    public boolean isStarting() {
        return true;
    }

    @Override
    public String getServiceName() {
        return "AutoCast";
    }

    public Screen getScreen() {
        // Null when no screen id is set; otherwise it is whatever Screens returns for that id.
        return getScreenId()== null ? null : Screens.getScreen(context, getScreenId());
    }

    public String getScreenName() {
        Screen currentScreen = getScreen();
        return currentScreen == null ? null : currentScreen.getName();
    }

    public String getElementId() {
        return getTaskerValue(R.string.config_ElementId);
    }

    public String getMediaElementName() {
        Screen currentScreen = getScreen();
        // Returns the name of the screen field whose id equals the chosen element id. It gives
        // null when there is no screen or no field matches, and the manual element id is never
        // looked up here.
        if (currentScreen != null) {
            for (ScreenField field : currentScreen.getScreenDescription().getFields()) {
                if (field.getId().equals(getElementId()))
                    return field.getName();
            }
        }
        return null;
    }

    public String getElementIdManual() {
        return getTaskerValue(R.string.config_ElementIdManual);
    }

    @Override
    public void setExtraStringBlurb() {
        super.setExtraStringBlurb();
        // Starts from the blurb the base classes have just built, then appends this action's
        // screen and element entries.
        StringBuilder message = new StringBuilder(super.getExtraStringBlurb());
        appendIfNotNull(message, "Screen", getScreenName());
        appendIfNotNull(message, "Media Element", getMediaElementName());
        appendIfNotNull(message, "Media Element Manual", getElementIdManual());
        super.setExtraStringBlurb(message.toString());
    }

    /**
     * Bundles what a command handler needs. Volume and seek are the raw setting strings, which the
     * handlers parse themselves.
     */
    private static class MediaControlArgs {
        public Context context;
        public com.google.android.gms.cast.RemoteMediaPlayer mediaPlayer;
        public GoogleApiClient apiClient;
        public String volume;
        public String seek;

        public MediaControlArgs(Context context, com.google.android.gms.cast.RemoteMediaPlayer mediaPlayer, GoogleApiClient apiClient, String volume, String seek) {
            this.context = context;
            this.mediaPlayer = mediaPlayer;
            this.apiClient = apiClient;
            this.volume = volume;
            this.seek = seek;
        }
    }
}
