/*
 * Marks the start of a screen's session with one verbose log line naming the context's simple
 * class name, such as "Start: MainActivity".
 */
package com.fenvolia.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Starts the analytics session of a screen. No analytics service is linked, so it only logs.
 */
public class AnalyticsHelper {
    public static void start(Context context) {
        Log.v("AnalyticsHelper", "Start: " + context.getClass().getSimpleName());
    }
}
