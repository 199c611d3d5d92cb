package com.fenvolia.common.dialogs.choice;

import android.net.Uri;

/**
 * The URI that names a drawable of an icon pack: iconpack://package/drawable (as
 * IconPackManager.loadIcon reads it).
 */
public final class IconPackIconUri {
    private IconPackIconUri() {
    }

    public static Uri create(String packageName, String drawable) {
        return new Uri.Builder().scheme("iconpack").authority(packageName).appendPath(drawable).build();
    }
}
