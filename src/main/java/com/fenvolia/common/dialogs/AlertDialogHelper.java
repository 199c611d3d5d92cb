/*
 * Builds and shows an alert whose buttons run the given callbacks; the handlers call onOk and
 * onCancel directly, so neither may be null.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * An alert with OK and, when asked, a Cancel button; back counts as Cancel.
 */
public final class AlertDialogHelper {
    private AlertDialogHelper() {
    }

    public static void show(Activity activity, String title, String message, boolean showNegative, final Runnable onOk, final Runnable onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("Ok", (dialog, which) -> onOk.run())
                .setOnCancelListener(dialog -> onCancel.run());
        // Without this button, back is the only way onCancel runs.
        if (showNegative)
            builder.setNegativeButton("Cancel", (dialog, which) -> onCancel.run());
        builder.show();
    }
}
