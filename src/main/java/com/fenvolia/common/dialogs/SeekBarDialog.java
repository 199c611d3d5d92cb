/*
 * Builds an AlertDialog holding a vertical LinearLayout with a SeekBar, and reports the bar's
 * position. createSeekBarDialog assembles the builder; showSeekBarDialog shows it, logging and
 * swallowing a BadTokenException when the window is gone. Ok passes the current progress to onOk,
 * Cancel runs onCancel, and each change of the bar's value is passed to onProgressChanged.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fenvolia.common.action.Callback;

public class SeekBarDialog {
    /**
     * Short form without a layout hook or a live progress callback.
     */
    public static void showSeekBarDialog(Context context, String title, String message, Integer initialProgress, Callback<Integer> onOk, Runnable onCancel){
        showSeekBarDialog(context, title, message, initialProgress, onOk, onCancel, null, null);
    }

    public static void showSeekBarDialog(
            Context context,
            String title,
            String message,
            Integer initialProgress,
            Callback<Integer> onOk,
            Runnable onCancel,
            Callback<LinearLayout> onLayout,
            final Callback<Integer> onProgressChanged){
        AlertDialog.Builder builder = createSeekBarDialog(context, title, message, initialProgress, onOk, onCancel, onLayout, onProgressChanged);
        try{
            builder.show();
        }
        catch (WindowManager.BadTokenException ex)
        {
            Log.v("AUTODIALOG", "Exception showing. Window already closed?");
        }
    }

    static AlertDialog.Builder createSeekBarDialog(
            Context context,
            String title,
            String message,
            Integer initialProgress,
            final Callback<Integer> onOk,
            final Runnable onCancel,
            Callback<LinearLayout> onLayout,
            final Callback<Integer> onProgressChanged) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final SeekBar seekBar = new SeekBar(context);
        // Set before the change listener is attached, so the initial value does not reach
        // onProgressChanged. Android clamps it to the bar's range, 0 to 100 by default.
        if (initialProgress!=null)
            seekBar.setProgress(initialProgress);

        // The hook runs while the layout is still empty, so views it adds sit above the seek bar,
        // which is added last.
        if (onLayout != null)
            onLayout.run(layout);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
                if (onProgressChanged != null)
                    onProgressChanged.run(progress);
            }
        });

        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the bar when Ok is pressed, so onOk gets the final position; for example,
                // 42 after dragging to 42.
                onOk.run(seekBar.getProgress());
            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onCancel!=null)
                    onCancel.run();
            }
        });

        // Back only has a listener when onCancel is set; otherwise it just closes the dialog.
        if (onCancel!=null)
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCancel.run();

                }
            });
        layout.addView(seekBar);

        builder.setView(layout);

        return builder;
    }
}
