package com.google.android.gms.cast;

/**
 * Test helper: a receiver app, with media, already runs on the stand-in device.
 */
public class RunningReceiverApp {
    public static void run(CastDevice device, String applicationId) {
        device.setRunningApplication(new ApplicationMetadata(applicationId, applicationId));
        device.getOrCreateMediaStatus();
    }
}
