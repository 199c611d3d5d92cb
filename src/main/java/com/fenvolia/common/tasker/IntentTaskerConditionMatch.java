/*
 * Match data that writes itself into an outgoing intent through applyToIntent.
 */
package com.fenvolia.common.tasker;

import android.content.Intent;

/**
 * Data that travels with a REQUEST_QUERY so the query can be matched to it.
 */
public interface IntentTaskerConditionMatch {
	void applyToIntent(Intent intent);
}
