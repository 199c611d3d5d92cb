/*
 * Carries a value and a preference onto the background scheduler, then hands them to
 * TextPreferenceHandler.applyValueOnUi, which posts the write to the main thread.
 */
package com.fenvolia.common.activity;

import android.preference.EditTextPreference;

final class DeferredValueRunnable implements Runnable {
	private final TextPreferenceHandler handler;
	private final String value;
	private final EditTextPreference preference;

	DeferredValueRunnable(TextPreferenceHandler handler, String value, EditTextPreference preference) {
		this.handler = handler;
		this.value = value;
		this.preference = preference;
	}
	
	@Override
	public void run() {
		handler.applyValueOnUi(value, preference);
	}
}
