/*
 * Base of action plug-ins. The constructors pass straight to IntentTaskerPlugin, and the fire and
 * fireBase pairs let a subclass override either the synchronous or the callback form.
 * ServiceLongRunningTaskerAction calls fireBase(callback), which reaches whichever form the
 * subclass overrode.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.action.ResultCallback;

/**
 * A Tasker action. fire() answers at once; an action that answers later returns null there and
 * gives its result to the callback of fire(callback). Long-running actions name the service or
 * activity that runs them.
 */
public abstract class IntentTaskerActionPlugin extends IntentTaskerPlugin {

	public IntentTaskerActionPlugin(Context context) {
		super(context);
	}

	public IntentTaskerActionPlugin(Context context, Intent intent) {
		super(context, intent);
	}

	public IntentTaskerActionPlugin(Context context, boolean fillDefaultValuesAsync) {
		super(context, fillDefaultValuesAsync);
	}

	public IntentTaskerActionPlugin(Context context, String uri) {
		super(context, uri);
	}

	public IntentTaskerActionPlugin(Context context, Intent intent, boolean fromRegularIntent, boolean init, boolean fillDefaultValuesAsync) {
		super(context, intent, fromRegularIntent, init, fillDefaultValuesAsync);
	}

	/**
	 * What a setting option does to an on/off state; an option's stored value is its position.
	 */
	public enum SettingAction {
		/**
		 * Stored values are ordinals: 0 DontChange, 1 Enable, 2 Disable, 3 Toggle, so reordering
		 * or inserting constants changes the meaning of saved settings.
		 */
		DontChange, Enable, Disable, Toggle
	}

	/**
	 * Default answer is null; an action that answers at once overrides this.
	 */
	public ActionFireResult fire() {
		return null;
	}

	public void fire(ResultCallback<ActionFireResult> callback) {
		// The default callback form runs fire and passes its result on at once, so an action that
		// overrides only fire still works here, and a null result is passed through unchanged.
		callback.run(fire());
	}

	/**
	 * Forwards only, so overriding fire is enough to change it.
	 */
	public ActionFireResult fireBase() {
		return fire();
	}

	public void fireBase(ResultCallback<ActionFireResult> callback) {
		// Forwards to fire(callback), so the callback form a subclass overrides is the one that
		// runs.
		fire(callback);
	}

	public Class<?> getLongRunningServiceClass() {
		return null;
	}

	public Class<?> getLongRunningActivityClass() {
		return null;
	}

	public boolean isLongRunning() {
		// Long running when either hook names a class; both hooks default to null, so by default
		// an action is not long running.
		return getLongRunningServiceClass() != null || getLongRunningActivityClass() != null;
	}

	/**
	 * -1000 when the action runs without an ordered broadcast; otherwise the timeout in
	 * milliseconds that Tasker must give it.
	 */
	public int isOrderedBroadcastRequired() {
		// Default value: no ordered broadcast.
		return -1000;
	}
}
