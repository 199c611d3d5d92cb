/*
 * RxJava Action built by the static create() factory around one progress dialog helper. Each run()
 * invokes dismiss() on that same helper.
 */
package com.fenvolia.reactive.rx.util;

import com.fenvolia.common.dialogs.ProgressDialogHelper;

import io.reactivex.functions.Action;

// Closes the dialog
final class DialogHideAction implements Action {

    static Action create(ProgressDialogHelper dialog) {
        return new DialogHideAction(dialog);
    }

    private final ProgressDialogHelper dialog;

    private DialogHideAction(ProgressDialogHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
