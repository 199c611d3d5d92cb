/*
 * Connects an EditTextPreference to a vibration-pattern picker. A click shows a help dialog titled
 * from titlePrefix, and Yes starts the implicit ACTION_PICK_VIBRATION_PATTERN activity for a
 * result. The host must forward onActivityResult: on RESULT_OK with the matching request code, the
 * EXTRA_PATTERN string is passed to a new thread. That thread posts to the main thread, which
 * replaces the preference text and dismisses its dialog.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.MainThread;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.ParamRunnable;
import com.fenvolia.common.dialogs.AutoDialog;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

public class VibrationPatternHelper {
	private Activity activity;
	private int requestCode;
	private EditTextPreference preference;
	private String titlePrefix;



	private VibrationPatternHelper(Activity activity, int requestCode,String title) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.titlePrefix=title;
	}

	public VibrationPatternHelper(PreferenceActivitySingle activity,
			int requestCode, EditTextPreference preference) {
		// The default title prefix makes the help dialog read "Vibration Pattern".
		this(activity, requestCode, preference,"Vibration");

	}

	public VibrationPatternHelper(PreferenceActivitySingle activity,
			int requestCode, EditTextPreference preference,String titlePrefix) {
		this(activity, requestCode,titlePrefix);
		this.preference = preference;
		// Without a preference, no click listener is registered, though the dialog and picker
		// methods remain callable.
		if (this.preference != null) {
			activity.addEditTextPrefListener(this.preference,
					new Preference.OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(
								Preference preference) {
							showHelpDialog();
							return true;
						}

					});
		}
	}

	public boolean hasPreference() {
		return preference != null;
	}

	public void showHelpDialog() {
		Runnable onYes = new Runnable() {

			@Override
			public void run() {
				launchPatternPicker();
			}
		};
		String title=titlePrefix+" Pattern";
		AutoDialog.show(activity, title, "Need help creating the pattern?",
				"Yes", "No", onYes, null);
	}

	public void launchPatternPicker() {
		startPatternActivity(activity, requestCode);

	}
	
	public static void startPatternActivity(Activity activity,int requestCode){
		activity.startActivityForResult(new Intent("com.fenvolia.common.ACTION_PICK_VIBRATION_PATTERN"), requestCode);
	}

	private void handleResultPattern(int requestCode, int resultCode,
			Intent intent, final ParamRunnable<String> callback) {

		// Results are dropped unless RESULT_OK and the request code match, so several helpers can
		// share one activity.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == getRequestCode()) {
				final String pattern = intent.getStringExtra("com.fenvolia.common.EXTRA_PATTERN");
				// The callback runs on a new thread; the callback from onActivityResult then posts
				// its UI work back to the main thread.
				new Thread() {
					public void run() {
						callback.run(pattern);
					};
				}.start();
			}
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		handleResultPattern(requestCode, resultCode, intent,
				new ParamRunnable<String>() {

					@Override
					public void run(final String pattern) {
						MainThread uiRunner = new MainThread();
						if (hasPreference()) {
							uiRunner.post(new Runnable() {
								
								@Override
								public void run() {
									// The pattern replaces any existing text; nothing is appended.
									preference.setText(pattern);
									Util.dismissDialog(preference.getDialog());
								}
							});
						}
					}

				});
	}

	public int getRequestCode() {
		return requestCode;
	}

}
