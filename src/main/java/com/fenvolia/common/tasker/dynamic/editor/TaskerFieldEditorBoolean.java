/*
 * Shared base for two-state editors of boolean inputs such as check boxes and switches. The
 * widget's checked state is the value, and the initial value is also written to Prefs under the
 * editor's key.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.TwoStatePreference;

import com.fenvolia.common.Prefs;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public abstract class TaskerFieldEditorBoolean<TPreference extends TwoStatePreference> extends TaskerFieldEditor<Boolean, TPreference> {

    public TaskerFieldEditorBoolean(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(Boolean.class, context, inputMethod, parentObject);
    }

    @Override
    protected Boolean getPreferenceValueSpecific() {
        return this.preference.isChecked();
    }

    @Override
    protected void setPreferenceValue(Boolean value) {
        // A null value leaves the widget's current state alone, while setScreenPreference stores
        // false for null.
        if (value == null) return;
        this.preference.setChecked(value);
    }

    @Override
    protected void setScreenPreference(Boolean value) {
        if (value == null) {
            value = false;
        }
        Prefs.setBoolean(this.context, this.getKey(), value);
    }
}
