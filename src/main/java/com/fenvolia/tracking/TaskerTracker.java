/*
 * Static helpers that write usage records to the Android log at verbose level under one tag. Only
 * track(Context) reads its context, using it to name the screen class.
 */
package com.fenvolia.tracking;

import android.content.Context;
import android.util.Log;

import com.fenvolia.common.tasker.IntentTaskerPlugin;

/**
 * Records how the app is used (screens opened, plug-ins run). No analytics service is linked, so
 * each record goes to the log.
 */
public class TaskerTracker {
    private static final String TAG = "TaskerTracker";

    public static void track(Context context) {
        Log.v(TAG, "Screen: " + context.getClass().getSimpleName());
    }

    public static void track(Context context, Object source, IntentTaskerPlugin plugin, String how) {
        // Logs the simple class names of source and plugin, so both must be non-null. The how text
        // is logged as given.
        Log.v(TAG, source.getClass().getSimpleName() + " ran " + plugin.getClass().getSimpleName() + " (" + how + ")");
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        // Null parts print as the word null.
        Log.v(TAG, category + ": " + action + " (" + label + ")");
    }
}
