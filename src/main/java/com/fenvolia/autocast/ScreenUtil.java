/*
 * Wakes the screen through the application's PowerManager before a route scan when the device is
 * not interactive.
 */
package com.fenvolia.autocast;

import android.content.Context;
import android.os.PowerManager;

import com.fenvolia.common.App;

/**
 * Cast route discovery needs the screen on: a scan started while it is off wakes it for a while.
 */
public class ScreenUtil {

    public static void turnScreenOnIfNeeded() {
        PowerManager powerManager = (PowerManager) App.getContext().getSystemService(Context.POWER_SERVICE);
        // When the device is already interactive, no wake lock is taken.
        if (!powerManager.isInteractive()) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on, and the 10000 ms timeout releases the
            // lock by itself after ten seconds, so no release call is needed.
            powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "AutoCast:RouteScan").acquire(10000);
        }
    }
}
