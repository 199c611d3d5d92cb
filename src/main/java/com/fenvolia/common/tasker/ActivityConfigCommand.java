/*
 * Base preference screen for configuring a command-triggered action: a command text with
 * case-insensitive, exact and regex options, plus variable names and an array flag. Every change
 * to the command text, and every click on one of the three options, calls manageEnabledPrefs with
 * the current command; onCreate does the same once so the options start in the right state. When
 * building the variable list it adds names from the command regex and the Command variables, then
 * the user's variable names. Several inherited settings are fixed here, such as never lite and no
 * trial.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;

import com.fenvolia.common.R;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;

import java.util.ArrayList;

public abstract class ActivityConfigCommand<TIntent extends IntentCommand> extends PreferenceActivitySingleInAppFullVersion<TIntent> {

	protected EditTextPreference commandPref;
	protected CheckBoxPreference commandcaseinsensitivePref;
	protected CheckBoxPreference commandexactPref;
	protected CheckBoxPreference commandregexPref;
	protected EditTextPreference variablenamesPref;
	protected CheckBoxPreference variablearrayPref;

	/**
	 * Subclasses return false to leave the command-derived names and the Command variables out of
	 * the variable list.
	 */
	protected boolean addCommandVariables(TIntent taskerIntent) {
		return true;
	}

	@Override
	protected void fillManualVarNames(TIntent result, ArrayList<TaskerVariableClass> manualVarNames) {
		super.fillManualVarNames(result, manualVarNames);
		if (addCommandVariables(result)) {
			// Names derived from the command regex and the command text are added first, then the
			// variables declared on Command.
			fillRegexGroupNames(result.getCommandRegex(), result.getCommand(), manualVarNames);
			addVars(Command.class, manualVarNames);
		}
		// This always runs, so the user-listed variable names appear even when the command
		// variables are left out.
		fillVarNamesFromNamesAndValues(manualVarNames, result.getVariableNameList(), result.getVariableArray());

	}

	@Override
	protected boolean shouldFinishWithTaskerIntentAfterAds() {
		return false;
	}

	@Override
	protected boolean isResultValid(IntentCommand result) {
		return true;
	}

	@Override
	protected boolean isLite() {
		return false;
	}

	@Override
	public void isLiteWithCheck(ResultCallback<Boolean> callback) {
		callback.run(false);
	}


	@Override
	protected int getLayoutId() {
		return R.layout.config_command;
	}

	@Override
	protected String getVarNamePrefix() {
		return getString(R.string.config_Var_Prefix);
	}

	@Override
	protected boolean offerTrial() {
		return false;
	}

	@Override
	protected int isSynchronous(IntentCommand result) {
		// Returns the same 20000 for every result, whatever it contains.
		return 20000;
	}

	@Override
	protected boolean shouldPurchaseThroughAutoApps() {
		return true;
	}

	private OnPreferenceClickListener getChangeListenerSubject() {
		return new OnPreferenceClickListener() {
			// Shared by the three option checkboxes; it recomputes the enabled state from the
			// stored command text.
			public boolean onPreferenceClick(Preference preference) {
				manageEnabledPrefsCommand();
				return true;
			}
		};
	}

	@Override
	protected String getSeparateFullVersionPackageName() {
		return null;
	}

	protected void manageEnabledPrefsCommand() {
		// Reads the stored text; the change listener passes the new value instead, because Android
		// calls it before the preference stores that value.
		manageEnabledPrefsCommand(this.commandPref.getText());
	}

	protected void manageEnabledPrefsCommand(String commandDefined) {
		manageEnabledPrefs(commandDefined, R.string.config_CommandRegex, R.string.config_CommandExact, R.string.config_CommandCaseInsensitive);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commandPref = (EditTextPreference) findPreference(getString(R.string.config_Command));
		commandcaseinsensitivePref = (CheckBoxPreference) findPreference(getString(R.string.config_CommandCaseInsensitive));
		commandexactPref = (CheckBoxPreference) findPreference(getString(R.string.config_CommandExact));
		commandregexPref = (CheckBoxPreference) findPreference(getString(R.string.config_CommandRegex));
		variablenamesPref = (EditTextPreference) findPreference(getString(R.string.config_VariableNames));
		variablearrayPref = (CheckBoxPreference) findPreference(getString(R.string.config_VariableArray));

		commandPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String text = (String) newValue;
				manageEnabledPrefsCommand(text);
				return true;
			}
		});
		commandcaseinsensitivePref.setOnPreferenceClickListener(getChangeListenerSubject());
		commandexactPref.setOnPreferenceClickListener(getChangeListenerSubject());
		commandregexPref.setOnPreferenceClickListener(getChangeListenerSubject());

		// Applies the enabled state once for the saved command, so the screen opens consistent.
		manageEnabledPrefsCommand();

	}

	@Override
	protected boolean shouldCloseAfterAds() {
		return false;
	}

	@Override
	protected void notifyException(Throwable e) {
		com.fenvolia.common.Util.notifyException((Context) context, e);
	}
}
