/*
 * Implements the per-field hooks of TaskerFieldEditorBase for generated inputs. The title,
 * description, hint, default value and icon are all read directly from a TaskerInputGenerated, and
 * edit-text setup is handed to the activity. Generated fields are never hidden, and a preference
 * change triggers no extra work.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditorBase;

public abstract class TaskerFieldEditorGenerated<T, TPreference extends Preference> extends TaskerFieldEditorBase<T, TPreference, TaskerDynamicInput.TaskerDynamicGeneratedInput, TaskerInputGenerated> {
    public TaskerFieldEditorGenerated(Class<T> fieldType, ActivityConfigDynamic activity, TaskerDynamicInput.TaskerDynamicGeneratedInput fieldAnnotation, Object target) {
        super(fieldType, activity, fieldAnnotation, target);
    }

    @Override
    protected void setIcon(TaskerInputGenerated taskerInputGenerated) {
        Bitmap icon = taskerInputGenerated.getIcon();
        // The icon is set only when one is present; otherwise the preference keeps whatever icon
        // it already has.
        if (Util.isNotNull(icon)) {
            preference.setIcon(new BitmapDrawable(context.getResources(), icon));
        }
    }

    @Override
    protected String getTitle(TaskerInputGenerated taskerInputGenerated) {
        return taskerInputGenerated.getTitle();
    }

    @Override
    protected String getDescription(TaskerInputGenerated taskerInputGenerated) {
        return taskerInputGenerated.getDescription();
    }

    @Override
    protected void addEditTextProperties(ActivityConfigDynamic activityConfigDynamic, EditTextPreference edit, TaskerInputGenerated taskerInputGenerated) {
        // The activity applies its own edit-text configuration using the generated input's
        // properties.
        activityConfigDynamic.addEditTextProperties(edit, taskerInputGenerated);
    }

    @Override
    protected String getHint(TaskerInputGenerated taskerInputGenerated) {
        return taskerInputGenerated.getHint();
    }

    @Override
    protected String getDefaultValue(TaskerInputGenerated taskerInputGenerated, String taskerVariableValue) {
        // The default always comes from the generated input, so the passed Tasker variable value
        // is ignored.
        return taskerInputGenerated.getDefaultValue();
    }

    @Override
    protected boolean isHidden(TaskerInputGenerated taskerInputGenerated) {
        // Generated inputs are always shown.
        return false;
    }

    /**
     * No extra handling runs when the preference changes.
     */
    @Override
    protected void doOnPreferenceChanged(Preference preference, Object newValue, String taskerVariableValue) {
    }

    @Override
    protected String doOnPrefChanged(TaskerInputGenerated taskerInputGenerated) {
        // Null is returned here for every generated input.
        return null;
    }
}
