/*
 * Configures the AutoCast event condition. The Tasker variables it offers are the base's manual
 * names plus the variables the event model itself reports. Variable names use the prefix "ac".
 */
package com.fenvolia.autocast.activity;

import android.content.Intent;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.intent.IntentEvent;
import com.fenvolia.autocast.request.RequestReceiverEvent;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.TaskerVariableClass;

import java.util.ArrayList;

/**
 * Configuration activity for the event Intent.
 */
public class ActivityConfigEvent extends ConfigEventActivityBase {
	@Override
	protected Class<?> getLastUpdateClass() {
		return RequestReceiverEvent.class;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.config_event;
	}

	@Override
	protected String getVarNamePrefix() {
		return "ac";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected IntentTaskerPlugin instantiateTaskerIntent(Intent intent) {
		return newTaskerIntent(intent);
	}
	protected IntentEvent newTaskerIntent(Intent intent){
		return new IntentEvent(this,intent);
	}
	@Override
	protected IntentTaskerPlugin instantiateTaskerIntent() {
		return createTaskerIntent();
	}

	protected IntentEvent createTaskerIntent(){
		return new IntentEvent(this);
	}

	/**
	 * The base's names go in first and the model's own Tasker variables are appended after them,
	 * so both sets are offered.
	 */
	protected void fillVarNames(IntentEvent model,ArrayList<TaskerVariableClass> vars) {
		super.fillManualVarNames(model,vars);
		vars.addAll(model.getTaskerVariables());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void fillManualVarNames(IntentTaskerPlugin model,
			ArrayList manualVarNames) {
		fillVarNames((IntentEvent)model,manualVarNames);
	}

}
