/*
 * Answers two screen questions from the system services of the context it is given: whether the
 * device is interactive (screen on) and whether the keyguard is currently locked.
 */
package com.fenvolia.common;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Whether the screen is on and whether it is locked.
 */
public class ScreenStatus {
    private final Context context;

    public ScreenStatus(Context context) {
        this.context = context;
    }

    public boolean isScreenOn() {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public boolean isLocked() {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }
}
