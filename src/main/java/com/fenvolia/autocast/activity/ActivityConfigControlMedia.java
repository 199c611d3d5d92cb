/*
 * Configures an AutoCast media-control action with two linked lists: a screen list and an element
 * list. The screen list shows all screen names and stores their ids. Choosing a screen refills the
 * element list with that screen's media fields and enables it. When the activity opens, the
 * element list is enabled only if the stored model already has a screen id.
 */
package com.fenvolia.autocast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.intent.IntentControlMediaAutoCast;
import com.fenvolia.autocast.screen.Screen;
import com.fenvolia.autocast.screen.ScreenField;
import com.fenvolia.autocast.screen.Screens;
import com.fenvolia.common.lists.ListMapper;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

public class ActivityConfigControlMedia extends ConfigMediaActivityBase{

	ListPreference screenPreference;
	ListPreference elementPreference;
	EditTextPreference elementManualPreference;
	@SuppressWarnings("unchecked")
	@Override
	protected IntentTaskerPlugin instantiateTaskerIntent(Intent intent) {
		return newTaskerIntent(intent);
	}
	protected IntentControlMediaAutoCast newTaskerIntent(Intent intent){
		return new IntentControlMediaAutoCast(this,intent);
	}
	@Override
	protected String getIconTempFileName() {
		return "AutoCastControlIcon";
	}
	protected IntentControlMediaAutoCast createTaskerIntent(){
		return new IntentControlMediaAutoCast(this);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.config_control_media;
	}
	@Override
	protected String getServiceName() {
		return "AutoCast";
	}
	@Override
	protected IntentTaskerPlugin instantiateTaskerIntent() {
		return createTaskerIntent();
	}
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		screenPreference = (ListPreference) findPreference(getString(R.string.config_ScreenId));
		elementPreference = (ListPreference) findPreference(getString(R.string.config_ElementId));
		elementManualPreference = (EditTextPreference) findPreference(getString(R.string.config_ElementIdManual));
		// Every step that touches the screen list is skipped when the layout has no such row.
		if (screenPreference!=null){
			Screens screens = Screens.getAllScreens(context);
			setListPreferenceValues(screenPreference, screens, new ListMapper.Mapper<Screen, String>() {
				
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
			screenPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// The new id is looked up directly, and the element list is then refilled from
					// that screen's media fields only, with field names as labels and field ids as
					// stored values.
					Screen screen = Screens.getScreen(context, (String) newValue);
					PreferenceActivitySingle.setListPreferenceValues(elementPreference, screen.getScreenDescription().getMediaFields(), new ListMapper.Mapper<ScreenField, String>() {
						
						@Override
						public String run(ScreenField item) {
							return item.getName();
						}
					}, new ListMapper.Mapper<ScreenField, String>() {
						
						@Override
						public String run(ScreenField item) {
							return item.getId();
						}
					});
					// Enabled here because a screen is now chosen. Returning true keeps the new
					// selection.
					elementPreference.setEnabled(true);
					return true;
				}
			});
		}
		IntentControlMediaAutoCast model = (IntentControlMediaAutoCast) getTaskerIntent(getIntent());
		if (elementPreference!=null){
			// Uses the saved model rather than the list row, so a configuration reopened without a
			// screen id starts with the element list disabled.
			elementPreference.setEnabled(model.getScreenId()!=null);
		}
	}
}
