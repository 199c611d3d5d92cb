/*
 * Backs a preference screen that edits the settings of a plugin configuration and hands them back
 * as a result Intent. onCreate loads the preference layout and caches a typed plugin intent built
 * from the launching Intent. It then copies each of that intent's keyed values into the matching
 * widget and into shared preferences. On back, or after ads, finishWithTaskerIntent builds a fresh
 * intent from the saved preferences, adds the supported output variable list and the timeout,
 * validates it, and either returns it with RESULT_OK or asks before cancelling. Both directions
 * walk the intent's key list and dispatch on each preference's exact widget class through the
 * DoDependendingOnPrefType callbacks.
 */
package com.fenvolia.common.tasker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.RingtonePreference;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.fenvolia.tracking.TaskerTracker;
import com.fenvolia.analytics.AnalyticsHelper;
import com.fenvolia.preferences.SystemIconPreference;
import com.fenvolia.common.AdsManager;
import com.fenvolia.common.AppInfo;
import com.fenvolia.common.AppList;
import com.fenvolia.common.CollectionUtil;
import com.fenvolia.common.EditTextPrefListener;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.BackgroundTask2;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.lists.ListMapper;
import com.fenvolia.common.controls.ListController;
import com.fenvolia.common.items.ListItem;
import com.fenvolia.common.dialogs.InterstitialAds;
import com.fenvolia.common.dialogs.TagPickerDialog;
import com.fenvolia.common.dialogs.InstructionsDialog;
import com.fenvolia.common.dialogs.SimpleAlertDialog;
import com.fenvolia.common.dialogs.AutoDialog;
import com.fenvolia.common8.AndroidVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply the typed intent through the two instantiateTaskerIntent methods, the layout
 * through getLayoutId and the acceptance rule through isResultValid. The remaining protected
 * methods are optional hooks with defaults.
 */
public abstract class PreferenceActivitySingle <TIntent extends IntentTaskerPlugin> extends PreferenceActivity {
	/**
	 * Holds one listener wrapper per preference key, so filling the same edit text preference
	 * again adds listeners to the existing wrapper instead of creating another.
	 */
	private HashMap<String, EditTextPrefListener> editTextPrefsListeners = new HashMap<String, EditTextPrefListener>();
	/**
	 * Array form: wraps the items with Arrays.asList and adds no "none" option.
	 */
	public static <T> void setListPreferenceValues(ListPreference preference, T[]items, ListMapper.Mapper<T, String> stringConvert, ListMapper.Mapper<T, String> valueConvert) {
		setListPreferenceValues(preference, Arrays.asList(items), stringConvert, valueConvert, null);
	}
	public static <T, TList extends ArrayList<T>> void setListPreferenceValues(ListPreference preference, TList items, ListMapper.Mapper<T, String> stringConvert, ListMapper.Mapper<T, String> valueConvert) {
		setListPreferenceValues(preference, items, stringConvert, valueConvert, null);
	}
	
	/**
	 * Labels come from stringConvert and stored values from valueConvert, both mapped in the same
	 * item order, so entry i pairs with value i. With withOptionNone set, a first entry with that
	 * label and an empty value goes ahead of the items; items A,B with "None" give entries
	 * None,A,B. A null preference is ignored.
	 */
	public static <T, TList extends List<T>> void setListPreferenceValues(ListPreference preference, TList items, ListMapper.Mapper<T, String> stringConvert, ListMapper.Mapper<T, String> valueConvert, String withOptionNone) {
		if (preference == null) return;

		List<String> entryList = ListMapper.map(items,stringConvert);
		List<String> entryValueList = ListMapper.map(items,valueConvert);
		if (withOptionNone != null) {
			entryList.add(0, withOptionNone);
			entryValueList.add(0, "");
		}
		String[] entries = entryList.toArray(new String[entryList.size()]);
		String[] entryValues = entryValueList.toArray(new String[entryValueList.size()]);
		preference.setEntryValues(entryValues);
		preference.setEntries(entries);
	}


	/**
	 * Same label/value pairing as the ListPreference form, but without a "none" option.
	 */
	@SuppressLint("NewApi")
	public static <T, TList extends List<T>> void setListPreferenceValues(MultiSelectListPreference preference, TList items, ListMapper.Mapper<T, String> stringConvert, ListMapper.Mapper<T, String> valueConvert) {
		if (preference == null) return;

		List<String> entryList = ListMapper.map(items,stringConvert);
		List<String> entryValueList = ListMapper.map(items,valueConvert);
		String[] entries = entryList.toArray(new String[entryList.size()]);
		String[] entryValues = entryValueList.toArray(new String[entryValueList.size()]);
		preference.setEntryValues(entryValues);
		preference.setEntries(entries);
	}
		
	public static void setMultiListApps(Context context, MultiSelectListPreference listPreference, String textAfterLoad) {
		setMultiListApps(context, listPreference, textAfterLoad, null);		
	}
	/**
	 * Disables the preference until the installed-app list arrives through the callback, then
	 * enables it with app names as labels and package names as values. When the list is null or
	 * empty, the preference stays disabled and keeps its summary. The optional filter is applied
	 * before the entries are built.
	 */
	public static void setMultiListApps(Context context, final MultiSelectListPreference listPreference, final String textAfterLoad, final Filter<AppInfo, Boolean> filter) {
		if (listPreference == null) return;
		listPreference.setEnabled(false);
		com.fenvolia.common.Util.getInstalledApps(context, new ResultCallback<AppList>() {
			
			@Override
			public void run(AppList apps) {
				if (apps == null || apps.size() == 0) return;
				
				if (filter != null) apps = new AppList(CollectionUtil.filter(apps, filter));
				
				listPreference.setEnabled(true);
				listPreference.setSummary(textAfterLoad);
				setListPreferenceValues(listPreference, apps, new ListMapper.Mapper<AppInfo, String>() {

					@Override
					public String run(AppInfo app) {
						return app.getAppName();
					}

				}, new ListMapper.Mapper<AppInfo, String>() {

					@Override
					public String run(AppInfo app) {
						return app.getPackageName();
					}

				});
			}
		}, true);
	}
	public static void setMultiListAppsNotifications(Context context, MultiSelectListPreference listPreference) {
		setMultiListApps(context, listPreference, "Choose which apps' notifications you want to intercept.");		
	}

