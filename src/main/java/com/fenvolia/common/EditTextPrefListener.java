package com.fenvolia.common;

import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import java.util.ArrayList;

/**
 * Lets several click listeners share one text preference: each runs on a click, in the order
 * added.
 */
public class EditTextPrefListener implements OnPreferenceClickListener {
    private final ArrayList<OnPreferenceClickListener> listeners = new ArrayList<OnPreferenceClickListener>();

    public static EditTextPrefListener create(EditTextPreference editTextPreference, OnPreferenceClickListener listener) {
        EditTextPrefListener result = new EditTextPrefListener();
        result.addListener(listener);
        editTextPreference.setOnPreferenceClickListener(result);
        return result;
    }

    public void addListener(OnPreferenceClickListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean handled = false;
        for (OnPreferenceClickListener listener : listeners) {
            handled |= listener.onPreferenceClick(preference);
        }
        return handled;
    }
}
