package com.google.android.gms.cast;

/**
 * Test helper: another sender's receiver app, with media, runs on the stand-in device.
 */
public class OtherReceiverApp {
    public static void run(CastDevice device, String applicationId) {
        device.setRunningApplication(new ApplicationMetadata(applicationId, "Other App"));
        device.getOrCreateMediaStatus();
    }
}
