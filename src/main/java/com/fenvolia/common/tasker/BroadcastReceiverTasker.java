/*
 * Base receiver for plugin broadcasts. onReceive keeps the application context, records whether
 * the broadcast is ordered, and on API 11 and up takes a pending result so subclasses can answer
 * from another thread. Result-code and variable-bundle setters write to the pending result when
 * there is one, else to the receiver. updateTaskerVars turns a name-to-value map into a bundle of
 * %-prefixed strings.
 */
package com.fenvolia.common.tasker;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.action.ContextIntentFunction;
import com.fenvolia.common8.AndroidVersion;

import java.util.HashMap;
import java.util.Map;

public abstract class BroadcastReceiverTasker<TIntent extends IntentTaskerPlugin>
		extends
		BroadcastReceiver {

	protected Context context;
	protected PendingResult asyncResult;
	protected boolean orderedBroadcast;
	/**
	 * Created once, on first use, by getIntentFactoryNotNull.
	 */
	private IntentTaskerPluginFactory<TIntent> factory;

	private HashMap<String, String> getLocalVarAndValues(Context context,
			IntentTaskerPlugin taskerIntent) {
		HashMap<String, String> map = new HashMap<String, String>();
		taskerIntent.fillLocalVarsAndValues(map);
		return map;
	}

	protected abstract IntentTaskerPluginFactory<TIntent> getIntentFactory(
			Context context);

	/**
	 * Returning null makes updateGlobalVars do nothing; subclasses override it to supply global
	 * variables.
	 */
	protected HashMap<String, String> getGlobalVarAndValues(Context context,
			IntentTaskerPlugin taskerIntent) {
		return null;
	}

	/**
	 * Passes the context field, which is set only in onReceive, so the first call must come after
	 * it.
	 */
	protected IntentTaskerPluginFactory<TIntent> getIntentFactoryNotNull() {
		if (factory == null) {
			factory = getIntentFactory(context);
		}
		return factory;
	}

	@Override
	@TargetApi(11)
	public void onReceive(Context context, Intent intent) {
		this.context = context.getApplicationContext();
		// goAsync() takes the pending result, after which isOrderedBroadcast() answers false, so
		// the answer is kept first.
		orderedBroadcast = isOrderedBroadcast();
		if (AndroidVersion.isAtLeast(11)) {
			// From here the broadcast stays open until finishAsync calls finish on this pending
			// result.
			asyncResult = goAsync();
		}
	}

	@TargetApi(11)
	public void setResultCodeAsync(int resultCode) {
		if (asyncResult != null) {
			asyncResult.setResultCode(resultCode);
		} else {
			setResultCode(resultCode);
		}
	}

	protected boolean addNullVariables() {
		return false;
	}
	
	@TargetApi(11)
	public void setVariableBundleAsync(Bundle bundle) {
		if (bundle != null) {
			if (asyncResult != null)
				asyncResult.getResultExtras(true).putBundle(
						"net.dinglisch.android.tasker.extras.VARIABLES", bundle);
			else
				getResultExtras(true).putBundle(
						"net.dinglisch.android.tasker.extras.VARIABLES", bundle);
		}
	}

	@TargetApi(11)
	public void finishAsync() {
		// Without a pending result, the broadcast ends when onReceive returns, so nothing needs
		// finishing.
		if (asyncResult != null)
			asyncResult.finish();
	}

	@TargetApi(11)
	public void setVars(Context context, IntentTaskerPlugin taskerIntent) {
		updateGlobalVars(context, taskerIntent);
		setVariableBundleAsync(updateTaskerVars(context, taskerIntent));
	}

	private void updateGlobalVars(Context context,
			IntentTaskerPlugin intent) {
		HashMap<String, String> globalVarsAndValues = getGlobalVarAndValues(
				context, intent);
		if (globalVarsAndValues != null)
			Util.updateGlobalVars(context, globalVarsAndValues);
	}

	/**
	 * Builds the variables bundle: {"msg":"hi"} becomes "%msg"="hi". An empty or null map gives
	 * null, and so does an exception, which is passed to handleException.
	 */
	public static Bundle updateTaskerVars(final Context context, final Intent originalIntent, ContextIntentFunction<Context, Intent, HashMap<String,String>> getTaskerVarsFunction,boolean isAddNullVariables) {
		Bundle extrasToReturn = null;
		try {
			HashMap<String, String> taskerVarsHash = getTaskerVarsFunction.call(context, originalIntent);
			if (taskerVarsHash != null && taskerVarsHash.size() > 0) {
				extrasToReturn = new Bundle();
				for (Map.Entry<String, String> entry : taskerVarsHash.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					// Unless null variables are wanted, entries with a null value or a null or
					// empty key are skipped.
					if(!isAddNullVariables&&(value==null||key==null||key.equals("")))continue;
					extrasToReturn.putString("%" + key, value);
				}
			}
		} catch (Exception e) {
			com.fenvolia.common.Util.handleException(context,e);
			extrasToReturn = null;
		}
		return extrasToReturn;
	}
	
	/**
	 * Wraps getLocalVarAndValues as the function, so the plugin fills the map, and
	 * addNullVariables decides whether null entries are kept.
	 */
	protected Bundle updateTaskerVars(final Context context, final IntentTaskerPlugin originalIntent) {
		return updateTaskerVars(context, originalIntent, new ContextIntentFunction<Context, Intent, HashMap<String,String>>() {

			@Override
			public HashMap<String, String> call(Context callContext, Intent callIntent) throws Exception {
				return getLocalVarAndValues(context, originalIntent);
			}
		},addNullVariables());
	}

}
