/*
 * Checks a server for update messages on a schedule and shows the newest one. checkForUpdates
 * decides whether to run, then a background thread fetches a version number. Only when that number
 * is newer than the stored one does it also download the message content; otherwise the cached
 * content is reused. The parsed result drops messages already covered by the stored version, and
 * the content and version are then saved through FlagStore.
 */
package com.fenvolia.messages;

import android.content.Context;

import com.fenvolia.common.FlagStore;
import com.fenvolia.common.Serializer;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Callback;
import com.fenvolia.common.web.HttpRequest;

public class AppUpdater {
    /**
     * Left null by the constructor; while null, both instance methods do nothing.
     */
    private MessageStore store;
    public AppUpdater() {
    }

    public void showLatest(Context context) {
        if (store == null) return;
        store.showLatest(context, getSavedVersion(context));
    }

    public void dismissUpTo(Context context, int version) {
        if (store == null) return;
        store.removeUpTo(context, version);
    }

    private static void fetchAsync(final Context context, final Callback<AppUpdater> callback) {
        new Thread() {
            @Override
            public void run() {
                AppUpdater appUpdater = fetchUpdate(context);
                // The callback runs on this worker thread, not the main thread.
                callback.run(appUpdater);
            }

        }.start();
    }

    /**
     * On first run the current time is stored before checking, so the schedule counts from that
     * first call.
     */
    public static void checkForUpdates(final Context context) {
        // A time that was never saved reads as 1970
        if (FlagStore.getTime(context, "showAppUpdates").year == 1970)
            FlagStore.saveTime(context, "showAppUpdates");

        boolean shouldFetch = FlagStore.isTimeToRun(context, "showAppUpdates", 3, false, true);
        if (shouldFetch)
            fetchAsync(context, new Callback<AppUpdater>() {
                @Override
                public void run(AppUpdater appUpdater) {
                    onFetched(appUpdater);
                }

                public void onFetched(AppUpdater appUpdater) {
                    if (appUpdater != null)
                        appUpdater.showLatest(context);
                }
            });
    }

    private static AppUpdater fetchUpdate(Context context) {
        AppUpdater result = null;
        try {
            int latestVersion = -1;
            try {
                String versionJson = new HttpRequest().sendGet(getVersionUrl(context)).getResult();
                // Any network or parse failure leaves -1, which ends the fetch with null.
                latestVersion = Util.parseInt(versionJson, -1);
            } catch (Exception e) {
            }
            if (latestVersion == -1)
                return null;
            String resultJson;
            int savedVersion = getSavedVersion(context);
            // Example: with stored version 4, a server version of 6 downloads fresh content while
            // 4 reuses the cache. On first run the stored version is -1, so any valid server
            // version downloads.
            if (latestVersion > savedVersion) {
                String url = getContentUrl(context);
                resultJson = new HttpRequest().sendGet(url).getResult();
            } else
                resultJson = getSavedContent(context);

            result = Serializer.getInstance().fromJson(resultJson, AppUpdater.class);
            // Drops messages at or below the previously stored version; with stored 4 and messages
            // 3, 5 and 6, only 5 and 6 remain.
            if (result != null)
                result.dismissUpTo(context, savedVersion);

            saveContent(context, resultJson);
            // Saved only once the new content is fetched, parsed and cached, so a failure fetches
            // it again on the next run.
            if (latestVersion > savedVersion)
                saveVersion(context, latestVersion);

        } catch (Exception e) {
        }
        // Failures after parsing are swallowed above, so the parsed result may still be returned.
        return result;
    }

    private static void saveVersion(Context context, int version) {
        FlagStore.putInt(context, "/version", version);
    }

    private static int getSavedVersion(Context context) {
        return FlagStore.getInt(context, "/version", -1);
    }


    private static void saveContent(Context context, String content) {
        FlagStore.putString(context, "/content", content);
    }

    private static String getSavedContent(Context context) {
        return FlagStore.getString(context, "/content");
    }

    private static String getContentUrl(Context context) {
        return "https://updates.example/AppUpdates/" + context.getPackageName() + "/content";
    }

    private static String getVersionUrl(Context context) {
        return "https://updates.example/AppUpdates/" + context.getPackageName() + "/version";
    }
}
