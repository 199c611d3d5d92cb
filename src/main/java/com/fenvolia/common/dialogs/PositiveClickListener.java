/*
 * Adapts Android's click interface to InstructionsDialog.onOkClicked, carrying the dialog's view,
 * id and onOk callback captured at construction.
 */
package com.fenvolia.common.dialogs;

import android.content.DialogInterface;
import android.view.View;

/**
 * The OK button of an instructions dialog.
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {
    private final InstructionsDialog instructionsDialog;
    private final View view;
    private final String id;
    private final Runnable onOk;

    PositiveClickListener(InstructionsDialog instructionsDialog, View view, String id, Runnable onOk) {
        this.instructionsDialog = instructionsDialog;
        this.view = view;
        this.id = id;
        this.onOk = onOk;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All captured values, plus the clicked dialog and button index, are forwarded unchanged.
        this.instructionsDialog.onOkClicked(this.view, this.id, this.onOk, dialog, which);
    }
}
