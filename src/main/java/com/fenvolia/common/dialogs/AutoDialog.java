/*
 * Builds Android AlertDialogs with Ok and Cancel buttons that call back into Runnables or
 * Callbacks, and offers one blocking variant. The showDialog, showDialogWithCallbacks and show
 * methods build the dialog and show it at once on the calling thread. show() reuses
 * createDialogBuilder for its cancel listener and replaces both buttons. showDialogAndWait wraps
 * the dialog in a TaskRunner whose worker posts it to the main thread and reports true for Ok, or
 * false for Cancel or back, through setResult. It returns whatever getNoExceptions yields.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.WindowManager;

import com.fenvolia.common.MainThread;
import com.fenvolia.common.TaskRunner;
import com.fenvolia.common.Worker;
import com.fenvolia.common.WorkerParams;
import com.fenvolia.common.action.Callback;

public class AutoDialog {

    /**
     * Task that carries an AutoDialogParams into an AutoDialogWorker and yields a Boolean result.
     */
    private static class AutoDialogTask extends TaskRunner<AutoDialogTask.AutoDialogParams, Void,Boolean, AutoDialogTask.AutoDialogWorker>{


        public static class AutoDialogWorker extends Worker {

            @Override
            protected boolean doOnStart(WorkerParams params) throws Exception {
                return this.startDialog((AutoDialogParams)params);
            }

            public AutoDialogWorker(AutoDialogParams params) {
                super(params);
            }
            /**
             * Posts the dialog and returns true at once, before any answer exists. The answer
             * arrives later, when a button or back runs setResult: true for Ok, false for Cancel
             * or back, since createDialogBuilder routes both of those to the onCancel runnable.
             */
            protected boolean startDialog(final AutoDialogParams params) {
                new MainThread().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                showDialog(params.context, params.title, params.message, new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(true);
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(false);
                                    }
                                });
                            }
                        }
                );
                return true;
            }

        }


        /**
         * Holds the dialog's context, title and message for the worker; the enclosing worker reads
         * the private title and message directly.
         */
        public static class AutoDialogParams extends WorkerParams{
            public AutoDialogParams(Context context, String title, String message) {
                this.context = context;
                this.title = title;
                this.message = message;
            }
            public Context context;
            private String title;
            private String message;
        }
        public AutoDialogTask(AutoDialogWorker worker) {
            super(worker);
        }
    }

    /**
     * Ok-only variant: with a null onCancel, Cancel and back just close the dialog.
     */
    public static void showDialog(Context context, String title, String message, Runnable onOk){
        showDialog(context, title, message, onOk, null);
    }
    /**
     * Same layout as createDialogBuilder, but the callbacks receive the DialogInterface, so they
     * can act on the dialog itself. onCancel may be null; onOk is run without a check. Shows
     * directly, with no BadTokenException handling.
     */
    public static void showDialogWithCallbacks(Context context, String title, String message, final Callback<DialogInterface> onOk, final Callback<DialogInterface> onCancel){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onOk.run(dialog);
            }
        });


        // The Cancel button and back both route to onCancel, so a caller sees a single cancel
        // path.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onCancel != null)
                    onCancel.run(dialog);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancel != null)
                    onCancel.run(dialog);
            }
        });
        builder.show();
    }


    /**
     * Returns an unshown builder so callers can swap buttons before showing. The Cancel button and
     * a back or outside cancel both run onCancel when it is non-null.
     */
    static AlertDialog.Builder createDialogBuilder(Context context, String title, String message, final Runnable onOk, final Runnable onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onOk.run();
            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onCancel != null)
                    onCancel.run();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancel != null)
                    onCancel.run();
            }
        });
        return builder;
    }
    /**
     * Shows immediately. If the context's window is already gone, Android throws
     * BadTokenException, which is logged at verbose level and swallowed, so no callback ever runs.
     */
    public static void showDialog(Context context, String title, String message, Runnable onOk, final Runnable onCancel){
        AlertDialog.Builder builder = createDialogBuilder(context, title, message, onOk, onCancel);
        try{
            builder.show();
        }
        catch (WindowManager.BadTokenException ex)
        {
            Log.v("AUTODIALOG", "Exception showing. Window already closed?");
        }
    }
    /**
     * A dialog with two named buttons; onNo (optional) also runs on back.
     */
    public static void show(Context context, String title, String message, String yesText, String noText, final Runnable onYes, final Runnable onNo) {
        // Starts from createDialogBuilder only to keep its cancel listener, so back runs onNo. The
        // two setters below replace the Ok and Cancel buttons with the given texts.
        AlertDialog.Builder builder = createDialogBuilder(context, title, message, onYes, onNo);
        builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onYes.run();
            }
        });
        builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onNo != null)
                    onNo.run();
            }
        });
        builder.show();
    }

    // Shows the dialog on the main thread and waits for the user's answer
    public static Boolean showDialogAndWait(Context context, String title, String message){
        // The worker gets these params; the task's getNoExceptions then returns what the worker
        // set: true for Ok, false for Cancel or back.
        AutoDialogTask.AutoDialogWorker worker = new AutoDialogTask.AutoDialogWorker(new AutoDialogTask.AutoDialogParams(context, title, message));
        return new AutoDialogTask(worker).getNoExceptions();
    }
}
