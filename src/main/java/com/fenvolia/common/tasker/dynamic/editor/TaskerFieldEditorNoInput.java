/*
 * Editor for inputs without a value type: a plain Preference that acts as a button, because the
 * base installs a click listener that calls the input method and skips all value handling for such
 * inputs. Reading yields null, and both setters do nothing.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.Preference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class TaskerFieldEditorNoInput extends TaskerFieldEditor<Void, Preference> {
    public TaskerFieldEditorNoInput(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(Void.class, context, inputMethod, parentObject);
    }

    @Override
    protected Preference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod method) {
        return new Preference(context);
    }

    @Override
    protected Void getPreferenceValueSpecific() {
        return null;
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        // Compares against the primitive void type instead of using the base check against
        // Void.class.
        return inputMethod.getType() == Void.TYPE;
    }

    @Override
    protected void setPreferenceValue(Void value) {

    }

    @Override
    protected void setScreenPreference(Void value) {

    }
}
