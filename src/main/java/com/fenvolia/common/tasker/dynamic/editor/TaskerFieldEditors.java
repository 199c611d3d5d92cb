/*
 * Holds the editors of one screen and picks an editor per input. Group inputs get an anonymous
 * editor backed by a preference screen; other inputs are tried against a fixed list of candidates,
 * and the first one whose isRightType accepts is used. The two static convert methods turn stored
 * text into typed values and back, with String arrays joined by the input's separator.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.Preference;
import android.preference.SwitchPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import java.util.ArrayList;

/**
 * The editors of one config screen, and the choice of editor for an input by its type and
 * annotation. Values are converted to and from the text Tasker stores here.
 */
public class TaskerFieldEditors extends ArrayList<TaskerFieldEditorBase> {
    /**
     * One shared instance is used for both directions of String array conversion.
     */
    private static final StringConverterStringArray STRING_ARRAY_CONVERTER = new StringConverterStringArray();

    public static TaskerFieldEditorBase getFieldEditor(final ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, TaskerDynamicInput parentObject) {
        if (TaskerDynamicInput.isGroup(inputMethod.getTaskerInput())) {
            // A nested input is shown as its own screen; the activity fills its inputs into it.
            return new TaskerFieldEditor<Object, Preference>(Object.class, context, inputMethod, parentObject) {
                @Override
                protected Preference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod method) {
                    // Returns an empty screen that the activity later fills with the group's
                    // inputs.
                    return context.getPreferenceManager().createPreferenceScreen(context);
                }

                @Override
                protected Object getPreferenceValueSpecific() {
                    // A group has no value of its own, so reading it gives null and setting it
                    // does nothing.
                    return null;
                }

                @Override
                protected void setPreferenceValue(Object value) {
                }

                @Override
                protected void setScreenPreference(Object value) {
                }
            };
        }
        // Candidates are tried in array order and the first match wins, so the specific editors
        // come before the plain string editor at the end. All five are built on every call, even
        // though at most one is returned.
        TaskerFieldEditor[] editors = {
                new TaskerFieldEditorNoInput(context, inputMethod, parentObject),
                new TaskerFieldEditorMultiOptions(context, inputMethod, parentObject),
                new TaskerFieldEditorOptions(context, inputMethod, parentObject),
                new TaskerFieldEditorBoolean<SwitchPreference>(context, inputMethod, parentObject) {
                    @Override
                    protected SwitchPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod method) {
                        // The anonymous subclass only chooses SwitchPreference as the boolean
                        // editor's control.
                        return new SwitchPreference(context);
                    }
                },
                new TaskerFieldEditorString<Preference>(context, inputMethod, parentObject)};
        for (TaskerFieldEditor editor : editors) {
            if (editor.isRightType(inputMethod)) return editor;
        }
        // Null when no candidate accepts the input's type, so callers must handle a missing
        // editor.
        return null;
    }

    /**
     * No input of this app generates inputs at run time; their editors stay out of the build.
     */
    public static TaskerFieldEditorBase getFieldEditor(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicGeneratedInput generatedInput, TaskerDynamicInput parentObject) {
        return null;
    }

    public static <T> T convert(Class<T> cls, String value, String separator) {
        // Null text gives null for every type.
        if (value == null) return null;
        // Classes are compared by identity, and only String[], Boolean and String are known; any
        // other class, such as Integer, gives null rather than an exception.
        if (cls == String[].class) return (T) STRING_ARRAY_CONVERTER.convert(value, separator);
        // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1" read as
        // false.
        if (cls == Boolean.class) return (T) Boolean.valueOf(value);
        if (cls == String.class) return (T) value;
        return null;
    }

    public static String convert(TaskerDynamicInput.TaskerDynamicInputBase input) {
        Object value = input.getValue();
        // A null value stays null, so it is not turned into the text "null".
        if (value == null) return null;
        // Arrays are joined with the input's separator; any other value uses toString, so
        // Boolean.TRUE becomes "true", which convert reads back as true.
        if (value instanceof String[]) return STRING_ARRAY_CONVERTER.convert((String[]) value, input.getSeparator());
        return value.toString();
    }
}