	/**
	 * Captures a trailing parenthesised group that starts with %, including an optional () suffix.
	 */
	private static final Pattern patternTagWithInfo = Pattern.compile("\\((%[^\\)]+(\\(\\))?)\\)$"); 
	/**
	 * Pulls the variable out of a picker label: "Battery (%battery)" gives "%battery", and "Items
	 * (%items())" gives "%items()". Labels without such a trailing group, and null or empty input,
	 * come back unchanged.
	 */
	public static String extractTag(String tag) {
		if (com.fenvolia.common.Util.isEmpty(tag)) {
			return tag;
		}
		Matcher match = patternTagWithInfo.matcher(tag);
		String tagRes = tag;
		if (match.find()) {
			tagRes = match.group(1);
		}
		return tagRes;
	}
	/**
	 * Hook for the text inserted when a tag is picked; subclasses can change it per dialog, for
	 * example with getArraySeparatorTag.
	 */
	protected String modifyTagText(EditTextPreference dialog, String tag) {
		return extractTag(tag);
	}
	protected boolean getAutoVariablesToReplaceFromKeys() {
		return true;
	}
	/**
	 * Returns the timeout in milliseconds to request. The default sentinel NOT_SYNCHRONOUS_TIMEOUT
	 * makes setTimeout request 0.
	 */
	protected int isSynchronous(TIntent intentTasker) {
		return NOT_SYNCHRONOUS_TIMEOUT;
	}
	protected boolean alwaysSetRequestTimeout(TIntent intenTasker) {
		return false;
	}
	/**
	 * A positive request needs either alwaysSetRequestTimeout, or a value above the sentinel on a
	 * configuration that IntentTaskerPlugin.isNew reports as new; every other case requests 0.
	 * With isSynchronous returning 5000 on a new setup the request is 5000; with the defaults it
	 * is 0. When alwaysSetRequestTimeout is true, the value from isSynchronous is passed through
	 * as is, sentinel included.
	 */
	private void setTimeout(TIntent intenTasker) {
		int isSynchronousMS = isSynchronous(intenTasker);
		if (alwaysSetRequestTimeout(intenTasker) || (isSynchronousMS > NOT_SYNCHRONOUS_TIMEOUT && IntentTaskerPlugin.isNew(getIntent()))) TaskerPlugin.Setting.requestTimeoutMS(intenTasker, isSynchronousMS);
		else TaskerPlugin.Setting.requestTimeoutMS(intenTasker, 0);
	}
	
