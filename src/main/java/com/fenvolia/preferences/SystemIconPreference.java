/*
 * Only the XML-inflation constructor is given, so the preference can be declared in preference
 * XML; it adds no behaviour of its own.
 */
package com.fenvolia.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference whose value names one of the system's icons.
 */
public class SystemIconPreference extends Preference {
    public SystemIconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
