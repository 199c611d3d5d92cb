/*
 * Edits inputs whose annotation allows multiple options, using a multi-select list whose entries
 * come from the inherited getOptions. Those entries are loaded on the io scheduler and applied on
 * the main thread. Values travel as one string: setInputValue joins the selected entries with
 * commas, and the initial value is split into a set for both the widget and Prefs.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.annotation.TargetApi;
import android.preference.MultiSelectListPreference;

import com.fenvolia.common.Prefs;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.reactive.rx.util.RxSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@TargetApi(11)
public class TaskerFieldEditorMultiOptions extends TaskerFieldEditorOptionsBase<MultiSelectListPreference> {
    public TaskerFieldEditorMultiOptions(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(context, inputMethod, parentObject);
    }

    @Override
    protected MultiSelectListPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod method) {
        MultiSelectListPreference multiSelectListPreference = new MultiSelectListPreference(context);
        // Disabled until the options have been loaded
        multiSelectListPreference.setEnabled(false);
        // Options are loaded through ioObservable and applied on the main thread. On error the
        // DialogRx consumer handles it, and the preference stays disabled.
        RxSchedulers.ioObservable().map(o -> getOptions(taskerInput, method)).observeOn(RxSchedulers.mainThreadScheduler()).subscribe(
                options -> {
                    multiSelectListPreference.setEnabled(true);
                    // Enabling happens only here, after a successful load; entries are built from
                    // each option's value and key.
                    ActivityConfigDynamic.setListPreferenceValues(multiSelectListPreference, options, option -> option.value, option -> option.key);
                },
                DialogRx.errorConsumer());
        return multiSelectListPreference;
    }

    @Override
    protected String getPreferenceValueSpecific() {
        // The joined order follows the iteration order of the returned set, so selections a and b
        // may give "a,b" or "b,a".
        return Util.listToString(new ArrayList<>(preference.getValues()), ",");
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        // Needs both the base type check and IsOptionsMultiple, so single-choice inputs of the
        // same type are left to other editors.
        return super.isRightType(inputMethod) && inputMethod.getTaskerInput().IsOptionsMultiple();
    }

    @Override
    protected void setPreferenceValue(String value) {
        ArrayList<String> values = Util.stringToList(value);
        // Duplicate entries collapse when the list is copied into the set.
        Set<String> newValues = new HashSet<>(values);
        this.preference.setValues(newValues);
    }

    @Override
    protected void setScreenPreference(String value) {
        ArrayList<String> values = Util.stringToList(value);
        Set<String> newValues = new HashSet<>(values);
        Prefs.setStringSet(context, getKey(), newValues);
    }
}
