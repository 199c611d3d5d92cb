/*
 * RxJava Action, obtained through create(), that calls dismiss() on the wrapped progress dialog
 * helper. This lets dismissal be passed wherever RxJava expects an Action.
 */
package com.fenvolia.reactive.rx.util;

import com.fenvolia.common.dialogs.ProgressDialogHelper;

import io.reactivex.functions.Action;

final class DialogDismissAction implements Action {

    static Action create(ProgressDialogHelper dialog) {
        return new DialogDismissAction(dialog);
    }

    private final ProgressDialogHelper dialog;

    private DialogDismissAction(ProgressDialogHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
