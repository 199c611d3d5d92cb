/*
 * Formats each variable entry into a readable label, shows the labels in a list, and passes the
 * tapped label string itself to the callback.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvolia.common.action.ResultCallback;

import java.util.ArrayList;

/**
 * Lists Tasker variables (each "%name\nlabel\nhelp") as "label (%name)" and gives back the one
 * picked in that form.
 */
public class TagPickerDialog {
    public static void show(Context context, String title, ArrayList<String> tags, final ResultCallback<String> callback) {
        final String[] items = new String[tags.size()];
        for (int i = 0; i < items.length; i++) {
            String[] lines = tags.get(i).split("\n");
            // For "%temp\nTemperature\nhelp" this gives "Temperature (%temp)"; an entry without a
            // newline is shown as it is.
            items[i] = lines.length > 1 ? lines[1] + " (" + lines[0] + ")" : lines[0];
        }
        // Cancelling runs no callback.
        new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.run(items[which]);
            }
        }).show();
    }
}
