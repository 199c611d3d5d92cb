/*
 * Abstract base for filling an EditTextPreference with a string chosen in another activity. A
 * click shows a confirmation dialog whose texts come from subclasses. If appending is enabled and
 * text exists, an Add/Replace choice then sets replaceMode before completeSelection starts
 * getActivityClass for a result. onActivityResult reads the getExtraName string, and applyValue
 * passes it to the background scheduler through DeferredValueRunnable. From there it goes to the
 * main thread through SetValueRunnable, where writeValue appends with a comma or replaces.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.App;
import com.fenvolia.common.Serializer;
import com.fenvolia.common.MainThread;
import com.fenvolia.common.Util;
import com.fenvolia.common.dialogs.AutoDialog;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.reactive.rx.util.RxSchedulers;

public abstract class TextPreferenceHandler {
	protected Activity activity;
	protected int requestCode;
	private EditTextPreference preference;
	private boolean appendEnabled;
	/**
	 * Stays at the last Add/Replace choice until the next one; writeValue reads it to decide
	 * between appending and replacing.
	 */
	private boolean replaceMode;

	private TextPreferenceHandler(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	public EditTextPreference getEditPreference() {
		return preference;
	}

	public Activity getActivity() {
		return activity;
	}

	public TextPreferenceHandler(PreferenceActivitySingle activity,
			int requestCode, EditTextPreference preference) {
		this(activity, requestCode);
		this.preference = preference;
		if (this.preference != null) {
			activity.addEditTextPrefListener(this.preference,
					new Preference.OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference preference) {
							// When a subclass returns false, the click is consumed and nothing is
							// shown.
							if (!shouldShowDialog())
								return true;
							showAddOrReplaceDialog();
							return true;
						}

					});
		}
	}

	public EditTextPreference getPreference() {
		return preference;
	}

	public boolean hasPreference() {
		return preference != null;
	}

	public boolean hasPreferenceText() {
		String text = getPreference().getText();
		return text != null && !text.equals("");
	}

	public void showAddOrReplaceDialog() {
		Runnable onYes = new Runnable() {

			@Override
			public void run() {
				if (hasPreference()) {
					// The Add/Replace question appears only when text exists and appending is
					// enabled; otherwise selection continues with replaceMode unchanged.
					if (hasPreferenceText() && isAppendEnabled()) {
						String title = "Add or Replace";
						String message = getAddOrReplaceMessage();
						AutoDialog.show(activity, title, message, "Add", "Replace",
								new Runnable() {
							
							@Override
							public void run() {
								replaceMode=false;
								completeSelection();
							}
						}, new Runnable() {
							
							@Override
							public void run() {
								replaceMode=true;
								completeSelection();
							}
						});
					} else
						completeSelection();
				} else
					completeSelection();
			}

		};
		String title = getDialogTitle();
		String message = getDialogMessage();
		String positive = getPositiveButtonText();
		String negative = getNegativeButtonText();
		AutoDialog.show(activity, title, message,
				positive, negative, onYes, null);
	}

	

	public abstract String getAddOrReplaceMessage();

	public abstract String getDialogTitle();

	public abstract String getDialogMessage();

	protected abstract String getExtraName();

	public void completeSelection() {
		startPickerActivity();
	}

	protected Class<? extends Activity> getActivityClass() {
		return null;
	}

	protected void startPickerActivity() {
		// getActivityClass returns null unless a subclass overrides it with the picker activity.
		Intent intent = new Intent(App.getContext(), getActivityClass());
		getActivity().startActivityForResult(intent, getRequestCode());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results without data, not OK, or carrying another request code are ignored.
		if (intent==null)
			return;
		if (resultCode != Activity.RESULT_OK || requestCode != getRequestCode())
			return;
		String extra = intent.getStringExtra(getExtraName());
		applyValue(extra);
	}

	protected void setValueFromObject(Object value) {
		// Objects are turned into a string by the Serializer before following the same path as
		// picked strings.
		applyValue(Serializer.getInstance().serialize(value));
	}

	protected void applyValue(String valuesNew) {
		postValue(getEditPreference(), valuesNew);
	}
	
	protected void postValue(EditTextPreference preference, String valuesNew){
		// The work takes two hops: first to a background scheduler, then applyValueOnUi posts the
		// write to the main thread.
		RxSchedulers.runInBackground(new DeferredValueRunnable(this, valuesNew, preference));
	}

	final void applyValueOnUi(String valuesNew, EditTextPreference preference) {
		MainThread uiRunner = new MainThread();
		// Without a preference, nothing is posted and the value is dropped.
		if (hasPreference())
			uiRunner.post(new SetValueRunnable(this, valuesNew, preference));
	}

	final void writeValue(String valuesNew, EditTextPreference preference) {
		// Empty values and the literal "null" leave the preference untouched.
		if (Util.isEmpty(valuesNew) || "null".equals(valuesNew))
			return;
		// In append mode the value is added to the existing text, for example "a,b" plus "c" gives
		// "a,b,c"; null existing text means plain replacement.
		if (hasPreference() && isAppendEnabled() && !replaceMode) {
			String values = preference.getText();
			if (values != null)
				valuesNew = values + "," + valuesNew;
		}
		preference.setText(valuesNew);
		Util.dismissDialog(preference.getDialog());
	}

	public int getRequestCode() {
		return requestCode;
	}

	protected boolean shouldShowDialog() {
		return true;
	}

	public boolean isAppendEnabled() {
		return appendEnabled;
	}

	public String getPositiveButtonText() {
		return "Yes";
	}
	
	public String getNegativeButtonText() {
		return "No";
	}

}
