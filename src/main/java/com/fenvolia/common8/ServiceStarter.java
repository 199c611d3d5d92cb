/*
 * Chooses between startForegroundService and startService. The foreground call is used only when
 * both the app's targetSdkVersion and the running device are at API 26 (O) or above; in every
 * other case the plain start is used. startService is an alias of start.
 */
package com.fenvolia.common8;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvolia.common.App;

/**
 * Starts services: as foreground services where the app targets and runs on API 26 or above.
 */
public class ServiceStarter {
    public static int getTargetSdkVersion() {
        // Read from the app-wide context, not from the context passed to start.
        return App.getContext().getApplicationInfo().targetSdkVersion;
    }

    /**
     * TargetApi only silences lint; the runtime check in the condition is what keeps
     * startForegroundService off older devices.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void start(Context context, Intent intent) {
        if (getTargetSdkVersion() >= Build.VERSION_CODES.O && AndroidVersion.isAtLeast(Build.VERSION_CODES.O)) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startService(Context context, Intent intent) {
        start(context, intent);
    }
}
