/*
 * Tasker event condition that tests the last received command message against a configured filter.
 * The filter is a text plus exact, case-insensitive and regex flags. The settings are stored as
 * Tasker values under keys registered in addKeysToList. isConditionSatisfied and
 * fillLocalVarsAndValues each fetch the last command from LastReceivedCommand on their own, then
 * call the shared Util matching helpers with the same filter arguments. The variable step also
 * assigns the command list to the configured variable names.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.ConfigResources;
import com.fenvolia.log.ActivityLogTabs;

import java.util.ArrayList;
import java.util.HashMap;

public class IntentCommand extends IntentTaskerConditionPlugin {

	public IntentCommand(Context context, Intent intent) {
		super(context, intent);
	}

	public IntentCommand(Context context) {
		super(context);
	}

	@Override
	protected void addKeysToList() {
		super.addKeysToList();
		addStringKey(ConfigResources.StringRes.config_Command);
		addBooleanKey(ConfigResources.StringRes.config_CommandCaseInsensitive);
		addBooleanKey(ConfigResources.StringRes.config_CommandExact);
		addBooleanKey(ConfigResources.StringRes.config_CommandRegex);
		addStringKey(ConfigResources.StringRes.config_VariableNames);
		addBooleanKey(ConfigResources.StringRes.config_VariableArray);
	}

	/**
	 * The superclass part comes first, and most labels here come from string resources.
	 */
	@Override
	protected void appendToStringBlurb(StringBuilder taskerCodeBlurb) {
		super.appendToStringBlurb(taskerCodeBlurb);
		appendIfNotNull(taskerCodeBlurb, "Command Filter", getCommand());
		appendIfNotNull(taskerCodeBlurb, context.getString(ConfigResources.StringRes.filter_CaseInsensitive), getCommandCaseInsensitive());
		appendIfNotNull(taskerCodeBlurb, context.getString(ConfigResources.StringRes.filter_Exact), getCommandExact());
		appendIfNotNull(taskerCodeBlurb, context.getString(ConfigResources.StringRes.filter_regex), getCommandRegex());
		appendIfNotNull(taskerCodeBlurb, getString(ConfigResources.StringRes.variablenames), getVariableNames());
		appendIfNotNull(taskerCodeBlurb, getString(ConfigResources.StringRes.variablearray), getVariableArray());
	}

	@Override
	protected LastReceivedCommand getLastReceivedUpdate() {
		return LastReceivedCommand.getLastReceivedCommand(context, this);
	}
	
	
	/**
	 * When no stored message exists, the result stays false and the message stays null, and the
	 * log line is still written. For example, with filter "go" it reads "'null' matches 'go':
	 * false".
	 */
	@Override
	public boolean isConditionSatisfied() {
		LastReceivedCommand commandStorage = getLastReceivedUpdate();
		boolean isMatch = false;
		String message = null;
		if (commandStorage != null && commandStorage.getUpdate() != null
				&& commandStorage.getUpdate().getMessage() != null) {
			message = commandStorage.getUpdate().getMessage();
			isMatch = com.fenvolia.common.Util.isMatch(context, message, getCommand(), "5!#!NIDA", getCommandExact(), getCommandCaseInsensitive(),
					getCommandRegex());
		}
		ActivityLogTabs.addLogIfSettingEnabled(context,
				String.format("'%s' matches '%s': %s", message,
						getCommand(), isMatch), true, ConfigResources.StringRes.config_system_logs, "Command Match");
		return isMatch;
	}

	

	/**
	 * Base variables are always filled. If no message was received, the method returns before any
	 * match variables are added.
	 */
	@Override
	public void fillLocalVarsAndValues(HashMap<String, String> varsAndValues) {
		super.fillLocalVarsAndValues(varsAndValues);
		LastReceivedCommand lastReceived = getLastReceivedUpdate();
		if (lastReceived==null || lastReceived.getUpdate() == null || lastReceived.getUpdate().getMessage()==null) return;
		Command update = lastReceived.getUpdate();
		String message = update.getMessage();
		com.fenvolia.common.Util.fillMatchVariables(context, message, getCommand(), "5!#!NIDA", getCommandExact(), getCommandCaseInsensitive(), getCommandRegex(), varsAndValues);
		if (getVariableNames() != null) {
			// Values come from the update's command list, not from the message text, and
			// getVariableArray is passed on with them.
			IntentTaskerActionPlugin.setVarsAndValuesFromNamesAndValues(varsAndValues,
					this.getVariableNameList(), update.getMessageAndCommand().getCommand(), getVariableArray());
		}
		
	}
	
	@Override
	protected String getVarNamePrefix() {
		return getString(ConfigResources.StringRes.config_Var_Prefix);
	}


	@Override
	protected Class<?> getConfigActivity() {
		return ActivityConfigCommand.class;
	}

	/**
	 * Reports this condition as an event to both Tasker checks.
	 */
	@Override
	protected boolean isTaskerEvent() {
		return true;
	}
	
	@Override
	protected boolean isEvent() {
		return true;
	}
	

	public String getCommand() {
		return this.getTaskerValue(ConfigResources.StringRes.config_Command);
	}

	public void setCommand(String command) {
		this.setTaskerValue(ConfigResources.StringRes.config_Command, command);
	}

	/**
	 * All three filter flags default to false when unset.
	 */
	public Boolean getCommandCaseInsensitive() {
		return this.getTaskerValue(
				ConfigResources.StringRes.config_CommandCaseInsensitive, false);
	}

	public void setCommandCaseInsensitive(Boolean commandCaseInsensitive) {
		this.setTaskerValue(
				ConfigResources.StringRes.config_CommandCaseInsensitive,
				commandCaseInsensitive);
	}

	public Boolean getCommandExact() {
		return this.getTaskerValue(
				ConfigResources.StringRes.config_CommandExact, false);
	}

	public void setCommandExact(Boolean commandExact) {
		this.setTaskerValue(ConfigResources.StringRes.config_CommandExact,
				commandExact);
	}

	public Boolean getCommandRegex() {
		return this.getTaskerValue(
				ConfigResources.StringRes.config_CommandRegex, false);
	}

	public void setCommandRegex(Boolean commandRegex) {
		this.setTaskerValue(ConfigResources.StringRes.config_CommandRegex,
				commandRegex);
	}

	public String getVariableNames() {
		return this
				.getTaskerValue(ConfigResources.StringRes.config_VariableNames);
	}

	public Boolean getVariableArray() {
		return this.getTaskerValue(
				ConfigResources.StringRes.config_VariableArray, false);
	}

	public void setVariableArray(Boolean variableArray) {
		this.setTaskerValue(ConfigResources.StringRes.config_VariableArray,
				variableArray);
	}

	public void setVariableNames(String variableNames) {
		this.setTaskerValue(ConfigResources.StringRes.config_VariableNames,
				variableNames);
	}

	/**
	 * Splits the stored names string with Util.splitToList.
	 */
	public ArrayList<String> getVariableNameList() {
		return com.fenvolia.common.Util.splitToList(getVariableNames());
	}

}
