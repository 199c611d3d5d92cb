/*
 * Decides whether features count as unlocked through the AutoApps hub by asking the shared licence
 * service about the hub's package.
 */
package com.fenvolia.autoapps;

import android.content.Context;

import com.fenvolia.common.license.ServiceCheckLicense;

/**
 * Unlock through the AutoApps hub app.
 */
public class BroadcastReceiverAutoApps {
    public static final String AUTOAPPS_PACKAGE = "com.fenvolia.autoappshub";

    /**
     * True only when the AutoApps app is installed and its licence check confirmed it.
     */
    public static boolean isAutoAppsUnlocked(Context context) {
        // The && checks installation first, so the licence is looked up only when the hub package
        // is installed.
        return ServiceCheckLicense.isPackageInstalled(context, AUTOAPPS_PACKAGE)
                && ServiceCheckLicense.isLicensed(context, AUTOAPPS_PACKAGE);
    }
}
