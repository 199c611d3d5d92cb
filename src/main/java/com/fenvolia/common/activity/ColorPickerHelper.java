/*
 * Connects an EditTextPreference to an external color-picker app through the OpenIntents
 * PICK_COLOR action. A click on the preference checks the optional enabled getter and asks for
 * confirmation. launchPicker then seeds the intent with the current parsed color, and the user is
 * offered the store page when no picker is installed. The host activity must forward
 * onActivityResult: a matching request code with RESULT_OK passes the color to a new thread, then
 * to the main thread. There an optional transparency dialog adds alpha, and setColorText writes
 * "#RRGGBB" or "#AARRGGBB", optionally appending to existing comma-separated colors.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.CommonResources;
import com.fenvolia.common.MainThread;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.ParamRunnable;
import com.fenvolia.common.action.ValueGetter;
import com.fenvolia.common.dialogs.AutoDialog;
import com.fenvolia.common.dialogs.SeekBarDialog;
import com.fenvolia.common.dialogs.SimpleAlertDialog;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

public class ColorPickerHelper {
	private Activity activity;
	private int requestCode;
	private EditTextPreference preference;
	/**
	 * When a result is applied, null counts as true, so the transparency dialog is shown.
	 */
	private Boolean transparencyEnabled;
	/**
	 * Normalized to false in the constructor; when true and the preference already has text,
	 * setColorText asks whether to add or replace.
	 */
	private Boolean replaceAllowed;

	private ColorPickerHelper(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	public ColorPickerHelper(PreferenceActivitySingle activity,
			int requestCode, EditTextPreference preference, Boolean transparencyEnabled) {
		this(activity, requestCode, preference, transparencyEnabled, null);

	}

	public ColorPickerHelper(PreferenceActivitySingle activity,
			int requestCode, EditTextPreference preference, Boolean transparencyEnabled,
			final ValueGetter<Boolean> enabled) {
		this(activity, requestCode, preference, transparencyEnabled, enabled,null);

	}
	
	/**
	 * The click listener is registered only when both the preference and the activity are
	 * non-null. The enabled getter is evaluated on every click, and a null getter means always
	 * enabled. Exceptions from the getter or the dialog go to Util.handleException instead of
	 * escaping the click.
	 */
	public ColorPickerHelper(PreferenceActivitySingle activity,
			int requestCode, EditTextPreference preference, Boolean transparencyEnabled,
			final ValueGetter<Boolean> enabled, Boolean replaceAllowed) {
		this(activity, requestCode);
		this.preference = preference;
		this.transparencyEnabled=transparencyEnabled;
		this.replaceAllowed = replaceAllowed;
		if (this.replaceAllowed ==null)
			this.replaceAllowed = false;
		if (this.preference != null) {
			if (activity != null) {
				activity.addEditTextPrefListener(this.preference,
						new Preference.OnPreferenceClickListener() {

							@Override
							public boolean onPreferenceClick(
									Preference preference) {
								try {
									if (enabled == null || enabled.call()) {
										showPickDialog();
									}
								} catch (Exception e) {
									Util.handleException(activity, e);
								}
								return true;
							}

						});
			}
		}
	}

	/**
	 * If no installed activity handles the pick action, the resulting ActivityNotFoundException
	 * turns into an offer to install a picker.
	 */
	public static void startPicker(Activity activity, int requestCode,
			Integer color) {
		try {
			activity.startActivityForResult(createPickIntent(color),
					requestCode);
		} catch (ActivityNotFoundException e) {
			showInstallDialog(activity);
		}
	}

	/**
	 * The color extra is added only for a non-null color, so without one the picker starts from
	 * its own default.
	 */
	public static Intent createPickIntent(Integer color) {
		final String ACTION_PICK = "org.openintents.action.PICK_COLOR";
		Intent intent = new Intent(ACTION_PICK);
		if (color != null)
			intent.putExtra("org.openintents.extra.COLOR", color);
		return intent;
	}

	public static void showInstallDialog(final Activity activity) {
		SimpleAlertDialog
				.showDialog(
						activity,
						"Can't Pick color",
						"You don't have a supported color picker installed.\n\nDownload one now?",
						new Runnable() {

							@Override
							public void run() {
								try {
									Intent browserIntent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://play.google.com/store/apps/details?id=org.openintents.colorpicker"));
									activity.startActivity(browserIntent);
								} catch (ActivityNotFoundException e) {
									SimpleAlertDialog.showDialog(activity,
											"Error", "Can't open Google Play");
								}
							}
						});

	}

	/**
	 * Any result other than RESULT_OK yields null, which makes handleResultColor skip the
	 * callback; a missing extra falls back to white.
	 */
	private static Integer getPickedColor(Intent intent, int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			return intent.getIntExtra("org.openintents.extra.COLOR",
					Color.WHITE);
		} else
			return null;

	}

	private static void applyColorWithTransparency(final Activity activity,
			final EditTextPreference preference, Integer color,
			final boolean transparency, final ParamRunnable<String> callback, final Boolean replace) {
		// The mask drops the alpha byte, for example 0x80112233 becomes "#112233".
		final String hex = String.format("#%06X", (0xFFFFFF & color));
		// This runs on the background thread started in handleResultColor, so the dialog and the
		// preference update are posted to the main thread.
		new MainThread().post(new Runnable() {

			@Override
			public void run() {
				if (!transparency) {
					setColorText(preference, hex, callback,replace);
				} else {
					SeekBarDialog
							.showSeekBarDialog(
									activity,
									"Tranparency",
									"Set transparency level.\nLeft is totally transparent, right is totally opaque.\nCancel to not set transparency.",
									100, new ParamRunnable<Integer>() {
										@Override
										public void run(
												Integer alpha) {
											// alpha comes as 0-100 and is scaled to 0-255
											int totalVisibility = 255;
											// Integer math from 0-100 to 0-255: an alpha of 50
											// gives 255*50/100 = 127, which is "7F", so red
											// becomes "#7FFF0000".
											int realVisibility = totalVisibility * alpha / 100;
											String alphaHex = Integer
													.toString(realVisibility,
															16).toUpperCase();
											// Single-digit values are padded to two hex digits: an
											// alpha of 5 gives 12, which is "C" and becomes "0C";
											// an alpha of 0 gives "00".
											if (alphaHex.length() == 1)
												alphaHex = 0
														+ alphaHex;
											String transparencyHex = "#" + alphaHex + hex.replace("#", "");
											setColorText(preference,transparencyHex, callback, replace);
										}
									},
									new Runnable() {

										// Cancelling the transparency dialog still stores the
										// color, as opaque "#RRGGBB".
										@Override
										public void run() {
											setColorText(preference,hex, callback, replace);
										}

									});
				}
			}
		});
	}

	private static void setColorText(EditTextPreference preference,
			String hex, ParamRunnable<String> callback, Boolean replace) {
		if (preference != null) {
			Util.dismissDialog(preference.getDialog());
			final String existing=preference.getText();
			// Only non-empty existing text with replace allowed triggers the question; Add joins
			// with a comma, for example "#112233,#445566", while Replace keeps only the new color.
			if (Util.isNotEmpty(existing)&& replace){
				Context context = preference.getContext();
				AutoDialog.show(context, context.getString(CommonResources.string.add_or_replace), "Add to colors or replace existing colors?", context.getString(CommonResources.string.add), context.getString(CommonResources.string.replace), new Runnable(){
					public void run(){
						String newText = existing + "," + hex;
						preference.setText(newText);
					}
				},new Runnable() {
					
					@Override
					public void run() {
						preference.setText(hex);
					}
				});
			}else
				preference.setText(hex);
		}
		// The callback runs at once with just the new color string, before any add/replace choice
		// is answered, and even when there is no preference.
		if (callback!=null)
			callback.run(hex);
	}

	public boolean hasPreference() {
		return preference != null;
	}

	public void showPickDialog() {
		Runnable onYes = new Runnable() {

			@Override
			public void run() {
				launchPicker();
			}
		};
		AutoDialog.show(activity, "Color", "Pick color?",
				"Yes", "No", onYes, null);
	}

	/**
	 * The preference must be non-null here; text that Util.parseColor cannot read gives null, so
	 * no starting color is sent.
	 */
	public void launchPicker() {
		Integer color = null;
		String savedColor = preference.getText();
		color = Util.parseColor(savedColor, null);

		startPicker(activity, requestCode, color);

	}

	private void handleResultColor(int requestCode, int resultCode,
			Intent intent, final ParamRunnable<Integer> callback) {
		// Filtering on the request code lets one activity host several helpers with different
		// codes.
		if (requestCode == getRequestCode()) {
			final Integer color = getPickedColor(intent, resultCode);
			if (color != null) {
				// The callback runs on a new thread; applyColorWithTransparency later moves the
				// work back to the main thread.
				new Thread() {
					public void run() {
						callback.run(color);
					};
				}.start();
			}
		}
	}

	/**
	 * The public result entry point passes no string callback, so the only effect is the
	 * preference update.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		handleResultCallback(requestCode, resultCode, intent, null);
	}
	
	private void handleResultCallback(int requestCode, int resultCode,
			Intent intent, final ParamRunnable<String> callback) {
		handleResultColor(requestCode, resultCode, intent,
				new ParamRunnable<Integer>() {

					@Override
					public void run(Integer color) {
						// Without a preference, the picked color is dropped.
						if (hasPreference()) {
							// A null transparencyEnabled counts as true, so null shows the
							// transparency dialog.
							applyColorWithTransparency(activity, preference,
									color, transparencyEnabled!=null?transparencyEnabled:true, callback,replaceAllowed);
						}
					}

				});
	}

	public int getRequestCode() {
		return requestCode;
	}

}
