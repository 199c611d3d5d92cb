/*
 * Bridges a list dialog to a blocking call: BlockingHelper runs the callback with a Caller, the
 * dialog is posted to the main thread, and the tapped item, or null, is handed to caller.setResult
 * to release the wait.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.fenvolia.common.BackgroundTask;
import com.fenvolia.common.BlockingHelper;
import com.fenvolia.common.MainThread;
import com.fenvolia.common.action.ResultCallback;

/**
 * Lets the user pick one item of a list and blocks (not on the main thread) until then; null on
 * back.
 */
public final class SoundDialog {
    private SoundDialog() {
    }

    public static SoundItem pick(final Context context, final String title, final SoundList items) {
        // The wait is capped at 10 * 60 * 1000 = 600000 ms, which is ten minutes.
        return (SoundItem) BlockingHelper.getNoExceptionsStatic(10 * 60 * 1000L, new ResultCallback<BackgroundTask.Result.Caller>() {
            @Override
            public void run(final BackgroundTask.Result.Caller caller) {
                // Names are read once here, in list order, so the tapped index which maps straight
                // back to items.
                final String[] names = new String[items.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = items.get(i).getName();
                }
                new MainThread().post(() -> new AlertDialog.Builder(context).setTitle(title)
                        .setItems(names, (dialog, which) -> caller.setResult(items.get(which)))
                        .setOnCancelListener(dialog -> caller.setResult(null))
                        .show());
            }
        });
    }
}
