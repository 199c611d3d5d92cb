/*
 * Entry point for device status changes: each one is passed on unchanged to
 * AutoCastEvent.dispatch.
 */
package com.fenvolia.autocast;

import android.content.Context;

/**
 * Hands a device status change to the event condition.
 */
public class StatusReporter {
    public static void report(Context context, AutoCastStatus status) {
        AutoCastEvent.dispatch(context, status);
    }
}
