/*
 * Shows an instructions dialog with a "don't show again" checkbox whose state is kept in Prefs
 * under an id the caller gives. Every constructor funnels into the full one, which checks
 * shouldShow first. If the user opted out, it runs onClose at once and leaves builder null, so
 * show() and setInstructions do nothing. Otherwise it inflates the layout, picks buttons by which
 * runnables are set, and fills in the text; show() then posts the dialog to the main thread. Ok
 * and Close both save the checkbox before running their runnable, while back only runs onCancel.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvolia.common.App;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.MainThread;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;

public class InstructionsDialog{

    private boolean useHtml;
    private AlertDialog.Builder builder;
    /**
     * Set on the main thread by show's posted runnable, so it stays null until that runs.
     */
    private AlertDialog dialog;
    TextView textView;
    public InstructionsDialog(Context context, String id, String title, int instructionsId){
        this(context, id, title, instructionsId, null);
    }
    public InstructionsDialog(Context context, String id, String title, int instructionsId, Runnable onClose)
    {
        this(context, id, title, instructionsId, onClose, null);
    }
    public InstructionsDialog(Context context, String id, String title, int instructionsId, Runnable onClose, Runnable onNeutral){
        // A null context yields null instructions instead of a resource lookup.
        this(context, id, title,context!=null?context.getString(instructionsId):null, onClose, onNeutral);

    }
    public InstructionsDialog(Context context, String id, String title, String instructions, Runnable onClose, Runnable onNeutral) {
        this(context, id, title, instructions, false, onClose, onNeutral);
    }
    public InstructionsDialog(Context context, String id, String title, String instructions, boolean html, Runnable onClose, Runnable onNeutral) {
        this(context, id, title, instructions, html, onClose, onNeutral, null);
    }
    public InstructionsDialog(Context context, String id, String title, String instructions, boolean html, Runnable onClose, Runnable onNeutral, Runnable onCancel){
        this(context, id, title, instructions, html, onClose, onNeutral, onCancel, null, null);
    }
    public InstructionsDialog(Context context, final String id, final String title, String instructions, boolean html, final Runnable onClose, final Runnable onNeutral, final Runnable onCancel, String okbutton, String closebutton) {
        // Opted-out ids skip the dialog but still run onClose, so the caller's follow-up step
        // happens either way.
        if (!shouldShow(context, id)) {
            if (onClose != null)
                onClose.run();
            return;
        }
        this.useHtml = html;
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.instructions, null, false);

        textView = (TextView) view.findViewById(R.id.textViewInstructions);
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle(title);
        // Empty labels fall back to OK and Close.
        if (Util.isEmpty(okbutton))
            okbutton = "OK";
        if (Util.isEmpty(closebutton))
            closebutton = "Close";

        // Ok appears when there is an onNeutral to run or no onClose, so the dialog always has at
        // least one button. For example, onClose set with onNeutral null gives only Close.
        if (onNeutral != null || onClose == null)
            builder.setPositiveButton(okbutton, new PositiveClickListener(this, view, id, onNeutral));

        if (onClose != null)
            builder.setNegativeButton(closebutton, new NegativeClickListener(this, view, id, onClose));

        // Back or an outside touch runs only onCancel and never saves the checkbox.
        builder.setOnCancelListener(new CancelRunnableListener(onCancel));

        setInstructions(instructions);


    }

    final void onCloseClicked(View view, String id, Runnable onClose, DialogInterface dialog, int which) {
        saveDontShowAndRun(view, id, onClose);
    }

    final void onOkClicked(View view, String id, Runnable onOk, DialogInterface dialog, int which) {
        saveDontShowAndRun(view, id, onOk);
    }

    /**
     * Runs onCancel only when it is non-null; the dialog argument is not used.
     */
    static final void runCancel(Runnable onCancel, DialogInterface dialog) {
        if (onCancel!=null)
            onCancel.run();
    }

    /**
     * R.string.app_name is passed as the text's resource id and then replaced by instructions. The
     * text is plain, not HTML, and there are no callbacks.
     */
    public InstructionsDialog(Context context, String id, String pagetitle, String instructions) {
        this(context, id, pagetitle, R.string.app_name);
        setInstructions(instructions);
    }

    /**
     * True unless a previous Ok or Close saved false for this id; an id never saved defaults to
     * true.
     */
    public static boolean shouldShow(Context context, String id) {
        return Prefs.get(context, id, true);
    }

    /**
     * Saves false under id only when the box is ticked. An unticked box leaves the stored value
     * alone, so this method never undoes an earlier opt-out.
     */
    private void saveDontShowAndRun(View view, String id, Runnable onClose) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkboxDontShow);
        if (checkBox.isChecked())
            Prefs.set(App.getContext(), id, false);
        if (onClose != null)
            onClose.run();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        // A null builder means shouldShow was false in the constructor.
        if (builder == null)
            return;

        new MainThread().post(new Runnable() {
            @Override
            public void run() {
                dialog = builder.show();
            }
        });
    }

    public boolean isShowing() {
        // False both before the posted show has run and after dismissal.
        if (dialog != null)
            return dialog.isShowing();
        return false;
    }

    public void setInstructions(String instructions){
        // No-op when the layout was never inflated, that is, for an opted-out id.
        if (textView!=null)
        {
            if (this.useHtml)
                textView.setText(Html.fromHtml(instructions));
            else
                textView.setText(instructions);
        }
    }
}
