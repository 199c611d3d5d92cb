/*
 * Posted by ProgressDialogHelper.dismiss. When run, it calls dismissNow, which dismisses the
 * progress dialog and then runs onDone if set.
 */
package com.fenvolia.common.dialogs;

final class HideProgressRunnable implements Runnable {
    private final ProgressDialogHelper dialog;
    private final Runnable onDone;

    HideProgressRunnable(ProgressDialogHelper dialog, Runnable onDone) {
        this.dialog = dialog;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        this.dialog.dismissNow(this.onDone);
    }
}
