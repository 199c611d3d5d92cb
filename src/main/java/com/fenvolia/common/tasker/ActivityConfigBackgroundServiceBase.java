/*
 * Preference screen base for configuring a background service action. The start checkbox switches
 * a group of notification and LED preferences on or off, and switching it off resets each of them
 * in the Tasker intent. Picking the notification icon opens a system image chooser, copies the
 * chosen file to a local file named by getIconTempFileName, and writes that name into the icon
 * preference. Subclasses supply the service name, the temp file name and a log sink. The lookups
 * in onCreate fill the fields that getStartPrefs and enableStartOptions work on.
 */
package com.fenvolia.common.tasker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;

import com.fenvolia.common.BitmapLoader;
import com.fenvolia.common.R;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.dialogs.SimpleAlertDialog;

import java.io.IOException;
import java.util.ArrayList;

public abstract class ActivityConfigBackgroundServiceBase<TIntent extends IntentBackgroundServiceBase> extends PreferenceActivitySingleInAppFullVersion<TIntent> {
	protected abstract String getServiceName();

	@Override
	protected boolean isResultValid(TIntent result) {
		return true;
	}

	protected abstract String getIconTempFileName();

	CheckBoxPreference startPref;
	CheckBoxPreference persistentnotificationPref;
	EditTextPreference notificationtitlePref;
	EditTextPreference notificationtextPref;
	EditTextPreference notificationiconPref;
	ListPreference ledcolorPref;
	EditTextPreference ledonPref;
	EditTextPreference ledoffPref;


	@Override
	protected boolean shouldCloseAfterAds() {
		return false;
	}

	@Override
	protected boolean shouldFinishWithTaskerIntentAfterAds() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.config_background_service;
	}

	/**
	 * The fields stay null until onCreate looks them up, so this list is only usable after that;
	 * subclasses can override it to change which preferences follow the start checkbox.
	 */
	protected ArrayList<Preference> getStartPrefs() {
		ArrayList<Preference> startPrefs = new ArrayList<Preference>();
		startPrefs.add(persistentnotificationPref);
		startPrefs.add(notificationtitlePref);
		startPrefs.add(notificationtextPref);
		startPrefs.add(notificationiconPref);
		startPrefs.add(ledcolorPref);
		startPrefs.add(ledonPref);
		startPrefs.add(ledoffPref);

		return startPrefs;
	}

	/**
	 * When disabling, getDoDependingOnPrefTypeForReset is applied to each preference's key in the
	 * Tasker intent before the preference is greyed out; enabling only re-enables and keeps the
	 * values.
	 */
	protected void enableStartOptions(boolean enable) {
		for (Preference pref : getStartPrefs()) {
			if (!enable) {
				doForPref(getDoDependingOnPrefTypeForReset(), getTaskerIntent(), pref.getKey());
			}
			pref.setEnabled(enable);
		}
	}

	/**
	 * Request code that identifies the image chooser's answer in onActivityResult.
	 */
	private static final int PICK_FILE_REQ_PICTURE = 14111;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {

		super.onActivityResult(requestCode, resultCode, resultData);
		// Results without data, such as a cancelled chooser, stop here.
		if (resultData == null)
			return;
		Uri uri = resultData.getData();
		if (requestCode == PICK_FILE_REQ_PICTURE) {
			// A null file name is handled as failure below; an IOException passed to the callback
			// is logged through insertLogSystem.
			final String fileName = BitmapLoader.copyToLocalFile(context, uri, getIconTempFileName(), new ResultCallback<IOException>() {
				@Override
				public void run(final IOException e) {
					insertLogSystem(e.getMessage());
				}

			});
			if (fileName != null) {
				SimpleAlertDialog.showDialog(context, "Success", "Copied image to local directory to easily reuse it", new Runnable() {

					@Override
					public void run() {
						// The preference is checked again because this runs later, when the dialog
						// is confirmed; the new text replaces the value and the open edit dialog
						// is dismissed.
						if(notificationiconPref!=null) {
							notificationiconPref.setText(fileName);
							com.fenvolia.common.Util.dismissDialog(notificationiconPref.getDialog());
						}
					}
				});
			} else
				SimpleAlertDialog.showDialog(context, "Error", "Couldn't open file.");

		}
	}

	protected abstract void insertLogSystem(String message);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startPref = (CheckBoxPreference) findPreference(getString(R.string.config_continuous));
		persistentnotificationPref = (CheckBoxPreference) findPreference(getString(R.string.config_PersistentNotification));
		notificationtitlePref = (EditTextPreference) findPreference(getString(R.string.config_NotificationTitle));
		notificationtextPref = (EditTextPreference) findPreference(getString(R.string.config_NotificationText));
		notificationiconPref = (EditTextPreference) findPreference(getString(R.string.config_NotificationIcon));
		ledcolorPref = (ListPreference) findPreference(getString(R.string.config_LedColor));
		ledonPref = (EditTextPreference) findPreference(getString(R.string.config_LedOn));
		ledoffPref = (EditTextPreference) findPreference(getString(R.string.config_LedOff));

		// Without the start preference, onCreate stops here and none of the listeners below are
		// attached.
		if (startPref == null)
			return;
		startPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
											  Object newValue) {
				// The listener receives the new checked state before it is stored; returning true
				// accepts that state.
				Boolean enable = (Boolean) newValue;
				enableStartOptions(enable);
				return true;
			}
		});
		startPref.setTitle(getServiceName() + " Service");

		// The following change and click listeners accept every value and click and do nothing
		// else.
		persistentnotificationPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
											  Object newValue) {
				return true;
			}
		});
		notificationtitlePref
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
													  Object newValue) {
						return true;
					}
				});
		notificationtextPref
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
													  Object newValue) {
						return true;
					}
				});

		notificationiconPref
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
													  Object newValue) {
						return true;
					}
				});

		persistentnotificationPref
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						return true;
					}
				});
		notificationtitlePref
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						return true;
					}
				});
		notificationtextPref
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						return true;
					}
				});
		notificationiconPref
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						// Starts the image chooser; its answer comes back to onActivityResult
						// under PICK_FILE_REQ_PICTURE.
						Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
						chooseFile.setType("image/*");
						startActivityForResult(chooseFile, PICK_FILE_REQ_PICTURE);

						return true;
					}
				});
		// Applies the saved start state once, so the dependent preferences match it when the
		// screen opens.
		enableStartOptions(startPref.isChecked());
	}
}
