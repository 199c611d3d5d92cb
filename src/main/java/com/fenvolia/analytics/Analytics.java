/*
 * Writes each tracked event as a single verbose log line tagged "Analytics", joining category,
 * action and label with " / ".
 */
package com.fenvolia.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Tracks an event. No analytics service is linked, so it only logs.
 */
public class Analytics {
    public static void track(Context context, String category, String action, String label) {
        Log.v("Analytics", category + " / " + action + " / " + label);
    }
}
