/*
 * Builds one Android preference for one dynamic Tasker input and moves values between that
 * preference and the input method. getPreference must run first: it stores the object key and the
 * preference used later by getKey, setInputValue and the subclass hooks. It then sets listeners,
 * key, icon, text and dialog title through the abstract hooks, and for inputs that carry a value
 * it schedules the initial value on the main thread. setInputValue later reads the widget back
 * into the input method, and default strings become T through TaskerFieldEditors.convert with the
 * class given to the constructor.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.reactive.rx.util.RxSchedulers;

public abstract class TaskerFieldEditorBase<T, TPreference extends Preference,
        TInput extends TaskerDynamicInput.TaskerDynamicInputBase<TTaskerInput>, TTaskerInput extends TaskerInput>
{
    protected TInput inputMethod;
    protected ActivityConfigDynamic context;
    protected Object parentObject;
    private Class<T> cls;
    protected TPreference preference;
    protected abstract TPreference getPreferenceSpecific(TTaskerInput taskerInput, TInput inputMethod);
    protected abstract T getPreferenceValueSpecific();
    protected abstract void setPreferenceValue(T value);
    protected abstract void setScreenPreference(T value);
    protected abstract String getDescription(TTaskerInput taskerInput);
    protected abstract void addEditTextProperties(ActivityConfigDynamic context, EditTextPreference preference, TTaskerInput taskerInput);
    protected abstract String getHint(TTaskerInput taskerInput);
    protected abstract String getTitle(TTaskerInput taskerInput);
    protected abstract boolean isHidden(TTaskerInput taskerInput);
    protected abstract void setIcon(TTaskerInput taskerInput);
    protected abstract String doOnPrefChanged(TTaskerInput taskerInput);
    protected abstract void doOnPreferenceChanged(Preference preference, Object newValue, String onPrefChanged);
    protected abstract String getDefaultValue(TTaskerInput taskerInput, String separator);

    protected T getValueFromString(String s, String separator) {
        return TaskerFieldEditors.convert(getClss(), s, separator);
    }

    public TaskerFieldEditorBase(Class<T> cls, ActivityConfigDynamic context, TInput inputMethod, Object parentObject) {
        this.cls = cls;
        this.context = context;
        this.inputMethod = inputMethod;
        this.parentObject = parentObject;
    }

    public Class<T> getClss() {
        return cls;
    }

    /**
     * Accepts an input whose declared type is T or a subtype of it; for example, a String editor
     * accepts a String method but not an Integer one.
     */
    public boolean isRightType(TInput taskerDynamicInputMethod) {
        return getClss().isAssignableFrom(taskerDynamicInputMethod.getType());
    }

    /**
     * Suffix stored by getPreference so that the same input can get separate keys for different
     * objects.
     */
    private String objectKey;

    public String getKey() {
        String key = this.inputMethod.getKey();
        // An input key "volume" with object key "2" gives "volume2"; without an object key the
        // input key is used alone.
        return TaskerDynamicInput.isNotNull(objectKey) ? key + objectKey : key;
    }

    public Preference getPreference(String objectKey) {
        this.objectKey = objectKey;

        TaskerInput taskerInput = this.inputMethod.getTaskerInput();
        // A missing or hidden input produces no preference, and the preference field is left
        // unchanged.
        if (taskerInput == null || isHidden((TTaskerInput) taskerInput)) return null;

        preference = getPreferenceSpecific((TTaskerInput) taskerInput, this.inputMethod);
        String onPrefChanged = doOnPrefChanged((TTaskerInput) taskerInput);
        // The listener is installed only when the annotation names a handler. It stores the new
        // value in the input method before calling the handler, and returning true lets the
        // preference accept the change.
        if (TaskerDynamicInput.isNotNull(onPrefChanged)) {
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    TaskerFieldEditorBase.this.inputMethod.setValue(newValue);
                    doOnPreferenceChanged(preference, newValue, onPrefChanged);
                    return true;
                }
            });
        }

        // Inputs without a value type act as buttons that call the input method when clicked
        final boolean hasValue = this.inputMethod.getType() != Void.TYPE;

        if (!hasValue) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    TaskerFieldEditorBase.this.inputMethod.call(TaskerFieldEditorBase.this.context);
                    return true;
                }
            });
        }

        preference.setKey(getKey());
        setIcon((TTaskerInput) taskerInput);

        // Extra text properties and the hint apply only to EditTextPreference and its subclasses.
        if(EditTextPreference.class.isAssignableFrom(preference.getClass())) {
            EditTextPreference editTextPreference = (EditTextPreference) preference;

            addEditTextProperties(this.context, editTextPreference, (TTaskerInput) taskerInput);
            String hint = getHint((TTaskerInput) taskerInput);
            if (Util.isNotEmpty(hint)) {
                editTextPreference.getEditText().setHint(hint);
            }
        }

        String title = getTitle((TTaskerInput) taskerInput);
        preference.setTitle(title);

        String description = getDescription((TTaskerInput) taskerInput);
        if (Util.isNotEmpty(description)) {
            preference.setSummary(description);
        }
        // Dialog preferences reuse the title for their dialog.
        if (DialogPreference.class.isAssignableFrom(preference.getClass())) {
            DialogPreference dialogPreference = (DialogPreference) preference;
            dialogPreference.setDialogTitle(title);
        }
        // Button-like inputs skip the initial value step entirely.
        if (!hasValue) return preference;

        // Fall back to the default value when the input has no value yet
        RxSchedulers.runOnMainThread(() -> {
            final Object preferenceValue = this.inputMethod.getValue();
            String separator = this.inputMethod.getSeparator();
            String defaultValue = getDefaultValue((TTaskerInput) taskerInput, separator);
            // The current value is kept whenever it is non-null or no default exists. Otherwise
            // the default string is converted; for example, a null value with default "5" uses
            // getValueFromString("5", separator). Both the widget and the screen preference then
            // receive the same object, which may be null.
            final Object objectToUse = (preferenceValue != null || !Util.isNotEmpty(defaultValue))? preferenceValue:getValueFromString(defaultValue, separator);
            setPreferenceValue((T) objectToUse);

            setScreenPreference((T) objectToUse);
        });

        return this.preference;
    }

    public TPreference getStoredPreference() {
        return preference;
    }

    public T setInputValue() {
        // Returns null before getPreference has built a widget or when the input has no input
        // side. If setValue fails, the error goes through Util.handleException and the value is
        // still returned.
        if (preference == null || !inputMethod.hasInput()) return null;
        T value = getPreferenceValueSpecific();
        try {
            this.inputMethod.setValue(value);
        } catch (Exception e) {
            e.printStackTrace();
            Util.handleException(this.context, e);
        }
        return value;
    }
}