	/**
	 * Null or empty names pass without a check. Otherwise the whole name must match [a-z]+, so
	 * "myvar" passes while "myVar" or "my_var" fail and show a toast.
	 */
	private boolean validateLocalVar(String string) {
		if (string == null || "".equals(string)) return true;
		Matcher m = patternVar.matcher(string);
		boolean validated = m.matches();
		if (!validated) {
			Toast.makeText(getBaseContext(), "Variable Name must be only lowercase letters", Toast.LENGTH_LONG).show();
		}
		return validated;
	}
	/**
	 * Returning false from the listener rejects the new value, so the preference keeps its old
	 * text.
	 */
	protected OnPreferenceChangeListener getValidateLocalVarChangeListener() {
		return new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return validateLocalVar((String)newValue);
			}
		};
	}
	
	/**
	 * Used as the id of the instructions dialog that onCreate shows when shouldShowRedirectToEvent
	 * is true.
	 */
	static public final String REDIRECTTOEVENT = "redirecttoevent";
	/**
	 * Per-type callbacks that doForPref picks by the preference's exact class. The intent argument
	 * is null when they are called through resetPrefValues.
	 */
	protected interface DoDependendingOnPrefType <TIntent extends IntentTaskerPlugin> {
		void doForCheckBoxPreference(TIntent intenTasker, String key, CheckBoxPreference checkBoxPreference);
		void doForEditTextPreference(TIntent intenTasker, String key, EditTextPreference editTextPreference);
		void doForListPreference(TIntent intenTasker, String key, ListPreference listPreference);
		void doForRingtonePreference(TIntent intenTasker, String key, RingtonePreference ringtonePref);
		void doForSystemIconPreference(TIntent intenTasker, String key, Preference pref);
		@SuppressLint("NewApi")
		void doForMultiSelectListPreference(TIntent intenTasker, String key, MultiSelectListPreference multiSelectListPreference);
	}
	/**
	 * Cached plugin intent, created once by whichever getTaskerIntent overload runs first.
	 */
	private TIntent taskerIntent;
	private AdsManager ads;
	/**
	 * Variable labels offered by the tag picker, filled in onCreate; when the list is empty, no
	 * tag button is added.
	 */
	private ArrayList<String> taskerVars;
	/**
	 * Set to this in onCreate before any helper runs, since getStringSpecific and the dialogs go
	 * through it.
	 */
	protected PreferenceActivitySingle<TIntent> context;
	protected InterstitialAds dialogAds;
	protected abstract TIntent instantiateTaskerIntent(Intent intent);
	protected abstract TIntent instantiateTaskerIntent();
	protected abstract int getLayoutId();
	protected abstract boolean isResultValid(TIntent taskerIntent);
	protected abstract void notifyException(Throwable t);
	protected boolean shouldShowAds() {
		return false;
	}
	protected boolean shouldShowAdsAdmob(){
		return shouldShowAds();
	}
	/**
	 * Read by the callback built in showAds once the interstitial closes, together with
	 * shouldFinishWithTaskerIntentAfterAds.
	 */
	protected boolean shouldCloseAfterAds() {
		return false;
	}
	protected boolean shouldFinishWithTaskerIntentAfterAds() {
		return true;
	}
	protected void doAfterOnCreated() {}
	protected void doAfterClosingAds() {}
	/**
	 * A null result skips the minimum API dialog in onCreate.
	 */
	protected Integer getMinimumApi() {
		return null;
	}
	protected String getMinimumApiName() {
		return com.fenvolia.common.Util.getAndroidVersionName(this.getMinimumApi());
	}
	protected int getMinAndroidVersion() {
		return 0;
	}
	protected AdsManager getAds() {
		return this.ads;
	}
	/**
	 * finishWithTaskerIntent reads the success flag of the result to decide whether to ask for
	 * confirmation.
	 */
	protected ActionFireResult shouldShowWarning(TIntent intentTasker){
		return new ActionFireResult();
	}
	protected void doBeforeExit(TIntent intentTasker) {};
	protected boolean alwaysAddLastUpdateClassFields() {
		return false;
	}
	protected void setExtraStringBlurb(TIntent taskerIntent) {
		taskerIntent.setExtraStringBlurb();
	}
	/**
	 * Returns null when the layout has no fields-to-get preference. Otherwise it takes the
	 * intent's chosen fields and, if alwaysAddLastUpdateClassFields is true, adds every variable
	 * name from getLastUpdateClass to that list.
	 */
	protected ArrayList<String> getOnlyAddTheseTaskerVariables(TIntent intenTasker) {
		ArrayList<String> fieldsToGetList = null;
		if (fieldstogetPref != null) {
			fieldsToGetList = intenTasker.getFieldsToGet();
			if (alwaysAddLastUpdateClassFields()) {
				ArrayList<TaskerVariableClass> fieldsToAddEvenIfNotInList = BroadcastReceiverQuery.getVars(this, this.getVarNamePrefix(), getLastUpdateClass());
				for (TaskerVariableClass variableClass:fieldsToAddEvenIfNotInList) {
					fieldsToGetList.add(variableClass.getName());
				}
			}
		}
		return fieldsToGetList;
	}
	protected boolean shouldShowRedirectToEvent(){
		return false;
	}
	protected Class<?> getLastUpdateClass() {
		return null;
	}
	protected String getVarNamePrefix() {		
		return "";
	}
	protected boolean isVariablesMultiple () {
		return false;
	}
	protected ArrayList<String> getVariableCompatibleNames(String propertyName) {
		return Util.getVariableCompatibleNames(propertyName);
	}
	protected String getVariableCompatibleName(String propertyName) {
		return Util.getVariableCompatibleName(propertyName);
	}
	/**
	 * Merges the subclass's manual variables with those read from getLastUpdateClass, removes
	 * duplicates through a HashSet and sorts the result. The two error variables are appended
	 * after the sort, and only for action plugins, so they always sit at the end of the list.
	 */
	private ArrayList<String> getSupportedVariables(TIntent intenTasker) {
		ArrayList<String> result = getManualVarNames(intenTasker);
		Class<?> lastUpdateClass = getLastUpdateClass();
		boolean multiple = isVariablesMultiple();
		if (lastUpdateClass != null) {
			result.addAll(BroadcastReceiverQuery.getVarNames(this, getVarNamePrefix(), lastUpdateClass,getOnlyAddTheseTaskerVariables(intenTasker), multiple));
		}
		result = new ArrayList<String>(new HashSet<String>(result)); //remove duplicates
		Collections.sort(result);
		if (IntentTaskerActionPlugin.class.isAssignableFrom(intenTasker.getClass())) {
			result.add(new TaskerVariableClass("err", "Error Code", HTML_LABEL_ERROR).toString());
			result.add(new TaskerVariableClass("errmsg", "Error Message", HTML_LABEL_ERROR).toString());
		}
		return result;
	}
	
	public <T> void addVars(Class<T> clazz, ArrayList<TaskerVariableClass> listToAddTo) {
		addVars(clazz, listToAddTo, false);		
	}
	public <T> void addVars(Class<T> clazz, ArrayList<TaskerVariableClass> listToAddTo, boolean allMultiples) {
		addVars(clazz, listToAddTo, allMultiples, null);		
	}
	public <T> void addVars(Class<T> clazz, ArrayList<TaskerVariableClass> listToAddTo, boolean allMultiples, ArrayList<String> forTheseFieldsOnly) {
		listToAddTo.addAll(getVars(clazz, allMultiples, forTheseFieldsOnly));
	}
	public <T> void addVars(String namePrefix, Class<T> clazz, ArrayList<TaskerVariableClass> listToAddTo, boolean allMultiples, ArrayList<String> forTheseFieldsOnly) {
		listToAddTo.addAll(getVars(namePrefix, clazz, allMultiples, forTheseFieldsOnly));
	}
	public <T> void addVars(String namePrefix, Class<T> clazz, ArrayList<TaskerVariableClass> listToAddTo, boolean allMultiples, ArrayList<String> forTheseFieldsOnly, Object prefixObject) {
		listToAddTo.addAll(getVars(namePrefix, clazz, allMultiples, forTheseFieldsOnly, prefixObject));
	}
	public <T> ArrayList<TaskerVariableClass> getVars(Class<T> classToGetVarsFrom) {
		return getVars(classToGetVarsFrom, false);
	}	
	public <T> ArrayList<TaskerVariableClass> getVars(Class<T> classToGetVarsFrom, boolean allMultiples) {
		return getVars(classToGetVarsFrom, allMultiples, null);
	}	
	public <T> ArrayList<TaskerVariableClass> getVars(Class<T> classToGetVarsFrom, boolean allMultiples, ArrayList<String> forTheseFieldsOnly) {
		return getVars(getVarNamePrefix(), classToGetVarsFrom, allMultiples, forTheseFieldsOnly);
	}	
	
	public <T> ArrayList<TaskerVariableClass> getVars(String namePrefix, Class<T> clazz, boolean allMultiples, ArrayList<String> forTheseFieldsOnly) {
		return getVars(namePrefix, clazz, allMultiples, forTheseFieldsOnly, null);
	}
	
	/**
	 * Reads the variables of clazz through BroadcastReceiverQuery. With allMultiples, every
	 * returned variable is marked multiple before the list is returned.
	 */
	public <T> ArrayList<TaskerVariableClass> getVars(String namePrefix, Class<T> clazz, boolean allMultiples, ArrayList<String> forTheseFieldsOnly, Object prefixObject) {
		ArrayList<TaskerVariableClass> vars = BroadcastReceiverQuery.getVars(this, namePrefix, clazz, forTheseFieldsOnly, true, prefixObject);
		if (!allMultiples) return vars;
		
		for(TaskerVariableClass var:vars) {
			var.setMultiple(true);
		}
		
		return vars;
	}	
	/**
	 * Hook for variables not found by reflection; subclasses add to vars, and the base adds none.
	 */
	protected void fillManualVarNames(TIntent intentTasker, ArrayList<TaskerVariableClass> vars) {}
	
	
	/**
	 * With from at -1 (no cursor) the tag is appended; with from equal to to it is inserted at the
	 * cursor; otherwise the selection is replaced. For "abc" and tag "%x": (-1,-1) gives "abc%x",
	 * (1,1) gives "a%xbc", and (0,2) gives "%xc". Null text counts as empty.
	 */
	public static String appendTag(String addThisTag, String toThis, int from, int to) {
		if (toThis == null) toThis = "";
		boolean somethingIsSelected = (from>-1);
		boolean textIsSelected = (from!=to);
		StringBuilder str = new StringBuilder(toThis);
		if (!somethingIsSelected) {
			str.append(addThisTag);
		} else if (!textIsSelected) {
			str.insert(from, addThisTag);
		} else {
			str.replace(from, to, addThisTag);
		}
		return str.toString();
	}
	
	/**
	 * Adds a 35dp square button beside the dialog's EditText that opens the tag picker. The
	 * EditText gets weight 1 so it fills the rest of the row. It is then moved out of its parent
	 * into a new horizontal row with the button, a move that only happens when the preference
	 * already has a dialog. Nothing is added when there are no variables to pick.
	 */
	public void createTagIcon(final EditTextPreference dialog) {
		if (taskerVars == null || taskerVars.size()<=0) return;
		ImageButton buttonVariables = new ImageButton(context);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT;
		layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, this.getResources().getDisplayMetrics());
		layoutParams.width = layoutParams.height;
		buttonVariables.setLayoutParams(layoutParams);

		final EditText editText = dialog.getEditText();
		
		LayoutParams editTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editTextLayoutParams.weight = 1f;
		editText.setLayoutParams(editTextLayoutParams);

		LinearLayout newEditTextLayoutHorizontal = new LinearLayout(context);
		LayoutParams newEditTextLayoutHorizontalParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		newEditTextLayoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
		newEditTextLayoutHorizontal.setLayoutParams(newEditTextLayoutHorizontalParams);
		

		// Gives the button a fixed id derived from the string's hash code.
		buttonVariables.setId("buttonVariables".hashCode());
		buttonVariables.setBackgroundResource(ConfigResources.drawable.tag_multiple);
		buttonVariables.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TagPickerDialog.show(context, "Select Tag", taskerVars, new ResultCallback<String>() {
					
					@Override
					public void run(String tag) {
						tag = modifyTagText(dialog, tag);
						EditText editText = dialog.getEditText();
						String text = editText.getText().toString();
						// Uses the current selection, so the tag lands at the cursor or over the
						// selected text, as appendTag decides.
						text = appendTag(tag, text, editText.getSelectionStart(), editText.getSelectionEnd());
						editText.setText(text);
						// The cursor is placed after the last occurrence of the tag in the new
						// text.
						int startPos = text.lastIndexOf(tag);
						int endPos = startPos + tag.length();
						editText.setSelection(endPos);
					}
				});
			}
		});
		
		if (dialog.getDialog() != null) {
			ViewGroup parentEditText = (ViewGroup)editText.getParent();
			parentEditText.removeView(editText);
			newEditTextLayoutHorizontal.addView(editText);
			newEditTextLayoutHorizontal.addView(buttonVariables);
			parentEditText.addView(newEditTextLayoutHorizontal);
		}

	}
	
	
	/**
	 * Registers the icon builder as a click listener through the per-key wrapper, so createTagIcon
	 * runs on each click of the preference.
	 */
	public void addTagIconToPreferenceDialog(final EditTextPreference dialog) {
		addEditTextPrefListener(dialog, new OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {				
				createTagIcon(dialog);
				return true;
			}
		});
		
	}
	
	/**
	 * Converts each entry to a variable-compatible name. When multiple is true, only the last
	 * entry is marked multiple. multiple is unboxed, so it must not be null; an empty list adds
	 * nothing.
	 */
	public static void fillVarNamesFromNamesAndValues(ArrayList<TaskerVariableClass> manualVars, ArrayList<String> varNamesAndValues, Boolean multiple) {
		int size = varNamesAndValues.size();
		int index = 0;
		for (String varNameAndValue:varNamesAndValues) {
			TaskerVariableClass taskerVarClass = new TaskerVariableClass(Util.getVariableCompatibleName(varNameAndValue));
			if (multiple && (index==size-1)) {
				taskerVarClass.setMultiple(true);
			}
			manualVars.add(taskerVarClass);
			index++;
		}
	}
	/**
	 * Sentinel meaning no synchronous timeout; setTimeout only requests a timeout above it.
	 */
	protected static final int NOT_SYNCHRONOUS_TIMEOUT = -1000;
	protected static final int EMPTY_RES = -1;
	/**
	 * Runs the fillManualVarNames hook into a scratch list and returns each variable's string
	 * form.
	 */
	protected ArrayList<String> getManualVarNames(TIntent intentTasker) {
		ArrayList<TaskerVariableClass> supportedVariables = new ArrayList<TaskerVariableClass>();
		fillManualVarNames(intentTasker, supportedVariables);
		ArrayList<String> result = new ArrayList<String>();
		for (TaskerVariableClass variableClass : supportedVariables) {
			result.add(variableClass.toString());
		}
		return result;
	}
	/**
	 * Builds a fresh intent from the saved preferences, lets subclasses adjust it in doBeforeExit,
	 * sets the blurb, then checks isResultValid. A valid result with no warning is returned at
	 * once with RESULT_OK. With a warning, a dialog opens: its first action returns the result
	 * anyway, and its second starts the warning's resolve intent if it has one. An invalid result
	 * only offers cancelling. Returns true in every case, so the back key is consumed.
	 */
	public boolean finishWithTaskerIntent() {
		final TIntent finalIntentTasker = getTaskerIntentFromValues();
		this.getTaskerIntent().createPluginInstanceIDIfDoesntExist();
		doBeforeExit(finalIntentTasker);
		setExtraStringBlurb(finalIntentTasker);
		if (isResultValid(finalIntentTasker)) {
			final ActionFireResult warning = shouldShowWarning(finalIntentTasker);
			if (warning.success) {
				setResult(RESULT_OK, finalIntentTasker);
				finish();
			} else {
				AutoDialog.showDialog(context,"Warning",warning.errorMessage + "\n\nAre you sure you want to accept these settings?",new Runnable() {
					
					@Override
					public void run() {
						setResult(RESULT_OK, finalIntentTasker);
						finish();							
					}
				},new Runnable() {
					@Override
					public void run() {
						if (warning.resolveIntent != null) startActivity(warning.resolveIntent);
					}
				});
			}
		} else {
			AutoDialog.showDialog(context, "Warning","These settings are not valid. If you exit now settings will be lost.\n\nAre you sure you want to exit?", new Runnable() {
				
				@Override
				public void run() {
					cancelAndFinish();					
				}
			});
		}
		return true;
	}

	
	/**
	 * Label text given to the err and errmsg variables added by getSupportedVariables.
	 */
	static public final String HTML_LABEL_ERROR = "Only available if you select <b>Continue Task After Error</b> and the action ends in error";
	/**
	 * The first back press goes through finishWithTaskerIntent instead of closing directly, so the
	 * result is validated before leaving; repeat events and other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return finishWithTaskerIntent();
			} else {
		    return super.onKeyDown(keyCode, event);
		}
	}
	
	protected void cancelAndFinish() {
		setResult(RESULT_CANCELED);
		finish();		
	}
	/**
	 * preferenceClass only fixes the return type. The cast is unchecked, so a preference of
	 * another type fails with ClassCastException where the result is assigned. The int id is a
	 * string resource holding the key.
	 */
	protected <T extends Preference> T findPreference(Class<T> preferenceClass, int preferenceId) {
		return (T) findPreference(getStringSpecific(preferenceId)); 
		
	}
	protected <T extends Preference> T findPreference(Class<T> preferenceClass, String preferenceId) {
		return (T) findPreference(preferenceId); 
		
	}
	/**
	 * These helpers look up keys stored as string resources and cast the preference to the
	 * expected widget type.
	 */
	protected Preference preference(int resId) {
		return findPreference(getStringSpecific(resId));
	}
	protected CheckBoxPreference checkPreference(int resId) {
		return (CheckBoxPreference) findPreference(getStringSpecific(resId));
	}
	public EditTextPreference textPreference(int resId) {
		return (EditTextPreference) findPreference(getStringSpecific(resId));
	}
	protected ListPreference listPreference(int resId) {
		return (ListPreference) findPreference(getStringSpecific(resId));
	}

	
	/**
	 * Reads the relevant variable names from the launching Intent's extras for the tag picker.
	 */
	public String[] getRelevantVariableListToShowInTag() {
		return TaskerPlugin.getRelevantVariableList(getIntent().getExtras());
		
	}
	
	/**
	 * Only for the array preference: the tag gets "()" if it lacks it, followed by the separator
	 * preference's current text. So "%items" with separator "," becomes "%items(),". Other dialogs
	 * get the tag unchanged.
	 */
	protected String getArraySeparatorTag(EditTextPreference dialog, int resIdArrayPref, int resIdSeparatorPref, String tag) {
		if (dialog == textPreference(resIdArrayPref)) {
			if (!tag.endsWith("()")) {
				tag = tag + "()";
			}
			tag = tag + textPreference(resIdSeparatorPref).getText();
		}
		return tag;
	}
	
	/**
	 * Order matters here. context must be set before helpers use it, and the layout must be loaded
	 * before any findPreference. doBeforeSettingPrefValues creates the cached intent that
	 * setFieldsToGetPref and fillPrefsFromIntent rely on. The fields-to-get entries are filled
	 * before stored values are applied, so saved selections find matching entries.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		addPreferencesFromResource(getLayoutId());
		showAds();
		AnalyticsHelper.start(context);
		taskerVars = new ArrayList<String>();
		for (String var:getRelevantVariableListToShowInTag()) {
			taskerVars.add(var);
		}
		
		doBeforeSettingPrefValues();

		// MultiSelectListPreference needs API 11, so older devices skip the fields-to-get
		// preference.
		if (AndroidVersion.isAtLeast(11)) {		
			fieldstogetPref = (MultiSelectListPreference) findPreference(getString(ConfigResources.string.config_FieldsToGet));
			if (fieldstogetPref != null) {
				setFieldsToGetPref(fieldstogetPref, getVarNamePrefix(), getLastUpdateClass());
			}
		}
		fillPrefsFromIntent(getTaskerIntent(getIntent()));

		// Created here and used by onPause and onResume.
		ads = new AdsManager(this, shouldShowAdsAdmob(), false);
		
		final Integer minimumApi = getMinimumApi();
		if (minimumApi!=null && AndroidVersion.isBelow(minimumApi)){
			String minimumApiName = this.getMinimumApiName();
			// Falls back to "API n" when the version has no name.
			if (minimumApiName == null) minimumApiName = "API " + Integer.toString(minimumApi);
			new InstructionsDialog(context, "minapisettings","Not available", "These settings can only run on Android " + minimumApiName + " or above.\n\nYou can still configure it but it won't be able to run").show();
		} 
		this.doAfterOnCreated();
		if (shouldShowRedirectToEvent()){
			new InstructionsDialog(context, REDIRECTTOEVENT, "Use Event", "You should avoid using this State condition, and instead use the Event condition.\n\nThis state condition mainly exists for backwards compatibility purposes.\n\nTo use the Event condition create a new profile and select Event -> Plugins").show();
		}
		
		int minAndroidVersion = getMinAndroidVersion() ;
		if (AndroidVersion.isBelow(minAndroidVersion)) {
			String minAndroidVersionName = com.fenvolia.common.Util.getAndroidVersionName(minAndroidVersion);
			SimpleAlertDialog.showDialog(context, "Warning","This feature is only available on Android "+minAndroidVersionName+" or above.\n\nYou can still look around, but you cannot then use it.");
		}
	}	
	
	private static final String MULTI_SELECT_SEPARATOR = "|";
	/**
	 * Set only on API 11 and above when the layout has the fields-to-get key.
	 * getOnlyAddTheseTaskerVariables uses it to decide whether to read the chosen fields.
	 */
	MultiSelectListPreference fieldstogetPref;
	private static Pattern patternVar = Pattern.compile("[a-z]+");
	
	/**
	 * Writes the default only when the stored value for the key is null or empty, so an existing
	 * user value is kept.
	 */
	protected void setDefaultPref(Context context, int prefValueResource, int prefDefaultResource, EditTextPreference prefToSet) {
		if (Prefs.getStringFromRes(context,prefValueResource) == null || Prefs.getStringFromRes(context,prefValueResource).equals("")) {
			prefToSet.setText(Prefs.getStringFromRes(context, prefDefaultResource));
		}		
	}
	protected void setDefaultPref(Context context, int prefValueResource, String defaultValue, EditTextPreference prefToSet) {
		if (Prefs.getStringFromRes(context,prefValueResource) == null || Prefs.getStringFromRes(context,prefValueResource).equals("")) {
			prefToSet.setText(defaultValue);
		}		
	}

	/**
	 * Lists every variable of clazz plus the manual ones, using labels as entries and names as
	 * stored values. It reads the taskerIntent field directly, so it must run after that field is
	 * set.
	 */
	protected void setFieldsToGetPref(MultiSelectListPreference fieldstogetPref, String prefix,
			Class<?> clazz) {
		ArrayList<TaskerVariableClass> taskerVarClasses = BroadcastReceiverQuery.getTaskerVariableClassesFromClass(this, prefix, clazz, true);
		fillManualVarNames(taskerIntent, taskerVarClasses);
		setListPreferenceValuesFromTaskerVariables(fieldstogetPref, taskerVarClasses);
	}
	/**
	 * Returns the wrapper for the preference's key, creating it on first use and otherwise
	 * appending the listener to it.
	 */
	public EditTextPrefListener addEditTextPrefListener(EditTextPreference editTextPreference, OnPreferenceClickListener onPreferenceClickListener) {
		EditTextPrefListener result = editTextPrefsListeners.get(editTextPreference.getKey());
		if (result == null) {
			result = EditTextPrefListener.create(editTextPreference, onPreferenceClickListener);
			editTextPrefsListeners.put(editTextPreference.getKey(), result);
		} else {
			result.addListener(onPreferenceClickListener);
		}
		return result;
	}
	
	/**
	 * Drops the wrapper from the map, so the next addEditTextPrefListener for that key creates a
	 * new one.
	 */
	protected void resetOnClickListeners(String key) {
		editTextPrefsListeners.remove(key);		
	}
	protected void resetOnClickListeners() {
		editTextPrefsListeners.clear();		
	}
	
	public void setAppsMultiListPreference(MultiSelectListPreference appsPref) {
		setAppsMultiListPreference(appsPref, "Choose which apps' notifications you want to intercept.");
	}
	@TargetApi(11)
	public void setAppsMultiListPreference(final MultiSelectListPreference appsPref, final String summary) {
		appsPref.setEnabled(false);
		com.fenvolia.common.Util.getInstalledApps(context, new ResultCallback<AppList>() {

			@Override
			public void run(AppList apps) {
				if (apps == null || apps.size() == 0) return;

				appsPref.setEnabled(true);
				appsPref.setSummary(summary);
				setListPreferenceValues(appsPref, apps, new ListMapper.Mapper<AppInfo, String>() {

					@Override
					public String run(AppInfo app) {
						return app.getAppName();
					}

				}, new ListMapper.Mapper<AppInfo, String>() {

					@Override
					public String run(AppInfo app) {
						return app.getPackageName();
					}

				});
			}
		}, true);
	}

	/**
	 * Entries show each variable's label; stored values are its name.
	 */
	protected void setListPreferenceValuesFromTaskerVariables(
			MultiSelectListPreference fieldstogetPref,
			ArrayList<TaskerVariableClass> taskerVarClasses) {
		setListPreferenceValues(fieldstogetPref, taskerVarClasses, new ListMapper.Mapper<TaskerVariableClass, String>() {

			@Override
			public String run(TaskerVariableClass variable) {
				return variable.getLabel();
			}
		}, new ListMapper.Mapper<TaskerVariableClass, String>() {

			@Override
			public String run(TaskerVariableClass variable) {
				return variable.getName();
			}
		});
	}
	/**
	 * For list items, shows getName as the label and stores getId as the value.
	 */
	protected <TArrayList extends ArrayList<TItem>, TItem extends ListItem<TArrayList, TItem,TControl>, TControl extends ListController<TItem, TArrayList, TControl>> void setListPreferenceValues(
			ListPreference listPreference, TArrayList items) {
		setListPreferenceValues(listPreference, items,new ListMapper.Mapper<TItem, String>() {

			@Override
			public String run(TItem item) {
				return item.getName();
			}
		}, new ListMapper.Mapper<TItem, String>() {

			@Override
			public String run(TItem item) {
				return item.getId();
			}
		});
		
	}
	
	
	protected String getStringSpecific(int propertyResId) {
		return context.getString(propertyResId);
	}
	
	/**
	 * Copies each keyed value from the given intent into the cached plugin intent, the widget and
	 * shared preferences. Saving to preferences matters because getTaskerIntentFromValues later
	 * rebuilds the result from the preferences, not from the widgets.
	 */
	public void fillPrefsFromIntent(final Intent taskerIntent) {
		doForAllPrefs(false, new DoDependendingOnPrefType<TIntent>() {

			@Override
			public void doForSystemIconPreference(
					TIntent intenTasker, String key, Preference sysIconPreference) {
				String value = IntentTaskerActionPlugin.getTaskerValue(context, taskerIntent, key);
				intenTasker.setTaskerValue(key, value);
				Prefs.save(context,key, value);
			}
			
			@SuppressLint("NewApi")
			@Override
			public void doForMultiSelectListPreference(
					TIntent intenTasker, String key,
					MultiSelectListPreference multiSelectListPreference) {
				// Converts the stored list into a set, dropping duplicates, since both the widget
				// and the preference store hold sets.
				ArrayList<String> values = IntentTaskerActionPlugin.getTaskerValueArrayList(context, taskerIntent, key);
				HashSet<String> valuesSet = new HashSet<String>();
				for(String value: values) valuesSet.add(value);
				multiSelectListPreference.setValues(valuesSet);
				intenTasker.setTaskerValue(key, valuesSet);
				Prefs.save(context,key, valuesSet);
				
			}

			@Override
			public void doForRingtonePreference(
					TIntent intenTasker, String key,
					RingtonePreference ringtonePreference) {
				String value = IntentTaskerActionPlugin.getTaskerValue(context, taskerIntent, key);
				intenTasker.setTaskerValue(key, value);
				Prefs.save(context,key, value);
			}

			@Override
			public void doForCheckBoxPreference(TIntent intenTasker,
					String key, CheckBoxPreference checkBoxPreference) {
				// A missing checkbox value defaults to false.
				Boolean value = intenTasker.getTaskerValue(taskerIntent, key, false);
				intenTasker.setTaskerValue(key, value.booleanValue());
				checkBoxPreference.setChecked(value);
				Prefs.save(context,key, value.booleanValue());
				
			}
			
			@SuppressLint("NewApi")
			@Override
			public void doForEditTextPreference(TIntent intenTasker,
					String key, EditTextPreference editTextPreference) {
				String value = IntentTaskerActionPlugin.getTaskerValue(context, taskerIntent, key);
				intenTasker.setTaskerValue(key,value);
				Prefs.save(context,key, value);
				editTextPreference.setText(value);
				// Each filled edit text also gets the tag picker button, added on click.
				addTagIconToPreferenceDialog(editTextPreference);
			}
			
			@Override
			public void doForListPreference(TIntent intenTasker, String key,
					ListPreference listPreference) {
				String value = IntentTaskerActionPlugin.getTaskerValue(context, taskerIntent, key);
				intenTasker.setTaskerValue(key,value);
				listPreference.setValue(value);
				Prefs.save(context,key, value);
				
			}
		});
		
	}
	/**
	 * When enabled, adds one variable per named group in the regex plus a multiple "regexgroups"
	 * variable; when disabled, nothing is added.
	 */
	protected void fillRegexGroupNames(boolean allowVariableGroups, String regex, ArrayList<TaskerVariableClass> manualVars) {
		if (allowVariableGroups) {
			List<String> varGroupNames = com.fenvolia.common.Util.getRegexGroupNames(regex);
			for (String varGroupName:varGroupNames) {
				manualVars.add(new TaskerVariableClass(varGroupName, varGroupName, varGroupName));
			}
			manualVars.add(new TaskerVariableClass("regexgroups", "Regex Groups").setMultiple(true));
		}
	}
	/**
	 * By default only creates and caches the plugin intent from the launching Intent, so later
	 * steps find it ready.
	 */
	protected void doBeforeSettingPrefValues() {
		getTaskerIntent(getIntent());
	}
	/**
	 * Clears the single widget for the key and returns it, or returns null when the key has no
	 * preference.
	 */
	protected Preference resetPrefValues(String prefKey){
		return doForPref(getDoDependingOnPrefTypeForReset(), null, prefKey);
	}
	protected Preference resetPrefValues(Integer prefKey){
		return doForPref(getDoDependingOnPrefTypeForReset(), null, prefKey);
	}
	/**
	 * Clears checkbox, text, list and multi-select widgets; ringtone and system-icon preferences
	 * are left as they are. None of these callbacks touch the intent argument, which is null here.
	 */
	public DoDependendingOnPrefType<TIntent> getDoDependingOnPrefTypeForReset() {
		return new DoDependendingOnPrefType<TIntent>() {

			@Override
			public void doForSystemIconPreference(TIntent intenTasker,
					String key, Preference sysIconPreference) {
			}
			@SuppressLint("NewApi")
			@Override
			public void doForMultiSelectListPreference(TIntent intenTasker,
					String key,
					MultiSelectListPreference multiSelectListPreference) {
				multiSelectListPreference.setValues(new HashSet<String>());
			}

			@Override
			public void doForRingtonePreference(TIntent intenTasker,
					String key, RingtonePreference ringtonePreference) {
			}

			@Override
			public void doForCheckBoxPreference(TIntent intenTasker,
					String key, CheckBoxPreference checkBoxPreference) {		
				checkBoxPreference.setChecked(false);
			}

			@Override
			public void doForEditTextPreference(TIntent intenTasker,
					String key, EditTextPreference editTextPreference) {
				editTextPreference.setText(null);
			}

			@Override
			public void doForListPreference(TIntent intenTasker, String key,
					ListPreference listPreference) {
				listPreference.setValue(null);
			}
		};
	}
	// Runs the given action for every key of the plugin intent; with createNew a fresh intent keeping the instance and type ids is filled instead
	private TIntent doForAllPrefs(boolean createNew, DoDependendingOnPrefType<TIntent> thingToTypeDependingOnPref) {
		// The base is always the cached intent. With createNew, only its instance and type ids are
		// copied into the new instance that gets filled.
		TIntent intenTasker = getTaskerIntent(getIntent());
		if (createNew) {
			TIntent newIntentTasker = instantiateTaskerIntent();
			newIntentTasker.setPluginInstanceId(intenTasker.getPluginInstanceID());
			newIntentTasker.setPluginTypeId(intenTasker.getPluginTypeID());
			intenTasker = newIntentTasker;
		}
		for (String key : intenTasker.getKeyCodeList()) {
			doForPref(thingToTypeDependingOnPref, intenTasker, key);
		}
		// The timeout is recomputed for whichever intent was filled.
		setTimeout(intenTasker);
		return intenTasker;
	}
	protected Preference doForPref(DoDependendingOnPrefType<TIntent> thingToTypeDependingOnPref, TIntent intentTasker, Integer propertyId) {
		return doForPref(thingToTypeDependingOnPref, intentTasker, getStringSpecific(propertyId));
	}
	/**
	 * Dispatch uses exact class equality, so a subclass of one of these widgets gets no callback,
	 * unless it is SystemIconPreference itself. The preference is still returned, and null comes
	 * back when the key is not on the screen.
	 */
	@SuppressLint("NewApi")
	protected Preference doForPref(DoDependendingOnPrefType<TIntent> thingToTypeDependingOnPref, TIntent intentTasker, String propertyId) {
		Preference pref = findPreference(propertyId);
		if (pref != null) {
			Class<?> prefClass = pref.getClass();
			if (prefClass.equals(ListPreference.class)) {
				ListPreference listPref = (ListPreference) pref;
				thingToTypeDependingOnPref.doForListPreference(intentTasker, propertyId, listPref);
			} else if (prefClass.equals(EditTextPreference.class)) {
				EditTextPreference editTextPref = (EditTextPreference) pref;
				thingToTypeDependingOnPref.doForEditTextPreference(intentTasker, propertyId, editTextPref);
			} else if (prefClass.equals(CheckBoxPreference.class)) {
				CheckBoxPreference checkBoxPref = (CheckBoxPreference) pref;					
				thingToTypeDependingOnPref.doForCheckBoxPreference(intentTasker, propertyId, checkBoxPref);
			} else if (prefClass.equals(RingtonePreference.class)) {
				RingtonePreference ringtonePref = (RingtonePreference) pref;					
				thingToTypeDependingOnPref.doForRingtonePreference(intentTasker, propertyId, ringtonePref);
			} else if (prefClass.equals(SystemIconPreference.class)) {
				thingToTypeDependingOnPref.doForSystemIconPreference(intentTasker, propertyId, pref);
		    } else if (AndroidVersion.isAtLeast(11) && prefClass.equals(MultiSelectListPreference.class)) {
		    	MultiSelectListPreference multiSelectPref = (MultiSelectListPreference) pref;
		    	thingToTypeDependingOnPref.doForMultiSelectListPreference(intentTasker, propertyId, multiSelectPref);
		    }
			
		}
		return pref;
	}
	/**
	 * Lazily creates an empty intent when none is cached; if the other overload ran first, its
	 * intent is returned instead.
	 */
	protected TIntent getTaskerIntent() {
		if (taskerIntent == null) {
			taskerIntent = instantiateTaskerIntent();
		}
		return taskerIntent;
	}
	
	/**
	 * Reads every value back from shared preferences into a new intent. It then marks variables
	 * from keys when the hook allows, and attaches the supported variable list only when that list
	 * is non-empty.
	 */
	protected TIntent getTaskerIntentFromValues() {
		TIntent finalIntentTasker = doForAllPrefs(true, new DoDependendingOnPrefType<TIntent>() {

			@Override
			public void doForCheckBoxPreference(TIntent intenTasker,
					String key, CheckBoxPreference checkBoxPreference) {
				intenTasker.setTaskerValue(key, Prefs.getBoolean(context,key));
			}

			@Override
			public void doForEditTextPreference(TIntent intenTasker,
					String key, EditTextPreference editTextPreference) {
				intenTasker.setTaskerValue(key, Prefs.getString(context,key));
			}

			@Override
			public void doForListPreference(TIntent intenTasker, String key,
					ListPreference listPreference) {
				intenTasker.setTaskerValue(key, Prefs.getString(context,key));				
			}

			@Override
			public void doForMultiSelectListPreference(TIntent intenTasker,
					String key,
					MultiSelectListPreference multiSelectListPreference) {
				intenTasker.setTaskerValue(key, Prefs.getStringSet(context,key, new HashSet<String>()));				
			}

			@Override
			public void doForRingtonePreference(TIntent intenTasker,
					String key, RingtonePreference ringtonePreference) {
				intenTasker.setTaskerValue(key, Prefs.getString(context,key));				
			}

			@Override
			public void doForSystemIconPreference(TIntent intenTasker,
					String key, Preference sysIconPreference) {
				intenTasker.setTaskerValue(key, Prefs.getString(context,key));				
			}
		});
		
		if (getAutoVariablesToReplaceFromKeys()) {
			finalIntentTasker.setVariablesToReplaceFromKeys();
		}

		ArrayList<String> theserelevantvars = getSupportedVariables(finalIntentTasker);
		if (theserelevantvars.size()>0) {
			String[] relevantVars = theserelevantvars.toArray(new String[theserelevantvars.size()]);
			TaskerPlugin.addRelevantVariableList(finalIntentTasker, relevantVars);
		}
		
		// doForAllPrefs already applied the timeout; it is set again after the variable list is
		// attached.
		setTimeout(finalIntentTasker);
		return finalIntentTasker;
	}
	
	/**
	 * The argument is only used on the first call; later calls return the cached intent whatever
	 * Intent is passed.
	 */
	protected TIntent getTaskerIntent(Intent intentToRetrieveFrom) {
		if (taskerIntent == null) {
			taskerIntent = instantiateTaskerIntent(intentToRetrieveFrom);
		}
		return taskerIntent;
	}

	/**
	 * After the interstitial closes, the hook runs first. Then, only when shouldCloseAfterAds is
	 * true, the screen either returns its result through finishWithTaskerIntent or simply closes.
	 */
	protected void showAds() {
	    dialogAds = InterstitialAds.create(this,shouldShowAds(), new Runnable() {
			
			@Override
			public void run() {
				doAfterClosingAds();
				if (shouldCloseAfterAds()) {
					if (shouldFinishWithTaskerIntentAfterAds()) finishWithTaskerIntent(); else finish();
				}
			}
		});
	}
	
	/**
	 * Returning false refuses every fragment name, so the screen only shows the preferences loaded
	 * in onCreate.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		return false;
	}
	
	/**
	 * Pauses the ads before the activity itself pauses; onResume resumes them in the reverse
	 * order.
	 */
	@Override
	protected void onPause() {
		ads.pause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ads.resume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		TaskerTracker.track(this);
	}
	
	protected void manageEnabledPrefs(String settingLinked, int resPassword,
			int resConfirmPassword) {		
		manageEnabledPrefs(settingLinked, resPassword, resConfirmPassword,-1);
	}
	protected void manageEnabledPrefs(String settingLinked, int resPassword,
			int resConfirmPassword, int resChangePassword) {
		manageEnabledPrefs(settingLinked, resPassword, resConfirmPassword,resChangePassword,-1);
	}
	
	/**
	 * An id of -1 means that checkbox is absent. States are read from stored preferences, not from
	 * the widgets. With no linked setting, every present checkbox is unchecked and disabled.
	 * Otherwise, with the password option on, for example, the confirm, change and encrypt options
	 * are disabled. The password option itself stays enabled unless confirm, change or encrypt is
	 * set.
	 */
	public void manageEnabledPrefs(String settingLinked, int resPassword, int resConfirmPassword, int resChangePassword, int resCompleteEncryption) {
		boolean usePassword = false;
		boolean changePassword = false;
		boolean changePasswordChecked = false;
		boolean encryptEverything = false;

		CheckBoxPreference prefPassword = null;
		CheckBoxPreference prefConfirmPassword = null;
		CheckBoxPreference prefChangePassword = null;
		CheckBoxPreference prefEncryptEverything = null;

		if (resPassword!=-1) {
			usePassword = Prefs.getBooleanFromRes(this,resPassword);
			prefPassword = checkPreference(resPassword);
		}
		if (resConfirmPassword!=-1) {
			changePassword = Prefs.getBooleanFromRes(this,resConfirmPassword);
			prefConfirmPassword = checkPreference(resConfirmPassword);
		}
		if (resChangePassword!=-1) {
			changePasswordChecked = Prefs.getBooleanFromRes(this,resChangePassword);
			prefChangePassword = checkPreference(resChangePassword);
		}
		if (resCompleteEncryption!=-1) {
			encryptEverything = Prefs.getBooleanFromRes(this,resCompleteEncryption);
			prefEncryptEverything = checkPreference(resCompleteEncryption);
		}

		if (settingLinked==null || settingLinked.equals("")) {
				if (prefConfirmPassword!=null) {
					prefConfirmPassword.setChecked(false);
					prefConfirmPassword.setEnabled(false);
				}
				if (prefChangePassword!=null) {
					prefChangePassword.setChecked(false);
					prefChangePassword.setEnabled(false);
				}
				if (prefPassword!=null) {
					prefPassword.setChecked(false);
					prefPassword.setEnabled(false);
					
				}
				if (prefEncryptEverything!=null) {
					prefEncryptEverything.setChecked(false);
					prefEncryptEverything.setEnabled(false);
					
				}
		} else {
			if (prefConfirmPassword!=null) {
				prefConfirmPassword.setEnabled(!usePassword && !encryptEverything);
			}
			if (prefChangePassword!=null) {
				prefChangePassword.setEnabled(!usePassword);
			}
			if (prefPassword!=null) {
				prefPassword.setEnabled(!changePassword && !changePasswordChecked && !encryptEverything);			
			}
			if (prefEncryptEverything!=null) {
				prefEncryptEverything.setEnabled(!changePassword && !usePassword);
				
			}
		}
		
	}
	
	protected void setFieldsToGetPref(int resIdPref, String namePrefix,
			Class<?> clazz) {
		setFieldsToGetPref((MultiSelectListPreference) findPreference(getString(resIdPref)), namePrefix, clazz);
		
	}
	
	/**
	 * Runs through BackgroundTask2. With append set and existing text present, the new text
	 * follows a comma, so "a" plus "b" gives "a,b"; otherwise the text is replaced.
	 */
	protected void setText(final EditTextPreference editTextPreference,
			final String text, final Boolean append) {
		new BackgroundTask2()
				.execute(new Runnable() {

					@Override
					public void run() {
						String currentText = editTextPreference.getText();
						if (append && com.fenvolia.common.Util.isNotEmpty(currentText)) {
							currentText += ",";
							currentText += text;
						} else {
							currentText = text;
						}
						editTextPreference.setText(currentText);

					}
				});

	}
}
