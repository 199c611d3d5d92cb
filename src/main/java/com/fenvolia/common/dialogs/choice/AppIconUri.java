package com.fenvolia.common.dialogs.choice;

import android.net.Uri;

/**
 * The URI that names an installed app's icon: appicon://package.
 */
public final class AppIconUri {
    private AppIconUri() {
    }

    public static Uri create(String packageName) {
        return new Uri.Builder().scheme("appicon").authority(packageName).build();
    }
}
