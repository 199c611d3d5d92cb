/*
 * Shows item labels in an AlertDialog and maps the tapped index back to its ChoiceItem, so label
 * order and choices order must match.
 */
package com.fenvolia.common.dialogs.choice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenvolia.common.action.Callback;

/**
 * A plain list of choices: a tap reports the item; back (when cancelable) reports null.
 */
public final class ListChoiceDialog {
    private ListChoiceDialog() {
    }

    public static void show(Activity activity, String title, final ChoiceItems choices, final Callback<ChoiceItem> callback, boolean cancelable) {
        String[] labels = new String[choices.size()];
        // Labels are read once here; a tap at index which reports choices.get(which).
        for (int i = 0; i < labels.length; i++) {
            labels[i] = choices.get(i).getLabel();
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap dismisses the dialog, so the cancel listener does not also fire.
                        callback.run(choices.get(which));
                    }
                })
                .setCancelable(cancelable)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Reached only when cancelable is true; the callback must then handle a
                        // null item.
                        callback.run(null);
                    }
                })
                .show();
    }
}
