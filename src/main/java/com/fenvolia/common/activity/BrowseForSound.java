/*
 * Fills a preference with a sound chosen either from the device's files or from the system
 * notification tones. browse() runs its blocking dialogs on a worker thread. First it asks which
 * source to use, then it shows either the audio file browser or a SoundDialog built from
 * RingtoneManager's cursor.
 */
package com.fenvolia.common.activity;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.preference.EditTextPreference;

import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.dialogs.ChoiceDialog;
import com.fenvolia.common.dialogs.SoundDialog;
import com.fenvolia.common.dialogs.SoundItem;
import com.fenvolia.common.dialogs.SoundList;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

public class BrowseForSound extends BrowseForBase {

	public BrowseForSound(PreferenceActivitySingle context, int id, EditTextPreference myPreference) {
		super(context, id, myPreference);
	}

	@Override
	public String getDefaultValue() {
		return null;
	}

	@Override
	public String getTitle() {
		return context.getString(ConfigResources.StringRes.sound);
	}

	@Override
	public String getHelpMessage() {
		return context.getString(ConfigResources.StringRes.do_you_want_help_picking_sound);
	}

	@Override
	public void browse() {
		new Thread() {

			@Override
			public void run() {

				// True means the first button, "Files", and false means "System". Null comes from
				// a dismissed dialog and stores a null result.
				Boolean file = ChoiceDialog.choose(context, "Sound", "Pick from files or from system sounds?", "Files", "System");
				if (file == null) {
					setResult(null);
				} else if (file) {
					String result = BrowseForFiles.browseFile(context, false, "audio/*");
					setResult(result);
				} else {
					RingtoneManager manager = new RingtoneManager(context);
					// Only notification sounds are listed, not ringtones or alarms.
					manager.setType(RingtoneManager.TYPE_NOTIFICATION);
					Cursor cursor = manager.getCursor();
					SoundList soundList = new SoundList();
					while (cursor.moveToNext()) {
						String notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
						String notificationUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
						String notificationID = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
						soundList.add(new SoundItem(notificationUri + "/" + notificationID, notificationTitle));
					}
					// The cursor is closed before the dialog opens. The list already holds copies
					// of each title and value.
					cursor.close();
					SoundItem sound = SoundDialog.pick(context, "Select Sound", soundList);
					if (sound == null)
						setResult(null);
					else
						setResult(sound.getValue());
				}

			}
		}.start();
	}

	@Override
	protected String getSecondaryText() {
		return null;
	}

}
