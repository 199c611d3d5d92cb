/*
 * Configures a device-settings action that accepts every configuration and adds no variables of
 * its own. Both overloads of fillManualVarNames and both overloads of isResultValid cast the model
 * to IntentDeviceSettings and forward to a single typed method. That gives subclasses one place to
 * override each behaviour.
 */
package com.fenvolia.autocast.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autocast.devicesettings.json.CurrentDeviceSettings;
import com.fenvolia.autocast.intent.IntentDeviceSettings;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.TaskerVariableClass;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;

import java.util.ArrayList;

public class ActivityConfigDeviceSettings extends ActivityConfigPlugin{
	protected IntentDeviceSettings createTaskerIntent(){
		return new IntentDeviceSettings(this);
	}
	protected IntentDeviceSettings newTaskerIntent(Intent intent){
		return new IntentDeviceSettings(this,intent);
	}
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
	

	/**
	 * Always true, so both isResultValid overloads accept any model.
	 */
	protected boolean isSettingsValid(IntentDeviceSettings model){
		return true;
	}

	protected void fillVarNames(IntentDeviceSettings model,ArrayList<TaskerVariableClass> vars) {
		// Calls the base version through super rather than this, so it does not loop back into the
		// overrides below; the list gets only the base's names.
		super.fillManualVarNames(model,vars);
		
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void fillManualVarNames(IntentTaskerPlugin model,
			ArrayList manualVarNames) {
		fillVarNames((IntentDeviceSettings)model,manualVarNames);
	}
	@Override
	protected void fillManualVarNames(IntentTaskerActionPluginDynamic model,
			ArrayList varNames) {
		fillVarNames((IntentDeviceSettings)model,varNames);
	}
	@Override
	protected Class<?> getLastUpdateClass() {
		return CurrentDeviceSettings.class;
	}
	@SuppressWarnings("unchecked")
	@Override
	protected IntentTaskerPlugin instantiateTaskerIntent(Intent intent) {
		return newTaskerIntent(intent);
	}
	@Override
	protected IntentTaskerPlugin instantiateTaskerIntent() {
		return createTaskerIntent();
	}
	@Override
	protected boolean isResultValid(IntentTaskerPlugin model) {
		return isSettingsValid((IntentDeviceSettings)model);
	}
	@Override
	protected boolean isResultValid(IntentTaskerActionPluginDynamic dynamicModel) {
		return isSettingsValid((IntentDeviceSettings) dynamicModel);
	}
	
}
