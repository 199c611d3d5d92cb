/*
 * Builds the preference screen for configuring a Cast Screen action, where most rows are generated
 * from the chosen screen's own definition. Picking a screen in the list calls showScreen, which
 * first removes the rows made for the previous screen. It then adds one row or nested sub-screen
 * per field under the elements group, and one row per value under the values group. The keys of
 * the rows it makes go into elementKeys and valueKeys, which clearing and resetting both walk.
 * File-picking rows get a BrowseForFiles helper, and onActivityResult passes every activity result
 * to each of them.
 */
package com.fenvolia.autocast.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.intent.IntentCastScreen;
import com.fenvolia.autocast.screen.Screen;
import com.fenvolia.autocast.screen.ScreenField;
import com.fenvolia.autocast.screen.ScreenValue;
import com.fenvolia.autocast.screen.Screens;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.activity.BrowseForFiles;
import com.fenvolia.common.lists.ListMapper;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.ArrayList;

/**
 * Configuration activity for the Cast Screen Intent.
 */
public class ActivityConfigCastScreen extends ConfigActivityBase {
	PreferenceScreen rootScreen;
	ListPreference screenIdPreference;
	PreferenceScreen elementsScreen;
	PreferenceScreen valuesScreen;
	EditTextPreference iconPreference;
	/**
	 * Keys of the rows showScreen added under the elements group: the sub-screen key for media and
	 * image fields, plus the field id for every field.
	 */
	protected ArrayList<String> elementKeys = new ArrayList<String>();
	protected ArrayList<String> valueKeys = new ArrayList<String>();


