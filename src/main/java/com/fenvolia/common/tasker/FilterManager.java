/*
 * Keeps a filter text preference and its option checkboxes (exact, regex, case-insensitive,
 * contains-all, invert) consistent with each other. The constructors find the preferences in one
 * of three ways: directly, through string resource ids, or through a property name plus suffix in
 * a dynamic config activity. Every constructor ends in init, which stores the preferences,
 * attaches listeners and runs one state pass. From then on, any text change or checkbox click runs
 * manageEnabledPrefs again. That pass clears and disables every option when the text is empty, and
 * otherwise enables each option only when no option that conflicts with it is checked.
 */
package com.fenvolia.common.tasker;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;

import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;

public class FilterManager {
	EditTextPreference filtertextPref;
	TwoStatePreference filtertextexactPref;
	TwoStatePreference filtertextregexPref;
	TwoStatePreference filtertextcaseinsensitivePref;
	TwoStatePreference filtertextcontainsallPref;
	TwoStatePreference filtertextinvertPref;
	private PreferenceActivitySingleInAppFullVersion activity;
	
	/**
	 * These suffixes are appended to a property name to form the keys of the companion checkboxes.
	 * For example, property "filter" gives the keys "filterExact", "filterRegex" and so on.
	 */
	public static final String EXACT = "Exact";
	public static final String REGEX = "Regex";
	public static final String CASE_INSENSITIVE = "CaseInsensitive";
	public static final String MATCHES_ALL = "MatchesAll";
	public static final String INVERT = "Invert";

	
	public FilterManager(PreferenceActivitySingleInAppFullVersion activity, EditTextPreference filtertextPref,  CheckBoxPreference filtertextexactPref,  CheckBoxPreference filtertextregexPref, CheckBoxPreference filtertextcaseinsensitivePref, CheckBoxPreference filtertextcontainsallPref, CheckBoxPreference filtertextinvertPref) {
		init(activity, filtertextPref, filtertextexactPref, filtertextregexPref, filtertextcaseinsensitivePref, filtertextcontainsallPref, filtertextinvertPref);
	}
	
	/**
	 * Looks up the text preference under propertyName itself and each checkbox under propertyName
	 * plus its suffix, all inside parent.
	 */
	public FilterManager(ActivityConfigDynamic activity, PreferenceGroup parent, String propertyName) {
		init(activity, (EditTextPreference) activity.getInputPreference(parent, propertyName, EditTextPreference.class), (TwoStatePreference)activity.getInputPreference(parent, propertyName + EXACT, CheckBoxPreference.class), (TwoStatePreference)activity.getInputPreference(parent, propertyName + REGEX, CheckBoxPreference.class), (TwoStatePreference)activity.getInputPreference(parent, propertyName + CASE_INSENSITIVE, CheckBoxPreference.class), (TwoStatePreference)activity.getInputPreference(parent, propertyName + MATCHES_ALL, CheckBoxPreference.class), (TwoStatePreference)activity.getInputPreference(parent, propertyName + INVERT, CheckBoxPreference.class));
	}

	/**
	 * Searches the whole preference screen for the filter preferences.
	 */
	public FilterManager(ActivityConfigDynamic activity, String propertyName) {
		this(activity, activity.getPreferenceScreen(), propertyName);
	}
	
	/**
	 * Searches inside the group whose key is built from inputName followed by "Settings".
	 */
	public FilterManager(ActivityConfigDynamic activity, String inputName, String propertyName) {
		this(activity, (PreferenceGroup) activity.findPreference(ActivityConfigDynamic.fixInputFieldName(inputName) + "Settings"), propertyName);
	}
	
	/**
	 * Resource ids become preference keys through getString. An id of 0 means that checkbox is
	 * absent and gives null, but the filter text id has no such check.
	 */
	public FilterManager(PreferenceActivitySingleInAppFullVersion activity, int filterstringId,  int filtertextexactId,  int filtertextregexId, int filtertextcaseinsensitiveId, int filtertextcontainsallId, int filtertextinvertPrefId) {
		this(activity, (EditTextPreference) activity.findPreference(activity.getString(filterstringId)), (CheckBoxPreference) (filtertextexactId!=0?activity.findPreference(activity.getString(filtertextexactId)):null),  (CheckBoxPreference) (filtertextregexId!=0?activity.findPreference(activity.getString(filtertextregexId)):null), (CheckBoxPreference)(filtertextcaseinsensitiveId!=0?activity.findPreference(activity.getString(filtertextcaseinsensitiveId)):null), (CheckBoxPreference) (filtertextcontainsallId!=0?activity.findPreference(activity.getString(filtertextcontainsallId)):null), (CheckBoxPreference)(filtertextinvertPrefId!=0?activity.findPreference(activity.getString(filtertextinvertPrefId)):null));
	
	}
	
