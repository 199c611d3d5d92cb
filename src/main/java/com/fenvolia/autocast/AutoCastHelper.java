/*
 * Gathers the small helpers that AutoCast's screens, events and casting code share. Messages take
 * one of three paths: insertLog and its aliases write to the AutoCast tab of the log, debug writes
 * to logcat only, and the exception helpers write to logcat with the stack trace and to the log as
 * text. Toasts are always posted to the main thread, so callers on any thread can use them. Route
 * matching decides from a config's device id whether a media route is the one to use.
 */
package com.fenvolia.autocast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.widget.Toast;

import com.fenvolia.autocast.cast.CastConfig;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.screen.ScreenField;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.billing.LiteCheck;
import com.fenvolia.log.ActivityLogTabs;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * AutoCast's shared helpers: JSON, messages, logs, the lite check and route matching.
 */
public class AutoCastHelper {
    /**
     * jsonMapper is the very same Gson instance as json, so both serialize and parse alike.
     */
    public static final Gson json = new Gson();
    public static final Gson jsonMapper = json;

    public static boolean isLite(Context context) {
        // The public key comes from the "publickeysetting" preference, and the unlock package is
        // the same one the config screens name as the separate full version.
        return LiteCheck.checkLite(context, true, Prefs.getString(context, "publickeysetting"), "com.fenvolia.autocast.unlock", null);
    }

    public static boolean isLiteNoTrial(Context context) {
        // Gives the same answer as isLite; the config screens call each one for their separate
        // lite and no-trial checks.
        return isLite(context);
    }

    public static List<String> getFileTypes() {
        // A new fixed list in the order video, audio, image on every call.
        return Arrays.asList("video", "audio", "image");
    }

    public static boolean isMediaField(ScreenField field) {
        // Only video and audio fields count as media; an image field gives false.
        return field.isVideo() || field.isAudio();
    }

    /**
     * A config without a device takes any route; otherwise the route id must be the device's.
     */
    public static boolean matchesRoute(CastConfig config, MediaRouter.RouteInfo route) {
        CastDevice2 device = config.getDevice();
        // Example: a device with id "abc" matches only a route whose id is "abc"; a device whose
        // id is null matches every route, just as a config with no device does.
        return device == null || device.getId() == null || device.getId().equals(route.getId());
    }

    public static boolean shouldConnect(CastConfig config, MediaRouter.RouteInfo route) {
        // Connecting follows exactly the route matching rule, with no further condition.
        return matchesRoute(config, route);
    }

    public static void insertLog(Context context, String message) {
        ActivityLogTabs.addLog(context, message, "AutoCast");
    }

    public static void log(Context context, String message) {
        // Same as insertLog.
        insertLog(context, message);
    }

    public static void logMessage(Context context, String message) {
        // Same as insertLog.
        insertLog(context, message);
    }

    public static void debug(Context context, String message) {
        // Writes only to logcat under the tag "AutoCast"; nothing reaches the in-app log, and the
        // context isn't read.
        Log.d("AutoCast", message);
    }

    public static void logError(Context context, Throwable e) {
        // Only the throwable's toString, its class name and message, is stored in the log, not the
        // stack trace.
        ActivityLogTabs.logError(context, e.toString());
    }

    public static void logException(Context context, Throwable e) {
        logError(context, e);
    }

    public static void handleException(Context context, Throwable e) {
        // Logcat gets the full stack trace, while logError keeps only the text in the in-app log.
        Log.e("AutoCast", "error", e);
        logError(context, e);
    }

    public static void notifyException(Context context, Throwable e) {
        handleException(context, e);
        // After logging, the exception's text is also shown as a short toast.
        showMessage(context, e.toString());
    }

    public static void showError(Context context, Throwable e) {
        // Shows nothing on screen: the throwable is logged to logcat and to the in-app log, just
        // as handleException does.
        handleException(context, e);
    }

    public static void showError(Context context, String message) {
        // This overload only adds the message as an error entry in the log, without a toast.
        ActivityLogTabs.logError(context, message);
    }

    public static void showMessage(final Context context, final String message) {
        // Toasts must be made on a thread with a looper, so posting to the main looper lets this
        // be called from background threads too.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, String message) {
        // Same as showMessage, shown as a short toast.
        showMessage(context, message);
    }

    public static void toast(Context context, String message) {
        // Shows no toast: the message goes to logcat through debug only.
        debug(context, message);
    }
}
