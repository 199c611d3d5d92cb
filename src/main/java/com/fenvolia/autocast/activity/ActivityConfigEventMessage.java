/*
 * Configures the message event through three linked rows: a screen, a message key and a message
 * value. The screen list offers only screens that define at least one message. Choosing a screen
 * calls updateMessages, which fills the key list from that screen's messages and enables or
 * disables the key and value rows. The Tasker variables offered are the base's names plus one
 * variable named by the model's message key.
 */
package com.fenvolia.autocast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.intent.IntentEventMessage;
import com.fenvolia.autocast.request.RequestReceiver;
import com.fenvolia.autocast.screen.Screen;
import com.fenvolia.autocast.screen.ScreenMessage;
import com.fenvolia.autocast.screen.ScreenMessages;
import com.fenvolia.autocast.screen.Screens;
import com.fenvolia.common.lists.ListMapper;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.TaskerVariableClass;

import java.util.ArrayList;

/**
 * Configuration activity for the message event Intent.
 */
public class ActivityConfigEventMessage extends ConfigEventActivityBase {
	@Override
	protected Class<?> getLastUpdateClass() {
		return RequestReceiver.class;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.config_event_message;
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
	protected IntentEventMessage newTaskerIntent(Intent intent){
		return new IntentEventMessage(this,intent);
	}
	@Override
	protected IntentTaskerPlugin instantiateTaskerIntent() {
		return createTaskerIntent();
	}

	protected IntentEventMessage createTaskerIntent(){
		return new IntentEventMessage(this);
	}

	protected void fillVarNames(IntentEventMessage model,ArrayList<TaskerVariableClass> vars) {
		super.fillManualVarNames(model,vars);
		
		String key = model.getMessageKey();
		vars.add(new TaskerVariableClass(key));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void fillManualVarNames(IntentTaskerPlugin model,
			ArrayList manualVarNames) {
		fillVarNames((IntentEventMessage)model,manualVarNames);
	}
	
	ListPreference screenPreference;
	EditTextPreference valuePreference;
	ListPreference keyPreference;
	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		screenPreference = (ListPreference) findPreference(getString(R.string.config_ScreenId));
		Screens allScreens = Screens.getAllScreens(context);
		// Screens without any message are left out of this list, since they would offer no key to
		// pick.
		Screens screens = new Screens();
		for (Screen screen : allScreens) {
			if (screen.getScreenDescription().getMessages().size()>0) screens.add(screen); 
		}
		setListPreferenceValues(screenPreference,screens, new ListMapper.Mapper<Screen, String>() {
			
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
				String screenId = (String) newValue;
				// Returning true keeps the chosen id, and the key list has already been refilled
				// for that screen.
				updateMessages(screenId);
				return true;
			}
		});

		
		valuePreference = findPreference(EditTextPreference.class, R.string.config_MessageValue);
		keyPreference = findPreference(ListPreference.class, R.string.config_MessageKey);
		
		// Run once with the list's current value so the key and value rows start in the right
		// state: disabled when no screen is chosen yet.
		updateMessages(screenPreference.getValue());

	}
	/**
	 * A null id disables both rows without touching the key list. Otherwise both rows are enabled
	 * only if the screen has messages, and the key list gets message names as labels and message
	 * keys as stored values.
	 */
	private void updateMessages(String screenId) {
		if (screenId==null){
			keyPreference.setEnabled(false);
			valuePreference.setEnabled(false);
		}
		else{
			Screen screen = Screens.getScreen(context, screenId);
			ScreenMessages messages = screen.getScreenDescription().getMessages();
			boolean enabled = messages.size()>0;
			keyPreference.setEnabled(enabled);
			valuePreference.setEnabled(enabled);
			setListPreferenceValues(keyPreference,messages , new ListMapper.Mapper<ScreenMessage, String>() {
				
				@Override
				public String run(ScreenMessage item) {
					return item.getName();
				}
			}, new ListMapper.Mapper<ScreenMessage, String>() {
				
				@Override
				public String run(ScreenMessage item) {
					return item.getKey();
				}
			});
		}
	}

}
