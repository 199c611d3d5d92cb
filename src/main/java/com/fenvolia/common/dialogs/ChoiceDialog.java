/*
 * Offers single-choice list dialogs and two-button questions, answered through callbacks or, in
 * the blocking forms, returned. A ChoiceDialog instance wraps an AlertDialog builder over an array
 * of labels, and each tap records its index in selected. onConfirm is reached by a tap in
 * immediate mode, or by Ok otherwise. It turns the index into a label, a choice value or a Choice,
 * then dismisses the dialog. showChoice and choose post their dialog to the main thread and return
 * the result that the dialog's callbacks set.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvolia.common.App;
import com.fenvolia.common.BackgroundTask;
import com.fenvolia.common.BlockingHelper;
import com.fenvolia.common.CollectionUtil;
import com.fenvolia.common.MainThread;
import com.fenvolia.common.R;
import com.fenvolia.common.TaskRunner;
import com.fenvolia.common.Util;
import com.fenvolia.common.Worker;
import com.fenvolia.common.WorkerParams;
import com.fenvolia.common.activity.ActivityBlank;
import com.fenvolia.common.action.Callback;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.action.ValueFunction;
import com.fenvolia.common.dialogs.choice.ChoiceItem;
import com.fenvolia.common.dialogs.choice.ChoiceItems;
import com.fenvolia.common.lists.ListMapper;

public class ChoiceDialog implements DialogInterface.OnClickListener {
    AlertDialog.Builder builder;
    /**
     * Null when constructed from a plain String array; onConfirm then reports items[selected]
     * instead of a choice's value.
     */
    ChoiceList choices;
    String[] items;
    private AlertDialog dialog;
    /**
     * Index last tapped, seeded from startValue; -1 means nothing is checked.
     */
    private int selected = 0;
    /**
     * When true, a tap confirms at once and no Ok button is added.
     */
    private boolean immediate;
    /**
     * Set by showDialog; receives the label or, with a ChoiceList, the choice's value.
     */
    Callback<String> stringCallback;
    /**
     * Set only by show(Callback, Runnable); receives the Choice itself and needs choices to be
     * non-null.
     */
    Callback<Choice> choiceCallback;

    public ChoiceDialog(Context context, String title, String[] items, int startValue, boolean immediate){
        this.items = items;
        this.immediate = immediate;
        this.selected = startValue;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The builder reports taps to this object's onClick with the tapped index; a startValue of
        // -1 checks no item.
        builder.setSingleChoiceItems(items, startValue, this);
        this.builder = builder;
    }

    /**
     * Returns the index of the first choice whose isSelected is true, or -1 when none is. For
     * example, [A, B selected, C] gives 1.
     */
    private static int findSelectedIndex(ChoiceList choices) {
        Choice selected = CollectionUtil.getFirst(App.getContext(), choices, new ValueFunction<Choice, Boolean>() {
            @Override
            public Boolean call(Choice choice) throws Exception {
                return choice.isSelected();
            }
        });

        if (selected==null)
            return -1;
        else
            return choices.indexOf(selected);
    }

    /**
     * Labels come from each choice's getLabel in list order, so label index i maps to
     * choices.get(i). A startValue of -1 asks findSelectedIndex for the pre-checked item.
     */
    public ChoiceDialog(Context context, String title, final ChoiceList choices, int startValue, boolean immediate){
        this(context, title, ListMapper.mapList(choices, new ListMapper.Mapper<Choice, String>() {
            @Override
            public String run(Choice choice) {
                return choice.getLabel();
            }
        }).toArray(new String[choices.size()]), -1 == startValue ?findSelectedIndex(choices):startValue, immediate);
        this.choices = choices;
    }

    /**
     * Asks a question with two answers and runs the runnable of the one picked.
     */
    public static void show(Context context, String title, String message, String option1, String option2, final Runnable onOption1, final Runnable onOption2) {
        // Back or an outside touch closes the dialog without running either runnable.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(option1, (dialog, which) -> onOption1.run())
                .setNegativeButton(option2, (dialog, which) -> onOption2.run())
                .show();
    }

    /**
     * Asks with two buttons and blocks (not on the main thread) until one is picked: true for the
     * first, false for the second, null on back.
     */
    public static Boolean choose(final Context context, final String title, final String message, final String option1, final String option2) {
        // The first argument is 10 * 60 * 1000 = 600000 milliseconds, ten minutes. The dialog is
        // posted to the main thread, and each of its three outcomes passes true, false or null to
        // caller.setResult.
        return (Boolean) BlockingHelper.getNoExceptionsStatic(10 * 60 * 1000L, new ResultCallback<BackgroundTask.Result.Caller>() {
            @Override
            public void run(final BackgroundTask.Result.Caller caller) {
                new MainThread().post(new Runnable() {
                    @Override
                    public void run() {
                        TwoChoicesDialog.show(context, title, message, option1, option2, () -> caller.setResult(true), () -> caller.setResult(false), () -> caller.setResult(null));
                    }
                });
            }
        });
    }

    /**
     * Immediate single-choice list of items: a tap reports the item, back reports null. selected
     * is the index checked at first (the first item when null and the items select the first).
     */
    public static void show(Activity activity, String title, final ChoiceItems choices, Integer selected, final Callback<ChoiceItem> callback) {
        // Labels keep the items' order, so the dialog's index i is choices.get(i).
        String[] labels = new String[choices.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = choices.get(i).getLabel();
        }
        // An explicit selected wins. Otherwise the value is 0 when the items ask to select the
        // first, else -1 for no checked item; for example, selected null with isSelectFirst true
        // gives 0.
        int startValue = selected != null ? selected : (choices.isSelectFirst() ? 0 : -1);
        new ChoiceDialog(activity, title, labels, startValue, true).showDialog(new Callback<String>() {
            @Override
            public void run(String label) {
                // Maps the reported label back to an item by equality; with duplicate labels, the
                // first matching item is reported.
                for (ChoiceItem choice : choices) {
                    if (choice.getLabel().equals(label)) {
                        callback.run(choice);
                        return;
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.run(null);
            }
        });
    }

    public static Choice showChoice(Context context, String title, ChoiceList choices){
        // Uses a timeout of 15000 ms, that is 15 seconds.
        return showChoice(context, title, choices, 15000);
    }

    public static Choice showChoice(Context context, String title, ChoiceList choices, Integer timeOut){
        // A context that is not an Activity gets a themed blank activity to host the dialog, and
        // that activity is finished once the result is back.
        boolean realContext = Activity.class.isAssignableFrom(context.getClass());
        if (!realContext)
            context = ActivityBlank.themedContext(context, R.style.AutoDialogTheme);
        ChoiceDialogTask.ChoiceDialogParams params = new ChoiceDialogTask.ChoiceDialogParams(context, title, choices);
        params.setTimeOutMillis(timeOut);
        // Returns what the task reports: the tapped Choice, or null when the dialog is cancelled.
        Choice choice = new ChoiceDialogTask(new ChoiceDialogTask.ChoiceDialogWorker(params)).getNoExceptions();
        if (!realContext)
            ((Activity)context).finish();
        return choice;
    }

    /**
     * Reports the Choice itself. stringCallback is set to null, so only choiceCallback fires. This
     * needs the ChoiceList constructor, since onConfirm reads choices.
     */
    public void show(Callback<Choice> choiceCallback, Runnable onCancel){
        this.choiceCallback = choiceCallback;
        this.showDialog(null, onCancel);
    }
    public void showDialog(Callback<String> callback, final Runnable onCancel){
        this.stringCallback = callback;
        // Only non-immediate dialogs need Ok, because immediate ones confirm on the tap.
        if (!immediate) {
            builder.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onConfirm();
                        }
                    });
        }
        // Without onCancel there is no Cancel button; back still closes the dialog but reports
        // nothing.
        if (onCancel!=null) {
            builder.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onCancel.run();
                        }
                    });
        }

        try{
            dialog = builder.show();
            // Back and an outside touch cancel the dialog; the listener is attached after show, to
            // the created dialog.
            dialog.setCancelable(true);
            if (onCancel != null) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onCancel.run();
                    }
                });
            }
        }
        catch (RuntimeException ex)
        {
            // A failed show, such as one on a finished activity's window, is printed and
            // swallowed, so no callback runs.
            ex.printStackTrace();
        }
    }

    /**
     * Turns selected into the reported value: items[selected] for a plain array, the choice's
     * getValue for a ChoiceList, and the Choice itself for choiceCallback. Both callbacks fire if
     * both are set, and the dialog is dismissed after they run.
     */
    private void onConfirm() {

        if (stringCallback!=null)
        {
            if (choices==null)
                stringCallback.run(items[selected]);
            else
                stringCallback.run(choices.get(selected).getValue());
        }
        if (choiceCallback!=null)
        {
            choiceCallback.run(choices.get(selected));
        }


            Util.dismissDialog(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A tap records the item; only immediate mode also confirms at once, otherwise OK does.
        selected = which;
        if (immediate)
        {
            onConfirm();
        }
    }

    /**
     * Blocking wrapper used by showChoice: the params carry context, title and choices, and the
     * result type is Choice.
     */
    private static class ChoiceDialogTask extends TaskRunner<ChoiceDialogTask.ChoiceDialogParams, Void,Choice, ChoiceDialogTask.ChoiceDialogWorker>{


        public static class ChoiceDialogWorker extends Worker {

            @Override
            protected boolean doOnStart(WorkerParams params) throws Exception {
                return this.startDialog((ChoiceDialogParams)params);
            }

            public ChoiceDialogWorker(ChoiceDialogParams params) {
                super(params);
            }
            /**
             * Posts an immediate ChoiceDialog with the first item checked and returns true at
             * once. Because startValue is 0, findSelectedIndex is not used. A tap sets the tapped
             * Choice as the result; Cancel or back sets null.
             */
            protected boolean startDialog(final ChoiceDialogParams params) {
                new MainThread().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                new ChoiceDialog(params.context, params.title, params.choices, 0, true).show(new Callback<Choice>() {
                                    @Override
                                    public void run(Choice choice) {
                                        onResult(choice);

                                    }

                                    public void onResult(Choice result) {
                                        setResult(result);
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(null);
                                    }
                                });
                            }
                        }
                );
                return true;
            }

        }


        /**
         * Holds what startDialog needs; showChoice adds the timeout through setTimeOutMillis.
         */
        public static class ChoiceDialogParams extends WorkerParams {
            public ChoiceDialogParams(Context context, String title, ChoiceList choices) {
                this.context = context;
                this.title = title;
                this.choices = choices;
            }
            public Context context;
            private String title;
            private ChoiceList choices;
        }
        public ChoiceDialogTask(ChoiceDialogWorker worker) {
            super(worker);
        }

    }

}
