/*
 * Base of condition and event plug-ins. Subclasses decide isConditionSatisfied, may answer a query
 * themselves, and may expose the last update they received; the base keeps the message id that
 * links a query to its request.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common8.TimedUpdate;

/**
 * A Tasker condition or event. The message id is the one Tasker passes through from the
 * REQUEST_QUERY that asked for this query, -1 when there is none.
 */
public abstract class IntentTaskerConditionPlugin extends IntentTaskerPlugin {
	private int messageId = -1;

	public IntentTaskerConditionPlugin(Context context) {
		super(context);
	}

	public IntentTaskerConditionPlugin(Context context, Intent intent) {
		super(context, intent);
	}

	public abstract boolean isConditionSatisfied();

	/**
	 * Forwards only, so overriding isConditionSatisfied is enough.
	 */
	public boolean isConditionSatisfiedBase() {
		return isConditionSatisfied();
	}

	/**
	 * True when the plug-in answered the query itself.
	 */
	public boolean onCalledByBroadcastReceiverQuery(Intent intent) {
		// Default false leaves the query to the caller's usual handling.
		return false;
	}

	/**
	 * Both kind flags default to false, so a subclass is a plain condition unless it overrides
	 * them.
	 */
	protected boolean isEvent() {
		return false;
	}

	protected boolean isTaskerEvent() {
		return false;
	}

	protected TimedUpdate getLastReceivedUpdate() {
		return null;
	}

	/**
	 * The last received update's own Tasker variables come first.
	 */
	@Override
	public void fillLocalVarsAndValues(java.util.HashMap<String, String> vars) {
		// The base variables are filled first, and the update then adds its own under the
		// plug-in's variable prefix.
		super.fillLocalVarsAndValues(vars);
		TimedUpdate lastUpdate = getLastReceivedUpdate();
		// With no update received yet, only the base variables are filled.
		if (lastUpdate != null)
			lastUpdate.addVariables(vars, getVarNamePrefix());
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
}
