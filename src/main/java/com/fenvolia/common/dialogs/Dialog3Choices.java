/*
 * Shows an alert with positive, neutral and negative buttons, mapped in that order to onOne, onTwo
 * and onThree.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with three buttons; back runs onCancel.
 */
public final class Dialog3Choices {
    private Dialog3Choices() {
    }

    public static void show(Context context, String title, String message, String textOne, String textTwo, String textThree, final Runnable onOne, final Runnable onTwo, final Runnable onThree, final Runnable onCancel) {
        // Each handler runs its Runnable directly, so all four must be non-null; pressing a button
        // dismisses the dialog without running onCancel.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(textOne, (dialog, which) -> onOne.run())
                .setNeutralButton(textTwo, (dialog, which) -> onTwo.run())
                .setNegativeButton(textThree, (dialog, which) -> onThree.run())
                .setOnCancelListener(dialog -> onCancel.run())
                .show();
    }
}
