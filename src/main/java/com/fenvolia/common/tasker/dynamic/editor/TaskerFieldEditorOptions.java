package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.ListPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.reactive.rx.util.RxSchedulers;

/**
 * List editor whose entries are filled in after the options finish loading.
 */
public class TaskerFieldEditorOptions extends TaskerFieldEditorOptionsBase<ListPreference> {

    public TaskerFieldEditorOptions(ActivityConfigDynamic activityConfigDynamic, TaskerDynamicInput.TaskerDynamicInputMethod method, Object parentObject) {
        super(activityConfigDynamic, method, parentObject);
    }

    @Override
    protected ListPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod method) {
        ListPreference preferenceList = new ListPreference(context);
        // Disabled until the options have been loaded
        preferenceList.setEnabled(false);
        // The options are fetched in a separate chain, so the preference is returned before they
        // arrive. Load errors go to DialogRx.errorConsumer(), and the list then stays disabled.
        RxSchedulers.ioObservable().map((r) -> {
            return getOptions(taskerInput, method);
        }).observeOn(RxSchedulers.mainThreadScheduler()).subscribe(models -> {
            preferenceList.setEnabled(true);
            ActivityConfigDynamic.setListPreferenceValues(preferenceList, models, (model) -> model.value, (model) -> model.key);
        }, DialogRx.errorConsumer());
        return preferenceList;
    }

    @Override
    protected String getPreferenceValueSpecific() {
        return preference.getValue();
    }

    @Override
    protected void setPreferenceValue(String value) {
        preference.setValue(value);
    }
}
