/*
 * Reads this package's own version name from the package manager and treats the build as alpha
 * when that name contains "alpha" in any letter case.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether this build is an alpha build (its version name says "alpha").
 */
public class AlphaStatus {
    public static boolean isAlpha(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null version name counts as not alpha, and lowercasing first lets a name like
            // "2.1-Alpha" match too.
            return versionName != null && versionName.toLowerCase().contains("alpha");
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of the own package fails, the build is reported as not alpha.
            return false;
        }
    }
}
