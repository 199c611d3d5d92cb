/*
 * Holds trial configuration shared across the apps. It defines client identifier constants and a
 * table of trial lengths in days, keyed by app package name.
 */
package com.fenvolia.trial;

import java.util.HashMap;

@SuppressWarnings("WeakerAccess")
public class ConstantsCommonTrial {
    public static final String  EXAMPLE_ACCOUNT = "developer@mail.example";
    public static final String MY_EMAIL = "developer@mail.example";
    public static final String WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID";
    public static final String ANDROID_CLIENT_ID = "YOUR_ANDROID_CLIENT_ID";
    /**
     * The audience always equals WEB_CLIENT_ID.
     */
    public static final String ANDROID_AUDIENCE = WEB_CLIENT_ID;
    public static final String ANDROID_CLIENT_ID_AUTOWEB = "YOUR_ANDROID_CLIENT_ID_AUTOWEB";
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOWEB = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOWEB";

    public static final String ANDROID_CLIENT_ID_AUTOINPUT = "YOUR_ANDROID_CLIENT_ID_AUTOINPUT";
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOINPUT = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOINPUT";

    public static final String ANDROID_CLIENT_ID_AUTOSHARE = "YOUR_ANDROID_CLIENT_ID_AUTOSHARE";
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOSHARE = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOSHARE";

    public static final String ANDROID_CLIENT_ID_AUTONOTIFICATION = "YOUR_ANDROID_CLIENT_ID_AUTONOTIFICATION";
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTONOTIFICATION = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTONOTIFICATION";

    public static final String ANDROID_CLIENT_ID_AUTOWEAR = "YOUR_ANDROID_CLIENT_ID_AUTOWEAR";
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOWEAR = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOWEAR";

    public static final String ANDROID_CLIENT_ID_AUTOLOCATION = "YOUR_ANDROID_CLIENT_ID_AUTOLOCATION";
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOLOCATION = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOLOCATION";

    public static final String ANDROID_CLIENT_ID_AUTOCAST = "YOUR_ANDROID_CLIENT_ID_AUTOCAST";
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOCAST = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOCAST";


    /**
     * Built on the first getAppTrials call and reused afterwards. Every caller receives this same
     * mutable map, so changes made through it persist for later lookups.
     */
    private static HashMap<String, Integer> appTrials;

    public static HashMap<String, Integer> getAppTrials() {
        if (appTrials == null) {
            appTrials = new HashMap<>();
            // Values are days: the first two packages get 30 and the rest get 7.
            appTrials.put("com.fenvolia.autotools", 30);
            appTrials.put("com.fenvolia.autoweb", 30);
            appTrials.put("com.fenvolia.autovoice", 7);
            appTrials.put("com.fenvolia.autoshare", 7);
            appTrials.put("com.fenvolia.autonotification", 7);
            appTrials.put("com.fenvolia.autoinput", 7);
            appTrials.put("com.fenvolia.autowear", 7);
            appTrials.put("com.fenvolia.autolocation", 7);
            appTrials.put("com.fenvolia.autocast", 7);
        }
        return appTrials;
    }

    /**
     * Unlisted packages fall back to 7 days. For example, "com.fenvolia.autoweb" yields 30, while
     * an unknown package yields 7.
     */
    public static Integer getAppTrialDays(String appPackage) {
        final Integer trialValue = getAppTrials().get(appPackage);
        return trialValue == null ? 7 : trialValue;
    }
}
