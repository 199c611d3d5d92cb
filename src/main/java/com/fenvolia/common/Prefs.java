package com.fenvolia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings and flags, kept in the default shared preferences (where the config screens
 * save their values).
 */
public final class Prefs {

    private static final String TIME_SUFFIX = "_time";

    private Prefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // ---- strings ----

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static String getStringFromRes(Context context, int keyRes) {
        return getString(context, context.getString(keyRes));
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        save(context, key, value);
    }

    public static void setString(Context context, String key, String value) {
        save(context, key, value);
    }

    public static void save(Context context, String key, String[] value) {
        save(context, key, value == null ? null : new JSONArray(java.util.Arrays.asList(value)).toString());
    }

    /**
     * Nothing saved gives an empty array (the Tasker defaults of a new action are read this way).
     */
    public static String[] getStringArray(Context context, String key) {
        String value = getString(context, key);
        if (value == null) return new String[0];
        try {
            JSONArray array = new JSONArray(value);
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.getString(i);
            }
            return result;
        } catch (JSONException e) {
            return new String[]{value};
        }
    }

    public static void save(Context context, String key, Set<String> value) {
        prefs(context).edit().putStringSet(key, value).apply();
    }

    public static void setStringSet(Context context, String key, Set<String> value) {
        save(context, key, value);
    }

    public static Set<String> getStringSet(Context context, String key, HashSet<String> defaultValue) {
        return prefs(context).getStringSet(key, defaultValue);
    }

    // ---- booleans ----

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(Context context, int keyRes, boolean defaultValue) {
        return getBoolean(context, context.getString(keyRes), defaultValue);
    }

    public static boolean getBooleanFromRes(Context context, int keyRes) {
        return getBoolean(context, context.getString(keyRes));
    }

    public static boolean getBooleanFromResource(Context context, int keyRes, boolean defaultValue) {
        return getBoolean(context, context.getString(keyRes), defaultValue);
    }

    public static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(Context context, String key, Boolean value) {
        if (value == null) prefs(context).edit().remove(key).apply();
        else save(context, key, value.booleanValue());
    }

    public static void setBoolean(Context context, String key, boolean value) {
        save(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        save(context, key, value);
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    public static void set(Context context, String key, boolean value) {
        save(context, key, value);
    }

    public static boolean isSet(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean isTrue(Context context, String key) {
        return getBoolean(context, key, false);
    }

    // ---- numbers ----

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    // ---- times ----

    public static void saveCurrentTime(Context context, String key) {
        prefs(context).edit().putLong(key + TIME_SUFFIX, System.currentTimeMillis()).apply();
    }

    private static Long getTime(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        String timeKey = key + TIME_SUFFIX;
        return prefs.contains(timeKey) ? prefs.getLong(timeKey, 0) : null;
    }

    private static boolean isElapsed(Context context, String key, long millis) {
        Long time = getTime(context, key);
        return time == null || System.currentTimeMillis() - time >= millis;
    }

    /**
     * Whether the time saved under the key is more than the given days ago; with no time saved,
     * the given default.
     */
    public static boolean isOlderThanDays(Context context, String key, int days, boolean defaultValue) {
        Long time = getTime(context, key);
        if (time == null) return defaultValue;
        return System.currentTimeMillis() - time > days * 24L * 60 * 60 * 1000;
    }

    public static void startInterval(Context context, String key) {
        saveCurrentTime(context, key);
    }

    /**
     * Whether the interval (seconds, or minutes with inMinutes) has passed since startInterval;
     * true if it was never started. With restart, an elapsed interval starts again.
     */
    public static boolean isIntervalElapsed(Context context, String key, int interval, boolean inMinutes, boolean restart) {
        boolean elapsed = isElapsed(context, key, interval * (inMinutes ? 60000L : 1000L));
        if (elapsed && restart) startInterval(context, key);
        return elapsed;
    }

    public static void markSent(Context context, String key) {
        saveCurrentTime(context, key);
    }

    /**
     * Whether the interval (seconds, or minutes with inMinutes) has passed since markSent; true if
     * nothing was sent yet.
     */
    public static boolean shouldSend(Context context, String key, int interval, boolean inMinutes) {
        return isElapsed(context, key, interval * (inMinutes ? 60000L : 1000L));
    }

    /**
     * Whether an event of this type may repeat: at least the given seconds have passed since the
     * last one asked about. Each call records its time.
     */
    public static boolean isRepeatEventAllowed(Context context, String key, int seconds) {
        String eventKey = "repeatEvent_" + key;
        boolean allowed = isElapsed(context, eventKey, seconds * 1000L);
        saveCurrentTime(context, eventKey);
        return allowed;
    }
}
