/*
 * Lets the event configuration screens share the full-version preference screen, typed with the
 * generic IntentTaskerPlugin.
 */
package com.fenvolia.autocast.activity;

import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

/**
 * Base of the event configuration screens; every configuration is accepted.
 */
public abstract class ConfigEventActivityBase extends PreferenceActivitySingleInAppFullVersion<IntentTaskerPlugin> {
	@Override
	protected boolean isResultValid(IntentTaskerPlugin result) {
		return true;
	}
}
