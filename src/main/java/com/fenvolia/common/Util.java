/*
 * Gathers static helpers used across the app: text and list conversion around a comma separator,
 * lenient number, colour and enum parsing, regex matching, toasts and logging under one tag,
 * main-thread and delayed execution, one-shot broadcasts, notifications, and device, app and
 * network queries. Most parsers return a given default or null instead of throwing. Anything
 * touching the UI goes through runOnMainThread, so toasts can be raised from worker threads. The
 * only state kept is in Prefs, for runOnce and the force-lite switch.
 */
package com.fenvolia.common;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvolia.common.action.Filter;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common8.AndroidVersion;

import java.lang.annotation.Annotation;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Small shared helpers: text, parsing, toasts, error reporting, threads and device facts.
 */
public final class Util {

    private static final String TAG = "Fenvolia";
    /**
     * Default separator for join and splitToList; the overloads that take a separator do not use
     * it.
     */
    private static final String SEPARATOR = ",";
    /**
     * Finds the opening of each named group, "(?<name>"; the name must start with a letter, so
     * lookbehinds such as "(?<=" and "(?<!" are not picked up.
     */
    private static final Pattern PATTERN_GROUP_NAME = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");

    /** A system property that names the address this phone serves on (e.g. loopback in runs). */
    public static final String PROPERTY_IP_ADDRESS = "com.fenvolia.ipaddress";

    private Util() {
    }

    // ---- text ----

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    public static String getNullIfEmpty(String value) {
        return isEmpty(value) ? null : value;
    }

    /**
     * Returns the first non-null argument, or null for a null or empty argument list.
     */
    public static Object firstNonNull(Object... values) {
        if (values == null) return null;
        for (Object value : values) {
            if (value != null) return value;
        }
        return null;
    }

    /**
     * An empty argument list gives true; a null array gives false.
     */
    public static boolean areNotNull(Object... values) {
        if (values == null) return false;
        for (Object value : values) {
            if (value == null) return false;
        }
        return true;
    }

    public static String pad(String value, String padding, int length, boolean left) {
        StringBuilder builder = new StringBuilder(value == null ? "" : value);
        // Whole copies of padding are added until the length is reached, so a longer padding can
        // pass it: ("7", "00", 4, left) gives "00007"; a value already long enough comes back
        // unchanged.
        while (builder.length() < length) {
            if (left) builder.insert(0, padding);
            else builder.append(padding);
        }
        return builder.toString();
    }

    public static String getBooleanString(Boolean value) {
        return String.valueOf(value);
    }

    public static String getLongString(Long value) {
        return String.valueOf(value);
    }

    public static void appendIfNotNull(StringBuilder builder, String key, String value, boolean showEmptyValue) {
        if (value == null) return;
        if (!showEmptyValue && value.length() == 0) return;
        // A line break goes between entries but never before the first one, so two calls give two
        // "key: value" lines.
        if (builder.length() > 0) builder.append("\n");
        builder.append(key).append(": ").append(value);
    }

