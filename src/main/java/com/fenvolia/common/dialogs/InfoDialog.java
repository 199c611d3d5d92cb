/*
 * Alert titled Info whose message is the hosting activity's title, with a single OK button that
 * just closes it.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Info about the screen being configured: its title, with an OK button.
 */
public class InfoDialog extends AlertDialog {
    public InfoDialog(Context context) {
        super(context);
        setTitle("Info");
        // A context that is not an activity leaves the message null.
        setMessage(context instanceof Activity ? ((Activity) context).getTitle() : null);
        setButton(DialogInterface.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
    }
}
