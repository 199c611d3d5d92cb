/*
 * Runs on the main thread after applyValueOnUi posts it, and performs the final
 * TextPreferenceHandler.writeValue, which appends to or replaces the preference text.
 */
package com.fenvolia.common.activity;

import android.preference.EditTextPreference;

final class SetValueRunnable implements Runnable {
	private final TextPreferenceHandler handler;
	private final String value;
	private final EditTextPreference preference;

	SetValueRunnable(TextPreferenceHandler handler, String value, EditTextPreference preference) {
		this.handler = handler;
		this.value = value;
		this.preference = preference;
	}
	
	@Override
	public void run() {
		handler.writeValue(value, preference);
	}
}
