/*
 * Puts a CastDevice in the state of running a receiver app, with the id given for both metadata
 * arguments, and can later mark its media finished.
 */
package com.google.android.gms.cast;

/**
 * Test helper: a receiver app, with media, already runs on the stand-in device.
 */
public class RunningReceiverApp {
    public static void run(CastDevice device, String applicationId) {
        device.setRunningApplication(new ApplicationMetadata(applicationId, applicationId));
        // The result is discarded; the call is made so a media status exists from the start.
        device.getOrCreateMediaStatus();
    }

    /** The media of the running app played to its end. */
    public static void finish(CastDevice device) {
        device.getOrCreateMediaStatus().setPlayerState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED);
    }
}
