/*
 * Decides the user's trial state from a trial end timestamp in epoch milliseconds. The timestamp
 * is cached in FlagStore, encoded under the INNER_HUS key. CommunicatorTrial fetches or starts it
 * on the server only when the cache is empty, and a successful reply fills the cache so later
 * checks stay local. isInTrialPeriod reads only the cache, while hasFinishedTrial and
 * getFormattedTrialEndDate may reach the network.
 */
package com.fenvolia.trial;

import android.text.format.Time;

import com.google.android.gms.auth.GoogleAuthException;
import com.fenvolia.common.App;
import com.fenvolia.common.FlagStore;
import com.fenvolia.common.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilTrial {
    public static final String EXTRA_ACCOUNT_SIGNED_IN_FOR_TRIAL = "EXTRA_ACCOUNT_SIGNED_IN_FOR_TRIAL";
    public static final String INNER_HUS = "Inr_";
    public static final String DATE = "DATE";
    private static final String PREF_ACCOUNT_NAME = "ACCOUNTNAME";
    /**
     * When non-null, it takes precedence over the stored account name.
     */
    private static String testSavedAccountName;

    public static String getSavedAccountName() {
        if (testSavedAccountName != null) return testSavedAccountName;

        return FlagStore.getString(App.getContext(), PREF_ACCOUNT_NAME);
    }


    public static void setSavedAccountName(String accountName) {
        FlagStore.putString(App.getContext(), PREF_ACCOUNT_NAME, accountName);
    }


    public static Integer getAppTrialDays() {
        return ConstantsCommonTrial.getAppTrialDays(App.getContext().getPackageName());
    }


    public static boolean hasStartedTrial() {
        try {
            // Any failure, including an IllegalArgumentException rethrown by hasFinishedTrial,
            // reports the trial as not started.
            return isInTrialPeriod() || hasFinishedTrial();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isInTrialOrCanStartTrial() {
        // Unlike hasStartedTrial this catches nothing, so an IllegalArgumentException with another
        // message propagates.
        return !hasFinishedTrial();
    }

    public static boolean hasFinishedTrial() {
        long trialDate;
        try {
            trialDate = getTrialDate();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (GoogleAuthException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            String message = e.getMessage();
            // Network and auth failures count as not finished. An IllegalArgumentException counts
            // as not finished only when its message mentions the name, and is rethrown otherwise.
            if (message != null && message.contains("name must not be"))
                return false;
            else
                throw e;
        }
        // A failed server reply yields 0, so this compares 0 with now and reports the trial as
        // finished.
        return trialDate < new Date().getTime();
    }

    private static class ByteUtils {
        /**
         * Stores the number as its decimal text, so 12345 becomes the bytes of "12345";
         * bytesToLong parses that text back.
         */
        private static byte[] longToBytes(Long x) {
            if (x == null) return null;
            return (x + "").getBytes();
        }

        private static Long bytesToLong(byte[] bytes) {
            if (bytes == null) return null;
            return Util.parseLong(new String(bytes), (Long)null);
        }
    }

    public static Long getTrialDateCache() {
        String encoded = FlagStore.getString(App.getContext(), INNER_HUS);
        // A missing or empty entry means no cached date, which sends getTrialDate and startTrial
        // to the server.
        if (Util.isEmpty(encoded)) return null;
        return ByteUtils.bytesToLong(Util.decodeBytes(encoded));
    }

    public static void setTrialDateCache(Long trialDate) {
        String hus = null;
        if (trialDate != null) {
            hus = Util.encodeBytes(ByteUtils.longToBytes(trialDate));
        }
        // Passing null writes null in place of the encoded date.
        FlagStore.putString(App.getContext(), INNER_HUS, hus);
    }

    public static long getTrialDate() throws IOException, GoogleAuthException {
        return getTrialDate(null);
    }
    public static long getTrialDate(String url) throws IOException, GoogleAuthException {
        Long trialDateCache = getTrialDateCache();
        if (trialDateCache == null) {
            // Cache first; only a miss reaches the server, which fills the cache on success.
            return new CommunicatorTrial().getTrialDate(url);
        } else
            return trialDateCache;
    }

    public static long startTrial(String url) throws IOException, GoogleAuthException {
        Long startTrial = getTrialDateCache();
        // A cached date means a trial already exists, so it is returned without sending a new PUT.
        if (startTrial == null) {
            return new CommunicatorTrial().startTrial(url);
        } else
            return startTrial;
    }


    public static boolean isInTrialPeriod() {
        Time trialTime = getTrialLimit();
        // Without a cached date the user counts as not in the trial, and no network call is made.
        if (trialTime == null) return false;
        Time current = new Time();
        current.setToNow();
        return current.before(trialTime);
    }

    public static Time getTrialLimit() {
        Long trialDateCache = getTrialDateCache();
        if (trialDateCache == null) return null;
        Time time = new Time();
        time.set(trialDateCache);
        // Time.set takes milliseconds; normalize fills the derived fields before before() compares
        // this limit with the current time.
        time.normalize(false);
        return time;
    }

    public static String getFormattedTrialEndDate() throws IOException, GoogleAuthException {
        long trialDate = getTrialDate();
        // Uses the default locale's date-time style and may trigger the same network fetch as
        // getTrialDate.
        return SimpleDateFormat.getDateTimeInstance().format(trialDate);
    }
}
