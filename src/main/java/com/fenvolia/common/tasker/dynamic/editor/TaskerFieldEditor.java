/*
 * Fills in the generic editor base from the TaskerInput annotation of a TaskerDynamicInputMethod.
 * Title, summary, hint, icon, visibility and default value all come from the annotation's resource
 * ids, resolved through the config activity. The annotation's OnPrefChanged name goes back to the
 * input method, which invokes it with the preference's context and the new value. Subclasses still
 * supply the preference widget and how its value is read and written.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public abstract class TaskerFieldEditor<T, TPreference extends Preference> extends
        TaskerFieldEditorBase<T, TPreference, TaskerDynamicInput.TaskerDynamicInputMethod, TaskerInput> {

    public TaskerFieldEditor(Class<T> cls,
                             ActivityConfigDynamic context,
                             TaskerDynamicInput.TaskerDynamicInputMethod inputMethod,
                             Object parentObject) {
        super(cls, context, inputMethod, parentObject);
    }

    @Override
    protected void addEditTextProperties(ActivityConfigDynamic context, EditTextPreference preference, TaskerInput taskerInput) {
        context.addEditTextProperties(preference, taskerInput);
    }

    @Override
    protected String doOnPrefChanged(TaskerInput taskerInput) {
        return taskerInput.OnPrefChanged();
    }

    @Override
    protected void doOnPreferenceChanged(Preference preference, Object newValue, String onPrefChanged) {
        inputMethod.callMethod(onPrefChanged, preference.getContext(), newValue);
    }

    @Override
    protected String getDefaultValue(TaskerInput taskerInput, String separator) {
        int defaultValueResId = taskerInput.DefaultValue();
        // A DefaultValue resource id wins; when isNotNull rejects it,
        // IntentTaskerActionPluginDynamic computes the default from the annotation and input
        // method, using the given separator.
        return TaskerDynamicInput.isNotNull(defaultValueResId) ? context.getString(defaultValueResId) : IntentTaskerActionPluginDynamic.getDefaultValue(taskerInput, inputMethod, separator);
    }

    @Override
    protected String getDescription(TaskerInput taskerInput) {
        return context.getString(taskerInput.Description());
    }

    @Override
    protected String getHint(TaskerInput taskerInput) {
        int hintResId = taskerInput.Hint();
        // Null when no Hint resource is set, which makes the base skip setting a hint.
        return TaskerDynamicInput.isNotNull(hintResId) ? context.getString(hintResId) : null;
    }

    @Override
    protected String getTitle(TaskerInput taskerInput) {
        return context.getString(taskerInput.Name());
    }

    @Override
    protected boolean isHidden(TaskerInput taskerInput) {
        return taskerInput.IsHidden();
    }

    @Override
    protected void setIcon(TaskerInput taskerInput) {
        int iconResId = taskerInput.Icon();
        // The preference keeps its own icon when the annotation gives no icon resource.
        if (TaskerDynamicInput.isNotNull(iconResId)) this.preference.setIcon(iconResId);
    }
}
