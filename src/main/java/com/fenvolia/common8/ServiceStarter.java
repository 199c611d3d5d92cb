package com.fenvolia.common8;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.App;

/**
 * Starts services: as foreground services where the app targets and runs on API 26 or above.
 */
public class ServiceStarter {
    public static int getTargetSdkVersion() {
        return App.getContext().getApplicationInfo().targetSdkVersion;
    }

    @TargetApi(26)
    public static void start(Context context, Intent intent) {
        if (getTargetSdkVersion() >= 26 && AndroidVersion.isAtLeast(26)) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startService(Context context, Intent intent) {
        start(context, intent);
    }
}
