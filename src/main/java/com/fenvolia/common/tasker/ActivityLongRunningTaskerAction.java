/*
 * Host activity for a plugin action that needs an activity while it runs. onCreate builds the
 * action from the launching intent through the subclass factory, fires it once, and finishes when
 * the action's callback reports a result; that result is forwarded to
 * ServiceLongRunningTaskerAction.signalFinish. Activity results and resumes are passed on to the
 * action. A saved-state flag keeps a recreated activity from firing the action again; such an
 * activity only reattaches the callback.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common8.AndroidVersion;

public abstract class ActivityLongRunningTaskerAction extends Activity {
	protected abstract IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context c);

	protected Context context;
	protected IntentTaskerActionPlugin taskerIntent;

	/**
	 * The factory is created on first use and reused after that.
	 */
	private IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactoryNotNull() {
		if (factory == null) {
			factory = getIntentFactory(this);
		}
		return factory;
	}

	private Intent originalIntent;
	private IntentTaskerPluginFactory<IntentTaskerActionPlugin> factory;

	protected IntentTaskerActionPlugin instantiateTaskerIntent(Intent intent) {
		return getIntentFactoryNotNull().get(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		taskerIntent.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (AndroidVersion.isAtLeast(16)) {
			getWindow().setDimAmount(0);
		}
		originalIntent = this.getIntent();
		taskerIntent = instantiateTaskerIntent(originalIntent);

		final ResultCallback<ActionFireResult> callback = new ResultCallback<ActionFireResult>() {

			@Override
			public void run(final ActionFireResult fireResult) {
				signalFinish(taskerIntent, fireResult);

			}
		};
		// onSaveInstanceState always stores the flag, so any recreation with saved state skips
		// fireBase and only points the callback at this new instance.
		if (savedInstanceState != null && savedInstanceState.getBoolean(hasDoneAction)) {
			taskerIntent.setCallback(callback);
		} else {
			try {
				taskerIntent.setCallback(callback);
				taskerIntent.fireBase(callback);
			} catch (Exception e) {
				notifyException(e);
				signalFinish(taskerIntent, new ActionFireResult(false));
			}
		}
	}


	protected void notifyException(Exception e) {
		com.fenvolia.common.Util.notifyException(context, e);
	}

	@Override
	protected void onResume() {
		super.onResume();
		taskerIntent.onActivityResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(hasDoneAction, true);
	}

	/**
	 * The activity finishes first, then the result is sent to the service together with the action
	 * that produced it.
	 */
	protected void signalFinish(IntentTaskerActionPlugin topResult, ActionFireResult fireResult) {
		finish();
		ServiceLongRunningTaskerAction.signalFinish(context, topResult, fireResult);
	}

	private static final String hasDoneAction = "HAS_DONE_ACTION"; //$NON-NLS-1$

}