	/**
	 * Grows through addFileBrowser, and the list's size at that moment is passed to each new
	 * browser, so each gets a distinct index.
	 */
	ArrayList<BrowseForFiles> fileBrowsers = new ArrayList<BrowseForFiles>();
	@SuppressWarnings("unchecked")
	@Override
	protected int isSynchronous(IntentTaskerPlugin model) {
		return getSynchronousTimeout((IntentCastScreen)model);
	}
	/**
	 * Returns the same value whatever the model; a subclass can override this to use a different
	 * timeout.
	 */
	protected int getSynchronousTimeout(IntentCastScreen model){
		return 3000000;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected IntentTaskerPlugin instantiateTaskerIntent(Intent intent) {
		return newTaskerIntent(intent);
	}
	protected IntentCastScreen newTaskerIntent(Intent intent){
		return new IntentCastScreen(this,intent);
	}
	@Override
	protected void notifyException(Throwable e) {
		AutoCastHelper.notifyException(context, e);
	}
	public String getMediaScreenKey(ScreenField field){
		// Appends "s" so a media or image field's nested sub-screen never shares a key with the
		// text row inside it, which is keyed by the bare field id; a field with id "video1" gets a
		// sub-screen key of "video1s".
		return field.getId() +"s";
	}
	/**
	 * Undoes what showScreen built for the previous screen. Listeners on each key are reset before
	 * its row is removed, and both key lists are emptied so the next showScreen starts from
	 * nothing.
	 */
	protected void clearPreferences(){
		for (String elementKey : elementKeys) {
			try{
				resetOnClickListeners(elementKey);
				Preference screenPreference = findPreference(elementKey);
				// A key whose row is already gone is skipped rather than removed twice.
				if (screenPreference!=null) elementsScreen.removePreference(screenPreference);
			}
			catch (Resources.NotFoundException e) {
				//do nothing. If we can't find the res it's not there and we don't even have to remove it from the list.

			}
		}
		elementKeys.clear();
		for (String valueKey : valueKeys) {
			try{
				resetOnClickListeners(valueKey);
				Preference screenPreference = findPreference(valueKey);
				if (screenPreference!=null) valuesScreen.removePreference(screenPreference);
			}
			catch (Resources.NotFoundException e) {
				//do nothing. If we can't find the res it's not there and we don't even have to remove it from the list.

			}
		}
		valueKeys.clear();

	}
	public void addFileBrowser(EditTextPreference pref, boolean filesOnly) {
		BrowseForFiles fileBrowser = new BrowseForFiles(context,fileBrowsers.size(), pref, filesOnly, "*/*", false);
		fileBrowsers .add(fileBrowser);

	}
	/**
	 * Always clears the old rows first, so a null id or an id with no matching screen leaves both
	 * groups empty. resetAllPrefValues still runs at the end in that case.
	 */
	public void showScreen(String screenId){
		clearPreferences();
		if (screenId!=null){
			Screen screen = Screens.getScreen(context,screenId);
			if (screen!=null){
				String desc = screen.getScreenDescription().getDescription();
				// With no description the row falls back to generic wording; otherwise the title
				// uses the screen's description name and the summary shows the description.
				if (desc==null || desc.equals("")){
					screenIdPreference.setTitle("Screen");
					screenIdPreference.setSummary("Select the Screen to cast");
				}
				else{
					screenIdPreference.setTitle(screen.getScreenDescription().getName() + " Screen");
					screenIdPreference.setSummary(desc);
				}
				final IntentCastScreen model = (IntentCastScreen) getTaskerIntent();
				elementsScreen.setTitle(screen.getName() + " elements");
				rootScreen.addPreference(elementsScreen);
				valuesScreen.setTitle(screen.getName() + " values");
				rootScreen.addPreference(valuesScreen);
				final PreferenceManager preferenceManager = getPreferenceManager();
				// The first callback runs for each field of the screen and the second for each
				// value; both add rows to the groups and record their keys for later clearing.
				Screens.doForScreen(screen, new ResultCallback<ScreenField>() {

					@Override
					public void run(ScreenField field) {
						EditTextPreference pref = new EditTextPreference(context);
						pref.setTitle(field.getName());
						String desc = field.getDescription();
						if (desc!=null) pref.setSummary(desc);
						pref.setKey(field.getId());
						// Media and image fields get a nested sub-screen that holds the field's
						// text row plus extra settings. Any other field is a single text row
						// placed straight in the elements group.
						if (field.isMedia()) {
							PreferenceScreen prefScreen = preferenceManager.createPreferenceScreen(context);
							prefScreen.setKey(getMediaScreenKey(field));
							prefScreen.setTitle(field.getName());
							prefScreen.addPreference(pref);
							elementsScreen.addPreference(prefScreen);
							if (field.isVideo()){

							}
							EditTextPreference volumePref = new EditTextPreference(context);
							volumePref.setKey(field.getVolumeKey());
							volumePref.setTitle("Volume");
							volumePref.setSummary("Initial Volume from 0 to 100. Default: 100");
							volumePref.setDialogTitle("Input Volume");
							
							EditTextPreference positionPref = new EditTextPreference(context);
							positionPref.setKey(field.getPositionKey());
							positionPref.setTitle("Position");
							positionPref.setSummary("Initial Play Position in seconds. Default: 0");
							positionPref.setDialogTitle("Input Initial Play Position");
							
							CheckBoxPreference autoPlayPref = new CheckBoxPreference(context);
							String dataKey = field.getAutoPlayKey();
							autoPlayPref.setKey(dataKey);
							autoPlayPref.setTitle("Auto Play");
							autoPlayPref.setSummary("If checked will start playing the " + field.getName() + " immediately");
							
							// Auto Play defaults to on: with no value stored yet the check box
							// starts checked, so an earlier user choice is kept.
							autoPlayPref.setDefaultValue(true);
							// Also writes true into the model when it has no stored value, so the
							// model holds the same value the check box starts with; an existing
							// stored choice is left untouched.
							if (!model.isTaskerValueSet(dataKey)) model.setTaskerValue(dataKey, true);
							
							prefScreen.addPreference(volumePref);
							prefScreen.addPreference(positionPref);
							prefScreen.addPreference(autoPlayPref);
							// Only the sub-screen key is recorded here; the field id itself is
							// added below for every field type.
							elementKeys.add(prefScreen.getKey());
						}
						else if (field.isImage()){
							PreferenceScreen prefScreen = preferenceManager.createPreferenceScreen(context);
							prefScreen.setKey(getMediaScreenKey(field));
							prefScreen.setTitle(field.getName());
							prefScreen.addPreference(pref);
							elementsScreen.addPreference(prefScreen);
							EditTextPreference slideshowTimePref = new EditTextPreference(context);
							slideshowTimePref.setKey(field.getSlideshowTimeKey());
							slideshowTimePref.setTitle("Slideshow Time");
							slideshowTimePref.setSummary("Time in seconds that each image will show when using multiple images");
							slideshowTimePref.setDialogTitle("Input Time");
							
							EditTextPreference transitionTimePref = new EditTextPreference(context);
							transitionTimePref.setKey(field.getTransitionTimeKey());
							transitionTimePref.setTitle("Transition Time");
							transitionTimePref.setSummary("Time in seconds that each images in slideshows will take to fade one into another");
							transitionTimePref.setDialogTitle("Input Time");
							
							prefScreen.addPreference(pref);
							prefScreen.addPreference(slideshowTimePref);
							prefScreen.addPreference(transitionTimePref);
							elementKeys.add(prefScreen.getKey());	
							
						}
						else{
							elementsScreen.addPreference(pref);
						}
						// Applies to every branch above, because pref is the same row whether it
						// sits in a sub-screen or directly in the elements group.
						pref.setDialogTitle("Input " + field.getName());
						addTagIconToPreferenceDialog(pref);
						elementKeys.add(field.getId());
						// A file browser is attached only when the field's type is in the helper's
						// file-type list. Passing true limits it to files, unlike the icon row's
						// browser.
						if (AutoCastHelper.getFileTypes().contains(field.getType())) addFileBrowser(pref, true);
					}

				}, new ResultCallback<ScreenValue>() {

					@Override
					public void run(ScreenValue value) {
						// Values with no type become text rows and boolean values become check
						// boxes; a value of any other type gets no row and no key.
						if (value.hasNoType()){
							EditTextPreference pref = new EditTextPreference(context);
							pref.setTitle(value.getName());
							String desc = value.getDescription();
							if (desc!=null) pref.setSummary(desc);
							pref.setKey(value.getId());
							valuesScreen.addPreference(pref);
							pref.setDialogTitle("Input " + value.getName());
							addTagIconToPreferenceDialog(pref);
							valueKeys.add(value.getId());
						}
						else if (value.isBoolean()){
							CheckBoxPreference booleanPref = new CheckBoxPreference(context);
							booleanPref.setTitle(value.getName());
							String desc = value.getDescription();
							if (desc!=null) booleanPref.setSummary(desc);
							booleanPref.setKey(value.getId());
							
							valuesScreen.addPreference(booleanPref);
							valueKeys.add(value.getId());
						}
					}
				});
			}
		}
		resetAllPrefValues();
	}
	/**
	 * Calls resetPrefValues for every tracked element key and then every value key. A missing
	 * resource on one key is skipped so the remaining keys are still handled.
	 */
	public void resetAllPrefValues(){
		for (String elementKey : elementKeys) {
			try{
				resetPrefValues(elementKey);
			}
			catch (Resources.NotFoundException e) {
				//do nothing. If we can't find the res it's not there

			}
		}
		for (String valueKey : valueKeys) {
			try{
				resetPrefValues(valueKey);
			}
			catch (Resources.NotFoundException e) {
				//do nothing. If we can't find the res it's not there

			}
		}
	}
	@Override
	protected String getIconTempFileName() {
		return "ACSIcon";
	}
	@Override
	protected int getLayoutId() {
		return R.layout.config_cast_screen;
	}
	protected IntentCastScreen createTaskerIntent(){
		return new IntentCastScreen(this);
	}
	/**
	 * The group and list fields are assigned here, before showScreen needs them. The screen list
	 * shows names and stores ids, and the model's saved screen id is then used to build the
	 * matching rows.
	 */
	@Override
	protected void doBeforeSettingPrefValues() {
		super.doBeforeSettingPrefValues();
		rootScreen = getPreferenceScreen();
		elementsScreen = (PreferenceScreen)findPreference("screenElements");
		valuesScreen = (PreferenceScreen)findPreference("screenValues");
		iconPreference = (EditTextPreference) findPreference(getString(R.string.config_ScreenNotificationIcon));
		screenIdPreference = (ListPreference) findPreference(getString(R.string.config_ScreenId));
		Screens screens = Screens.getAllScreens(context);
		setListPreferenceValues(screenIdPreference, screens, new ListMapper.Mapper<Screen, String>() {

			@Override
			public String run(Screen item) {
				return item.getName();
			}
		}, new ListMapper.Mapper<Screen, String>() {

			@Override
			public String run(Screen item) {
				return item.getId();
			}
		});

		IntentCastScreen model = (IntentCastScreen) getTaskerIntent(getIntent());
		showScreen(model.getScreenId());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (BrowseForFiles fileBrowser : fileBrowsers) {
			fileBrowser.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected String getServiceName() {
		return "Cast Screen";
	}
	@Override
	protected IntentTaskerPlugin instantiateTaskerIntent() {
		return createTaskerIntent();
	}
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// A cast screen always keeps its notification, so the base's Persistent Notification row
		// (which the base needs to find) is taken off the screen.
		getPreferenceScreen().removePreference(findPreference(getString(R.string.config_PersistentNotification)));
		// screenIdPreference and iconPreference are assigned in doBeforeSettingPrefValues, so both
		// must already be set when super.onCreate returns. Returning true lets the list keep the
		// newly chosen id after the rows are rebuilt.
		screenIdPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String screenId = (String) newValue;
				showScreen(screenId);
				return true;
			}
		});
		// The icon browser is created with false, so it does not limit picking to files.
		addFileBrowser(iconPreference, false);

	}
}
