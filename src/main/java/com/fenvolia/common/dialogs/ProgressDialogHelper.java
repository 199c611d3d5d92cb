/*
 * Shows an indeterminate progress dialog and hides it later, with both steps posted through a
 * MainThread worker. The static showProgress methods set cancelable before posting the show and
 * return the helper at once. The caller later calls dismiss, which posts a HideProgressRunnable
 * that calls dismissNow.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.fenvolia.common.MainThread;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;

public class ProgressDialogHelper {
    /**
     * Null until the posted show runs, and stays null if showing failed.
     */
    private ProgressDialog progressDialog;
    private boolean cancelable;
    private MainThread worker;

    public static ProgressDialogHelper showProgress(Activity context, String message, boolean cancelable) {
        return showProgress(context, context.getString(R.string.please_wait), message, cancelable);
    }
    public static ProgressDialogHelper showProgress(Activity context, String message) {
        return showProgress(context, context.getString(R.string.please_wait), message, false);
    }
    public static ProgressDialogHelper showProgress(Context context, String title, String message) {
        return showProgress(context, title, message, false);
    }
    public static ProgressDialogHelper showProgress(Context context, String title, String message, boolean cancelable) {
        ProgressDialogHelper dialog = new ProgressDialogHelper();
        dialog.setCancelable(cancelable);
        return dialog.showAsync(context, title, message);
    }

    public ProgressDialogHelper() {
        worker = new MainThread();
    }



    private ProgressDialogHelper showAsync(final Context context, final String title, final String message) {
        this.worker.post(new ShowProgressRunnable(this, context, title, message));
        return this;

    }

    final void showProgressDialog(Context context, String title, String message) {
        try {
            // The true argument makes the dialog indeterminate. cancelable is read here, when the
            // posted show runs, not when setCancelable was called.
            this.progressDialog = ProgressDialog.show(context, title, message, true, this.cancelable);
        }
        catch (WindowManager.BadTokenException ex)
        {
            Log.v("Dialog", ex.toString());
        }

    }

    public void dismiss() {
        dismiss(null);
    }
    public void dismiss(Runnable onDone){
        this.worker.post(new HideProgressRunnable(this, onDone));
    }

    final void dismissNow(Runnable onDone) {
        // onDone runs after the dismiss attempt whether or not a dialog was ever shown.
        Util.dismissDialog(progressDialog);
        if (onDone!=null)
            onDone.run();
    }

    public void setCancelable(boolean cancelable){
        this.cancelable = cancelable;

    }
}
