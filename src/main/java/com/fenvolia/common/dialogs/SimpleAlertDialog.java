/*
 * Shows a message dialog with a single Ok button from any thread. On the main thread it shows at
 * once; elsewhere it posts the same call through MainThread. Ok runs onOk, and back or an outside
 * touch runs onCancel, each only when set.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvolia.common.MainThread;
import com.fenvolia.common.Util;

public class SimpleAlertDialog {
    public static void showDialog(Context context, String title, String message){
        showDialog(context, title, message, null);
    }

    public static void showDialog(Context context, String title, String message, Runnable onOk){
        showDialog(context, title, message, onOk, null);
    }
    public static void showDialog(final Context context, final String title, final String message, final Runnable onOk, final Runnable onCancel)
    {
        if (Util.isMainThread())
            showDialogNow(context, title, message, onOk, onCancel);
        else
            new MainThread().post(new Runnable() {
                @Override
                public void run() {
                    showDialogNow(context, title, message, onOk, onCancel);
                }
            });
    }

    /**
     * There is no Cancel button, so onCancel is reached only by cancelling the dialog; Ok closes
     * it without a cancel event.
     */
    private static void showDialogNow(final Context context, String title, String message, final Runnable onOk, final Runnable onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onOk!=null)
                    onOk.run();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancel!=null)
                    onCancel.run();
            }
        });
        // Any show failure, such as an activity that is already gone, is printed and swallowed, so
        // neither runnable runs.
        try{
            builder.show();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
