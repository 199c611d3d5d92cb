/*
 * Shows an alert whose positive button runs onOne and whose negative button runs onTwo.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with two buttons; back runs onCancel.
 */
public final class TwoChoicesDialog {
    private TwoChoicesDialog() {
    }

    public static void show(Context context, String title, String message, String buttonOne, String buttonTwo, final Runnable onOne, final Runnable onTwo, final Runnable onCancel) {
        // All three Runnables are called directly, so none may be null; a button press dismisses
        // the dialog without running onCancel.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttonOne, (dialog, which) -> onOne.run())
                .setNegativeButton(buttonTwo, (dialog, which) -> onTwo.run())
                .setOnCancelListener(dialog -> onCancel.run())
                .show();
    }
}
