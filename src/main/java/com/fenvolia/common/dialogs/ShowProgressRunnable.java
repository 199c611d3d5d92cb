/*
 * Captures a progress dialog helper, context, title and message so that showing the dialog can be
 * posted as a Runnable and run later.
 */
package com.fenvolia.common.dialogs;

import android.content.Context;

/**
 * Queued step that creates and shows the progress dialog.
 */
final class ShowProgressRunnable implements Runnable {
    private final ProgressDialogHelper dialog;
    private final Context context;
    private final String title;
    private final String message;

    ShowProgressRunnable(ProgressDialogHelper dialog, Context context, String title, String message) {
        this.dialog = dialog;
        this.context = context;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes it; the code that posts it decides which thread that
        // is.
        this.dialog.showProgressDialog(this.context, this.title, this.message);
    }
}
