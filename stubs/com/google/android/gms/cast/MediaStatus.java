// Stand-in for Google Play services' com.google.android.gms.cast.MediaStatus (not served here): the
// state of the media a stand-in device plays.
package com.google.android.gms.cast;

public class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;
    public static final int IDLE_REASON_INTERRUPTED = 3;
    public static final int IDLE_REASON_ERROR = 4;

    private final MediaInfo mediaInfo;
    private int playerState;
    private int idleReason = IDLE_REASON_NONE;
    private long streamPosition;
    private double streamVolume;

    /**
     * Public here; the Cast library fills MediaStatus from receiver messages rather than this
     * constructor.
     */
    public MediaStatus(MediaInfo mediaInfo, int playerState, double streamVolume) {
        this.mediaInfo = mediaInfo;
        this.playerState = playerState;
        this.streamVolume = streamVolume;
    }

    public synchronized MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public synchronized int getPlayerState() {
        return playerState;
    }

    public synchronized int getIdleReason() {
        return idleReason;
    }

    public synchronized long getStreamPosition() {
        return streamPosition;
    }

    public synchronized double getStreamVolume() {
        return streamVolume;
    }

    synchronized void setPlayerState(int playerState, int idleReason) {
        this.playerState = playerState;
        this.idleReason = idleReason;
    }

    synchronized void setStreamPosition(long streamPosition) {
        this.streamPosition = streamPosition;
    }

    synchronized void setStreamVolume(double streamVolume) {
        this.streamVolume = streamVolume;
    }
}
