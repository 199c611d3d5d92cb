/*
 * Deferred call, handed to Util.runIfAppUpdated, that shows ChangelogDialog's updated notice for
 * the stored activity.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;

final class ShowChangelogRunnable implements Runnable {
    private final Activity context;

    ShowChangelogRunnable(Activity context) {
        this.context = context;
    }

    @Override
    public void run() {
        ChangelogDialog.showUpdatedDialog(context);
    }
}
