// Stand-in for Google Play services' com.google.android.gms.cast.RemoteMediaPlayer (not served here):
// controls the media of the app running on a stand-in device. requestStatus succeeds while an app
// runs; play/pause/stop/seek/volume change the device's MediaStatus, are recorded on the device's
// media namespace, and are reported through the OnStatusUpdatedListener on the main looper.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {
    private static final int STATUS_FAILED = 2100;

    private OnStatusUpdatedListener statusUpdatedListener;
    private CastDevice device;

    public interface MediaChannelResult extends Result {
    }

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public String getNamespace() {
        return "urn:x-cast:com.google.cast.media";
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        this.statusUpdatedListener = listener;
    }

    public MediaStatus getMediaStatus() {
        return device != null ? device.getMediaStatus() : null;
    }

    public MediaInfo getMediaInfo() {
        MediaStatus status = getMediaStatus();
        return status != null ? status.getMediaInfo() : null;
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        // This stub ignores the message text and only notifies the listener, unlike the real
        // RemoteMediaPlayer, which parses media-namespace messages to update its status.
        notifyUpdated();
    }

    private void notifyUpdated() {
        final OnStatusUpdatedListener listener = statusUpdatedListener;
        if (listener != null)
            CastDevice.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onStatusUpdated();
                }
            });
    }

    private static PendingResult<MediaChannelResult> result(final int statusCode) {
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return new Status(statusCode);
            }
        });
    }

    /** Runs one media command on the client's device; fails when no receiver app runs there. */
    private PendingResult<MediaChannelResult> command(GoogleApiClient client, String type, int playerState, Long position, Double volume) {
        if (client == null || !client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        CastDevice castDevice = client.getCastDevice();
        if (castDevice == null || castDevice.getRunningApplication() == null)
            return result(STATUS_FAILED);
        device = castDevice;
        MediaStatus status = castDevice.getOrCreateMediaStatus();
        // The state changes locally at once (stop gives IDLE_REASON_CANCELED). The real player
        // sends the command to the receiver and takes its new state from the receiver's status
        // reply.
        if (playerState != MediaStatus.PLAYER_STATE_UNKNOWN)
            status.setPlayerState(playerState, playerState == MediaStatus.PLAYER_STATE_IDLE ? MediaStatus.IDLE_REASON_CANCELED : MediaStatus.IDLE_REASON_NONE);
        if (position != null)
            status.setStreamPosition(position);
        if (volume != null)
            status.setStreamVolume(volume);
        castDevice.receive(getNamespace(), "{\"type\":\"" + type + "\""
                + (position != null ? ",\"currentTime\":" + position : "")
                + (volume != null ? ",\"volume\":{\"level\":" + volume + "}" : "") + "}");
        notifyUpdated();
        // The result is ready at once with code 0, whereas the real PendingResult completes only
        // when the receiver answers.
        return result(0);
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        return command(client, "GET_STATUS", MediaStatus.PLAYER_STATE_UNKNOWN, null, null);
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        return command(client, "PLAY", MediaStatus.PLAYER_STATE_PLAYING, null, null);
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        return command(client, "PAUSE", MediaStatus.PLAYER_STATE_PAUSED, null, null);
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        return command(client, "STOP", MediaStatus.PLAYER_STATE_IDLE, null, null);
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
        return command(client, "SEEK", MediaStatus.PLAYER_STATE_UNKNOWN, position, null);
    }

    public PendingResult<MediaChannelResult> setStreamVolume(GoogleApiClient client, double volume) {
        return command(client, "SET_VOLUME", MediaStatus.PLAYER_STATE_UNKNOWN, null, volume);
    }
}
