/*
 * Shows a text entry dialog and reports the typed text or a cancel. Every overload reaches the
 * full method, which wraps an EditText in a padded LinearLayout and sets Ok and Cancel. It uses
 * the confirmed flag with a dismiss listener, so every way of closing other than Ok counts as a
 * cancel. The dialog is created, shown and returned, so callers can dismiss it, and a dismiss by
 * the caller also runs onCancel.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvolia.common.App;
import com.fenvolia.common.Dimensions;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Callback;

public class TextInputDialog {
    public static AlertDialog showInputDialog(Context context, String title, String message, final String initialValue, final Callback<String> callback){
        return showInputDialog(context, title, message, initialValue, callback, null);
    }

    public static AlertDialog showInputDialog(Context context, String title, String message, final String initialValue, final Callback<String> callback, Runnable onCancel){
        return showInputDialog(context, title, message, initialValue, callback, onCancel, false);
    }

    public static AlertDialog showInputDialog(Context context, String title, String message, final String initialValue, final Callback<String> callback, Runnable onCancel, boolean password){
        return showInputDialog(context, title, message, initialValue, callback, onCancel, password, null);
    }
    public static AlertDialog showInputDialog(final Context context, String title, String message, final String initialValue, final Callback<String> callback, final Runnable onCancel, boolean password, Drawable icon)  {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        final LinearLayout view = new LinearLayout(context);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        view.setLayoutParams(layoutParams);
        final EditText input = new EditText(context);
        // Caps the field's height at 500 converted by Dimensions.toPx with the app context, while
        // the side padding of 16 is converted with the dialog's context.
        input.setMaxHeight(Dimensions.toPx(App.getContext(), 500));
        input.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setPadding(Dimensions.toPx(context, 16), 0, Dimensions.toPx(context, 16), 0);
        if (password) {
            //this will hide password
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (icon != null)
            builder.setIcon(icon);

        view.addView(input);
        builder.setView(view);

        // Set when the user confirms, so the dismiss that follows is not treated as a cancel. Each
        // dialog has its own flag, so a dialog opened from the OK callback cannot clear it.
        final boolean[] confirmed = {false};
        // AlertDialog buttons dismiss the dialog after onClick returns, so confirmed is already
        // true when the dismiss listener runs.
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText()
                                .toString();
                        // Set before the callback, so a dismiss the callback causes is not
                        // reported as a cancel.
                        confirmed[0] = true;
                        callback.run(value);
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing leaves confirmed false, so the dismiss listener runs
                        // onCancel; the Cancel button needs no other handling.
                        Util.dismissDialog(dialog);
                    }
                });
        // With an initial value, the whole text is selected on focus, so typing replaces it.
        if (initialValue != null) {
            input.setText(initialValue);
            input.setSelectAllOnFocus(true);
        }
        // create rather than show, so the dismiss and focus listeners are attached before the
        // dialog appears.
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!confirmed[0] && onCancel != null)
                    onCancel.run();
                // Cleared after every dismiss, so a dismiss of a reshown dialog counts as a cancel.
                confirmed[0] = false;
            }
        });
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Forces the soft keyboard open when the field gains focus; getWindow is
                    // available because the dialog has already been created.
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

            }
        });
        dialog.show();
        return dialog;
    }
}
