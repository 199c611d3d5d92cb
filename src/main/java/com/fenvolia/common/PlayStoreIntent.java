package com.fenvolia.common;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the Play Store app.
 */
public class PlayStoreIntent {
    public static Intent create(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
