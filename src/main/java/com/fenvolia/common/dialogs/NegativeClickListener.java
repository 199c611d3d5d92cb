/*
 * Adapts Android's click interface to InstructionsDialog.onCloseClicked, carrying the dialog's
 * view, id and onClose callback captured at construction.
 */
package com.fenvolia.common.dialogs;

import android.content.DialogInterface;
import android.view.View;

/**
 * The Close button of an instructions dialog.
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {
    private final InstructionsDialog instructionsDialog;
    private final View view;
    private final String id;
    private final Runnable onClose;

    NegativeClickListener(InstructionsDialog instructionsDialog, View view, String id, Runnable onClose) {
        this.instructionsDialog = instructionsDialog;
        this.view = view;
        this.id = id;
        this.onClose = onClose;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All captured values, plus the clicked dialog and button index, are forwarded unchanged.
        this.instructionsDialog.onCloseClicked(this.view, this.id, this.onClose, dialog, which);
    }
}