    /**
     * The text in the font of the given font file (Android 9+); otherwise the text unchanged.
     */
    public static CharSequence applyFont(CharSequence text, String fontFile) {
        // These checks come before reading the file, so Typeface.createFromFile is only reached
        // for an existing file on Android 9 or later.
        if (text == null || isEmpty(fontFile) || !new java.io.File(fontFile).exists() || !AndroidVersion.isAtLeast(Build.VERSION_CODES.P)) return text;
        android.text.SpannableString spannable = new android.text.SpannableString(text);
        // The span covers the whole text, from 0 to its length.
        spannable.setSpan(new android.text.style.TypefaceSpan(android.graphics.Typeface.createFromFile(fontFile)), 0, spannable.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static String decodePath(String path) {
        try {
            // Turning '+' into %2B keeps a literal plus that URLDecoder would otherwise make a
            // space: "a+b%20c" decodes to "a+b c". Any failure returns the input as it is.
            return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return path;
        }
    }

    // ---- numbers and colours ----

    public static Integer parseInt(String value) {
        return parseInt(value, null);
    }

    public static Integer parseInt(String value, Integer defaultValue) {
        if (value == null) return defaultValue;
        try {
            // The text is trimmed first, so " 12 " gives 12, while "1.5" or a number beyond the
            // int range gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Boxing the default means the Integer overload never returns null here, so the unboxing on
     * return cannot meet null.
     */
    public static int parseInt(String value, int defaultValue) {
        return parseInt(value, Integer.valueOf(defaultValue));
    }

    public static int parseInteger(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static Integer parseColor(String value) {
        return parseColor(value, null);
    }

    public static Integer parseColor(String value, Integer defaultValue) {
        if (isEmpty(value)) return defaultValue;
        String color = value.trim();
        // A bare hex value gets its '#': "ff0000" becomes "#ff0000"; text that Color.parseColor
        // rejects gives the default.
        if (!color.startsWith("#")) color = "#" + color;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public static int parseColor(String value, int defaultValue) {
        return parseColor(value, Integer.valueOf(defaultValue));
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by the display density and truncates toward zero: 10 dp at density 2.75 gives 27
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // ---- lists ----

    public static String join(Collection<String> values) {
        return join(values, SEPARATOR);
    }

    public static String join(Collection<String> values, String separator) {
        if (values == null) return null;
        return TextUtils.join(separator, values);
    }

    public static String join(String[] values, String separator) {
        if (values == null) return null;
        return TextUtils.join(separator, values);
    }

    public static <T> String join(Collection<T> values, String separator, Filter<T, String> toString) {
        if (values == null) return null;
        ArrayList<String> strings = new ArrayList<>();
        for (T value : values) {
            try {
                // An item whose conversion throws is logged and left out, so the joined text can
                // have fewer entries than the collection.
                strings.add(toString.call(value));
            } catch (Exception e) {
                logException(App.getContext(), e);
            }
        }
        return join(strings, separator);
    }

    public static String joinArray(String[] values, String separator) {
        return join(values, separator);
    }

    public static String arrayToString(String[] values, String separator) {
        return join(values, separator);
    }

    public static String listToString(List<String> values, String separator) {
        return join(values, separator);
    }

    public static String joinValues(Collection<String> values) {
        return join(values, SEPARATOR);
    }

    public static String[] split(String value, String separator) {
        if (value == null) return null;
        // The separator is quoted so it is taken literally, and the -1 limit keeps trailing empty
        // fields: "a,,b," split on "," gives a, empty, b, empty.
        return value.split(Pattern.quote(separator), -1);
    }

    public static ArrayList<String> splitBy(String value, String separator) {
        return new ArrayList<>(java.util.Arrays.asList(split(value, separator)));
    }

    /**
     * The constant a stored option names: its position ("1") or its name; null when none.
     */
    public static <T extends Enum<T>> T getEnum(String value, Class<T> enumClass) {
        // Null or empty text gives null rather than any constant.
        if (isEmpty(value)) return null;
        T[] constants = enumClass.getEnumConstants();
        try {
            // Numeric text is an ordinal: "1" picks the second constant, and a negative or
            // too-large index gives null without trying names.
            int index = Integer.parseInt(value.trim());
            return index >= 0 && index < constants.length ? constants[index] : null;
        } catch (NumberFormatException e) {
            for (T constant : constants) {
                // Names are compared exactly against Enum.name(): case-sensitive and without
                // trimming.
                if (constant.name().equals(value)) return constant;
            }
            return null;
        }
    }

    public static String[] stringToArray(String value, String separator) {
        return split(value, separator);
    }

    public static ArrayList<String> splitToList(String value) {
        ArrayList<String> result = new ArrayList<>();
        if (isEmpty(value)) return result;
        // Unlike split, this uses the comma with no limit, so trailing empty items are dropped,
        // and each item is trimmed: " a, b ,," gives [a, b].
        for (String item : value.split(SEPARATOR)) {
            result.add(item.trim());
        }
        return result;
    }

    public static ArrayList<String> splitItems(String value) {
        return splitToList(value);
    }

    public static ArrayList<String> splitValues(String value) {
        return splitToList(value);
    }

    public static ArrayList<String> stringToList(String value) {
        return splitToList(value);
    }

    public static ArrayList<String> toList(String value) {
        return splitToList(value);
    }

    // ---- regex ----

    public static List<String> getRegexGroupNames(String regex) {
        // A null regex gives an empty list, never null.
        ArrayList<String> names = new ArrayList<>();
        if (regex == null) return names;
        Matcher matcher = PATTERN_GROUP_NAME.matcher(regex);
        // Names come in the order their groups open: "(?<year>..)-(?<m>..)" gives [year, m].
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return names;
    }

    public static String[] getRegexGroups(String regex) {
        List<String> names = getRegexGroupNames(regex);
        return names.toArray(new String[0]);
    }

    /**
     * Whether the text matches the regex. An empty regex matches anything; an invalid one is
     * logged with invalidMessage and matched as plain text.
     */
    public static boolean matchesRegex(Context context, String text, String regex, String invalidMessage, boolean wholeTextAsWell, boolean fullMatch, boolean caseSensitive) {
        if (isEmpty(regex)) return true;
        if (text == null) return false;
        // Without caseSensitive the match ignores case; wholeTextAsWell adds DOTALL so '.' also
        // crosses line breaks in multi-line text.
        int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE;
        if (wholeTextAsWell) flags |= Pattern.DOTALL;
        try {
            Matcher matcher = Pattern.compile(regex, flags).matcher(text);
            // fullMatch needs the whole text to match; otherwise any matching substring is enough.
            return fullMatch ? matcher.matches() : matcher.find();
        } catch (PatternSyntaxException e) {
            Log.w(TAG, (invalidMessage == null ? "" : invalidMessage + ": ") + e.getMessage());
            // The invalid pattern is quoted and matched literally with the same flags, so "a(b"
            // matches text containing a(b.
            Matcher matcher = Pattern.compile(Pattern.quote(regex), flags).matcher(text);
            return fullMatch ? matcher.matches() : matcher.find();
        }
    }

    public static boolean matches(Context context, String text, String regex, String invalidMessage, boolean wholeTextAsWell, boolean fullMatch, boolean caseSensitive) {
        return matchesRegex(context, text, regex, invalidMessage, wholeTextAsWell, fullMatch, caseSensitive);
    }

    // ---- reflection ----

    public static <TAnnotation extends Annotation> TAnnotation findAnnotation(Annotation[] annotations, Class<TAnnotation> annotationClass) {
        if (annotations == null) return null;
        for (Annotation annotation : annotations) {
            // Returns the first annotation of the requested type, or null for a null array or no
            // match.
            if (annotationClass.isInstance(annotation)) return annotationClass.cast(annotation);
        }
        return null;
    }

    public static <TAnnotation extends Annotation> TAnnotation getAnnotation(Class<?> cls, Class<TAnnotation> annotationClass) {
        return cls == null ? null : cls.getAnnotation(annotationClass);
    }

    // ---- messages and errors ----

    public static void showToast(final Context context, final String text) {
        // Toasts must be shown on the main thread, so callers on worker threads can use this
        // directly.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    /**
     * Logs at error level and also shows the text as a long toast.
     */
    public static void reportError(Context context, String text) {
        Log.e(TAG, text);
        showToast(context, text);
    }

    public static void logException(Context context, Throwable e) {
        // String.valueOf turns a null message into the text "null"; the throwable is passed as
        // well so its stack trace is logged.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void handleException(Context context, Throwable e) {
        logException(context, e);
    }

    public static void notifyException(Context context, Throwable e) {
        logException(context, e);
        showToast(context, "Error: " + e.getMessage());
    }

    public static boolean isDebug() {
        Context context = App.getContext();
        // FLAG_DEBUGGABLE is set for debuggable builds; with no application context yet this
        // reports false.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // ---- dialogs ----

    public static void dismissDialog(Dialog dialog) {
        try {
            // Only a showing dialog is dismissed; an exception from dismissing is logged rather
            // than thrown.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            logException(App.getContext(), e);
        }
    }

    public static void dismissDialog(DialogInterface dialog) {
        // A real Dialog goes through the guarded overload; other DialogInterface implementations
        // are dismissed directly.
        if (dialog instanceof Dialog) {
            dismissDialog((Dialog) dialog);
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    // ---- threads ----

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns; from other threads it
        // is queued and runs later.
        if (isMainThread()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption ends the sleep early and restores the interrupt flag so the caller can
            // notice it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs the runnable after the given number of seconds, on the main thread or, with
     * inBackground, on a thread of its own.
     */
    public static void runDelayed(final int seconds, final Runnable runnable, boolean inBackground) {
        if (inBackground) {
            new Thread() {
                @Override
                public void run() {
                    // Multiplying by 1000L does the math in long, so large second counts do not
                    // overflow int.
                    Util.sleep(seconds * 1000L);
                    runnable.run();
                }
            }.start();
        } else {
            // The delay is counted from now on the main looper, and the runnable then runs on the
            // main thread.
            new Handler(Looper.getMainLooper()).postDelayed(runnable, seconds * 1000L);
        }
    }

    /**
     * Runs the runnable once per install, keyed by name.
     */
    public static void runOnce(Context context, String key, Runnable runnable) {
        String prefKey = "runOnce_" + key;
        if (Prefs.getBoolean(context, prefKey, false)) return;
        // The flag is stored before the runnable runs, so a runnable that throws is not retried on
        // a later call.
        Prefs.setBoolean(context, prefKey, true);
        runnable.run();
    }

    // ---- broadcasts ----

    public static void sendBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Runs the runnable the first time a broadcast with the action arrives.
     */
    public static void runOnBroadcast(Context context, String action, final Runnable runnable) {
        // The application context outlives the caller, so the receiver stays registered after the
        // activity or service that asked for it is gone.
        final Context appContext = context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Unregistering first makes this one-shot: later broadcasts with the same action
                // do not run the runnable again.
                appContext.unregisterReceiver(this);
                runnable.run();
            }
        };
        IntentFilter filter = new IntentFilter(action);
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
            // From Android 13 the not-exported flag keeps broadcasts sent by other apps from
            // reaching this receiver.
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    // ---- notifications ----

    public static void showNotification(Context context, int icon, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "default";
        // Notification channels exist from Android 8 and a notification there needs one, so the
        // default channel is created before building.
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.O)) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "Default", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder builder = AndroidVersion.isAtLeast(Build.VERSION_CODES.O) ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setAutoCancel(true);
        // The id is the title's hash, so a new notification with the same title replaces the shown
        // one, and cancelling it needs that same hash.
        manager.notify(title.hashCode(), builder.build());
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    public static void cancelNotification(Context context, String id) {
        Integer idInt = parseInt(id);
        // Text that does not parse as an int cancels nothing.
        if (idInt != null) cancelNotification(context, idInt.intValue());
    }

    /**
     * An object as extras: its JSON under EXTRA_JSON_PAYLOAD (as ServiceGenericActions reads it).
     */
    public static android.os.Bundle toBundle(Object value) {
        android.os.Bundle bundle = new android.os.Bundle();
        // The object travels as Serializer JSON, so the receiving side can parse it back with the
        // class it expects.
        bundle.putString("com.sampledev.common.EXTRA_JSON_PAYLOAD", Serializer.getInstance().serialize(value));
        return bundle;
    }

    // ---- device, apps, network ----

    public static String getAppName() {
        Context context = App.getContext();
        return context.getString(context.getApplicationInfo().labelRes);
    }

    public static String getAndroidVersionName(Integer api) {
        if (api == null) return null;
        switch (api) {
            case 16: return "4.1";
            case 17: return "4.2";
            case 18: return "4.3";
            case 19: return "4.4";
            case 20: return "4.4W";
            case 21: return "5.0";
            case 22: return "5.1";
            case 23: return "6.0";
            case 24: return "7.0";
            case 25: return "7.1";
            case 26: return "8.0";
            case 27: return "8.1";
            case 28: return "9";
            // Past API 28 the version is api - 19, so 33 gives "14"; below 16 the text is "API "
            // plus the number, e.g. "API 15".
            default: return api > 28 ? String.valueOf(api - 19) : "API " + api;
        }
    }

    public static String getApiVersionName(Integer api) {
        return getAndroidVersionName(api);
    }

    /**
     * The launchable apps of this phone, sorted by label.
     */
    public static AppList getAppList(Context context) {
        PackageManager packageManager = context.getPackageManager();
        AppList apps = new AppList();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // Only packages with a launch intent are kept, which leaves out those with no launcher
            // entry.
            if (packageManager.getLaunchIntentForPackage(info.packageName) == null) continue;
            apps.add(new AppInfo(String.valueOf(packageManager.getApplicationLabel(info)), info.packageName));
        }
        // Sorted by label ignoring case, so "alpha" comes before "Beta".
        Collections.sort(apps, new java.util.Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo first, AppInfo second) {
                return first.getAppName().compareToIgnoreCase(second.getAppName());
            }
        });
        return apps;
    }

    /**
     * Reads the app list on the calling thread (callers run it off the main thread).
     */
    public static AppList getInstalledApps(Context context, boolean cancelable, boolean dismissable) {
        // The list is read synchronously, so this blocks until the package manager has answered
        // for every app.
        return getAppList(context);
    }

    /**
     * Reads the app list on a thread of its own and hands it to the callback on the main thread.
     */
    public static void getInstalledApps(final Context context, final ResultCallback<AppList> callback, boolean showProgress) {
        // A plain thread keeps the package scan off the caller's thread; the result is then posted
        // to the main thread for the callback.
        new Thread() {
            @Override
            public void run() {
                final AppList apps = getAppList(context);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.run(apps);
                    }
                });
            }
        }.start();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The lookup succeeds only for an installed package; NameNotFoundException is the
            // not-installed answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array has nothing to check and gives true; the first permission not granted
        // gives false.
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Whether the permission result is for the expected request and grants every permission;
     * with notify, a refusal is shown to the user.
     */
    public static boolean checkPermissionResults(Context context, int requestCode, int expectedRequestCode, String[] permissions, int[] grantResults, boolean notify) {
        // A result for another request gives false, with no toast.
        if (requestCode != expectedRequestCode) return false;
        // An empty result array, as when the request is cancelled, counts as not granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (!granted && notify) showToast(context, "Permission not granted");
        return granted;
    }

    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void configureConnection(URL url, URLConnection connection) {
        // Connect and read each time out after 30 seconds.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
    }

    /**
     * Debug only: a setting that makes the app behave as the lite version.
     */
    public static boolean shouldForceLite(Context context) {
        return Prefs.getBoolean(context, "forceLite", false);
    }

    /**
     * True only when the separate unlock-key app is installed and ServiceCheckLicense stored its
     * licence as confirmed (defaultValue before any answer).
     */
    public static boolean isUnlockedByKey(Context context, String unlockKeyPackage, boolean defaultValue, String licenseScript) {
        // The package lookup runs first, so the stored licence is read only when the unlock-key
        // app is present.
        return isAppInstalled(context, unlockKeyPackage) && com.fenvolia.common.license.ServiceCheckLicense.isLicensedWithDefault(context, unlockKeyPackage, defaultValue);
    }

    /**
     * The address of this phone on the local network (Wi-Fi first), used for the URLs it serves.
     * The system property {@link #PROPERTY_IP_ADDRESS} names it instead when set; loopback is the
     * last resort.
     */
    public static String getIpAddress(Context context) {
        // A set system property wins over any network lookup and is returned as it is.
        String fromSetting = System.getProperty(PROPERTY_IP_ADDRESS);
        if (isNotEmpty(fromSetting)) return fromSetting;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // WifiManager reports 0 when it has no address, which sends the search on to the
            // network interfaces.
            int ip = wifiManager == null || wifiManager.getConnectionInfo() == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                // The Wi-Fi int holds the first octet in its lowest byte: 0x0100A8C0 gives
                // 192.168.0.1.
                return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
            }
            // Otherwise the first non-loopback IPv4 address of any interface is used, in the order
            // the system lists them; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            logException(context, e);
        }
        // Reached when nothing was found or the lookup threw, which was logged.
        return "127.0.0.1";
    }

    public static void setUnlockedScreenFlags(Window window) {
        // Lets the window show over the lock screen, turn the screen on and dismiss a non-secure
        // keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public static Intent getShareIntent(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The send intent is wrapped in a chooser titled with the subject, so the user picks the
        // target app each time.
        return Intent.createChooser(intent, subject);
    }

    public static void appendDeviceInfo(Context context, StringBuilder builder) {
        // Appends three lines, each ending in a line break: maker and model, Android release with
        // API level, and package name.
        builder.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        builder.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        builder.append("App: ").append(context.getPackageName()).append("\n");
    }
}
