/*
 * Cancel listener for InstructionsDialog. It hands its stored Runnable, which may be null, to
 * InstructionsDialog.runCancel, which runs it only when non-null.
 */
package com.fenvolia.common.dialogs;

import android.content.DialogInterface;

final class CancelRunnableListener implements DialogInterface.OnCancelListener {
    private final Runnable runnable;

    CancelRunnableListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        InstructionsDialog.runCancel(runnable, dialog);
    }
}
