/*
 * Static checks of the device's SDK_INT against an API level. isLowerThan and isOlderThan just
 * call isBelow, so all three mean strictly below.
 */
package com.fenvolia.common8;

import android.os.Build;

/**
 * Compares the running Android version with an API level.
 */
public final class AndroidVersion {

    private AndroidVersion() {
    }

    public static boolean isAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * Inclusive: on API 26, isAtMost(26) is true while isBelow(26) is false.
     */
    public static boolean isAtMost(int apiLevel) {
        return Build.VERSION.SDK_INT <= apiLevel;
    }

    public static boolean isBelow(int apiLevel) {
        return Build.VERSION.SDK_INT < apiLevel;
    }

    public static boolean isLowerThan(int apiLevel) {
        return isBelow(apiLevel);
    }

    public static boolean isOlderThan(int apiLevel) {
        return isBelow(apiLevel);
    }
}
