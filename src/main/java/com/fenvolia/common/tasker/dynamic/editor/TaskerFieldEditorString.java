/*
 * String editor whose default preference is an EditTextPreference; its getter and setter move the
 * text in and out of it.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

/**
 * Editor of String inputs: a text field, or a list in the option editors that extend it.
 */
public class TaskerFieldEditorString<TPreference extends Preference> extends TaskerFieldEditor<String, TPreference> {
    public TaskerFieldEditorString(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        // String.class is the value type handed to the base editor.
        super(String.class, context, inputMethod, parentObject);
    }

    @Override
    protected TPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        // The cast is unchecked: an EditTextPreference is returned whatever TPreference is, so a
        // subclass with another preference type must override this.
        return (TPreference) new EditTextPreference(context);
    }

    @Override
    protected String getPreferenceValueSpecific() {
        // Assumes preference is an EditTextPreference, as does setPreferenceValue; a subclass with
        // another preference must override both, or the casts fail.
        return ((EditTextPreference) preference).getText();
    }

    @Override
    protected void setPreferenceValue(String value) {
        ((EditTextPreference) preference).setText(value);
    }

    @Override
    protected void setScreenPreference(String value) {
    }
}