	private void init(PreferenceActivitySingleInAppFullVersion activity, EditTextPreference filtertextPref, TwoStatePreference filtertextexactPref, TwoStatePreference filtertextregexPref, TwoStatePreference filtertextcaseinsensitivePref, TwoStatePreference filtertextcontainsallPref, TwoStatePreference filtertextinvertPref) {
		this.activity = activity;
		this.filtertextPref=filtertextPref;
		this.filtertextexactPref = filtertextexactPref;
		this.filtertextregexPref = filtertextregexPref;
		this.filtertextcaseinsensitivePref = filtertextcaseinsensitivePref;
		this.filtertextcontainsallPref = filtertextcontainsallPref;
		this.filtertextinvertPref = filtertextinvertPref;
		
		// Uses newValue rather than getText, because Android calls the change listener before the
		// new text is stored. Returning true lets the change be saved.
		filtertextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String newText = (String) newValue;
				manageMatchPrefs(newText);
				return true;
			}
		});
		
		// Each click listener calls the no-argument manageMatchPrefs, which reads the stored text
		// and the current checked states.
		filtertextexactPref.setOnPreferenceClickListener(getChangeListener());
		filtertextregexPref.setOnPreferenceClickListener(getChangeListener());
		filtertextcaseinsensitivePref.setOnPreferenceClickListener(getChangeListener());
		// Contains-all and invert are null-checked before a listener is attached.
		if (filtertextcontainsallPref !=null) filtertextcontainsallPref
				.setOnPreferenceClickListener(getChangeListener());
		if (filtertextinvertPref!=null) filtertextinvertPref.setOnPreferenceClickListener(getChangeListener());
		
		// Applies the rules once at setup, so the enabled states match the stored values as soon
		// as the screen opens.
		manageMatchPrefs();	
	}
	
	private Preference.OnPreferenceClickListener getChangeListener() {
		return new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				manageMatchPrefs();
				return true;
			}
		};
	}
	
	/**
	 * Follows the same rule as the resource-id constructor: an id of 0 gives null instead of a
	 * lookup.
	 */
	private static CheckBoxPreference getCheckbox(PreferenceActivitySingleInAppFullVersion activity, int checkboxId) {
		return checkboxId == 0 ? null : ((CheckBoxPreference)activity.findPreference(activity.getString(checkboxId)));
	}
		
	private void manageMatchPrefs() {
		String text = filtertextPref.getText();
		manageMatchPrefs(text);
	}
	
	private void manageMatchPrefs(String text) {
		manageEnabledPrefs(text,  filtertextregexPref, filtertextexactPref, filtertextcaseinsensitivePref, filtertextcontainsallPref, filtertextinvertPref);
	}

	/**
	 * Takes the preferences as arguments, so the same rules can be applied to any set of them. A
	 * null preference counts as unchecked and is skipped.
	 */
	public void manageEnabledPrefs(String text, TwoStatePreference regexPref, TwoStatePreference exactPref, TwoStatePreference caseinsensitivePref, TwoStatePreference containsAllPref, TwoStatePreference invertPref) {
		// All checked states are captured before any change is made, so every rule sees the states
		// as they were on entry.
		boolean regexChecked = regexPref != null ? regexPref.isChecked() : false;
		boolean exactChecked = exactPref != null ? exactPref.isChecked() : false;
		boolean caseinsensitiveChecked = caseinsensitivePref != null ? caseinsensitivePref.isChecked() : false;
		boolean containsAllChecked =  containsAllPref != null ? containsAllPref.isChecked() : false;
		boolean invertChecked = invertPref!=null ? invertPref.isChecked() : false;
		// Only null or "" counts as empty; text made only of spaces counts as filled.
		boolean textEmpty = text == null || text.equals("");
		
		// With no text, every option is unchecked as well as disabled, so no option value is kept
		// without a filter.
		if (textEmpty) {
			if (exactPref != null) {
				exactPref.setChecked(false);
				exactPref.setEnabled(false);
			}
			if (caseinsensitivePref!=null) {
				caseinsensitivePref.setChecked(false);
				caseinsensitivePref.setEnabled(false);
			}
			if (regexPref != null) {
				regexPref.setChecked(false);
				regexPref.setEnabled(false);
			}
			if (containsAllPref!=null) {
				containsAllPref.setChecked(false);
				containsAllPref.setEnabled(false);
			}
			if (invertPref!=null) {
				invertPref.setChecked(false);
				invertPref.setEnabled(false);
			}			
		}
		else {
			// Disabling never unchecks here. For example, if regex is checked, exact,
			// case-insensitive and contains-all become disabled. Regex itself stays enabled as
			// long as those three are unchecked.
			if (exactPref != null) {
				exactPref.setEnabled(!regexChecked && !containsAllChecked);
			}
			if (caseinsensitivePref!=null) {
				caseinsensitivePref.setEnabled(!regexChecked);
			}
			if (regexPref != null) {
				// Regex is blocked by any of the three options that conflict with it.
				regexPref.setEnabled(!exactChecked && !caseinsensitiveChecked && !containsAllChecked);
			}
			if (containsAllPref!=null) {
				containsAllPref.setEnabled(!exactChecked && !regexChecked);
			}		
			if (invertPref!=null) {
				// Invert conflicts with nothing, so it is enabled whenever text exists.
				invertPref.setEnabled(true);
			}
		}
	}
}
