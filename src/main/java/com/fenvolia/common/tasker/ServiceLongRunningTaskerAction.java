/*
 * Unbound service that runs Tasker actions. Each start command becomes a plug-in through the
 * subclass's factory and is fired with fireBase, and its result goes to one callback that signals
 * Tasker and then stops the service. An exception thrown while firing is reported and turned into
 * an error result for the same callback. The factory is built on first use, and context is set on
 * each start because the callback reads it.
 */
package com.fenvolia.common.tasker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.fenvolia.common.action.ContextIntentFunction;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common8.NotificationInfo;

import java.util.HashMap;

/**
 * Runs an action that Tasker waits for (result code 3 was returned on fire) and tells Tasker
 * through the completion intent when it is done, with its result code and variables.
 */
public abstract class ServiceLongRunningTaskerAction extends Service {
	/**
	 * Set in onStartCommand and read by the result callback when it calls signalFinish.
	 */
	protected Context context;
	/**
	 * Built on first use by getIntentFactoryNotNull and reused for later commands.
	 */
	private IntentTaskerPluginFactory<IntentTaskerActionPlugin> factory;

	protected abstract IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context context);

	protected abstract void notifyException(Exception e);

	protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactoryNotNull() {
		// Built once from this service and kept for the service's lifetime.
		if (factory == null) {
			factory = getIntentFactory(this);
		}
		return factory;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;
		// Runs before the intent is read, so whatever foreground setup it does comes before the
		// action is fired.
		NotificationInfo.startForegroundServiceIfNeeded(this, "Running Tasker Action", null);
		if (intent != null) {
			IntentTaskerActionPlugin taskerIntent = getIntentFactoryNotNull().get(intent);
			// An intent of no known plug-in type gives null, and then nothing is fired or
			// signalled for it.
			if (taskerIntent != null) {
				fireTaskerIntent(taskerIntent);
			}
		}
		// START_NOT_STICKY: if the process is killed, Android does not recreate the service just
		// to restart it.
		return START_NOT_STICKY;
	}

	protected void fireTaskerIntent(IntentTaskerActionPlugin taskerIntent) {
		try {
			// An action that answers at once runs the callback inside this call; a deferred action
			// runs it later from its own code.
			taskerIntent.fireBase(getResultCallback(taskerIntent));
		} catch (Exception e) {
			// The subclass reports the error first; an error result built from the exception then
			// goes through the usual callback, so Tasker is still sent a finish signal.
			notifyException(e);
			getResultCallback(taskerIntent).run(new ActionFireResult(e));
		}
	}

	protected ResultCallback<ActionFireResult> getResultCallback(final IntentTaskerActionPlugin taskerIntent) {
		return new ResultCallback<ActionFireResult>() {
			@Override
			public void run(ActionFireResult fireResult) {
				// Tasker is signalled before the service stops, so the completion intent goes out
				// while the service is still running.
				signalFinish(context, taskerIntent, fireResult);
				if (shouldStopOnSignalFinish()) {
					stopSelf();
				}
			}
		};
	}

	protected boolean shouldStopOnSignalFinish() {
		// Default true; a subclass returns false to keep the service running after an action
		// finishes.
		return true;
	}

	/**
	 * Sends the action's result code and its local variables to Tasker's completion intent.
	 */
	public static void signalFinish(Context context, final IntentTaskerActionPlugin taskerIntent, ActionFireResult fireResult) {
		// updateTaskerVars is given a function that builds a fresh map from the plug-in's local
		// variables, with false as its last argument; the Bundle it returns goes to Tasker.
		Bundle vars = BroadcastReceiverTasker.updateTaskerVars(context, taskerIntent, new ContextIntentFunction<Context, Intent, HashMap<String, String>>() {
			@Override
			public HashMap<String, String> call(Context callContext, Intent callIntent) {
				HashMap<String, String> map = new HashMap<String, String>();
				taskerIntent.fillLocalVarsAndValues(map);
				return map;
			}
		}, false);
		// TaskerPlugin's signalFinish reads the completion intent that Tasker attached to the
		// original fire intent, so the intent that fired the action has to be passed, not a new
		// one.
		TaskerPlugin.Setting.signalFinish(context, taskerIntent.originalIntent, fireResult.getFinishResultCode(), vars);
	}
}
