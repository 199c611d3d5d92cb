/*
 * A list of screens, plus static helpers that gather screens from two sources. Four built-in
 * screens are parsed once from raw resources and cached, and user screens are read from ScreenDB.
 * getAllScreens joins both sources, and getScreen looks in the database before the built-ins.
 * importScreen parses and stores JSON, doForScreen and doForScreens pass every field and value to
 * callbacks, and toDialogChoices turns the list into dialog items.
 */
package com.fenvolia.autocast.screen;

import android.content.Context;

import com.fenvolia.autocast.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.dialogs.SoundItem;
import com.fenvolia.common.dialogs.SoundList;

import java.util.ArrayList;
import java.util.List;

public class Screens extends ArrayList<Screen> {

	private static final long serialVersionUID = 6486065849420620924L;
	public static final String MEDIA_SCREEN_ID = "media";
	private static Screens builtInScreens = null;

	public Screens() {
	}

	public Screens(List<Screen> screens) {
		addAll(screens);
	}

	public static void doForScreen(Screen screen,
			ResultCallback<ScreenField> fieldCallback,
			ResultCallback<ScreenValue> valueCallback) {
		// Returns without calling either callback when the screen, its description or its field
		// list is missing.
		if (screen == null
				|| screen.getScreenDescription() == null
				|| screen.getScreenDescription().getFields() == null)
			return;

		for (ScreenField field : screen.getScreenDescription().getFields()) {
			fieldCallback.run(field);
		}

		for (ScreenValue value : screen.getScreenDescription().getValues()) {
			valueCallback.run(value);
		}

	}

	public static void doForScreens(Context context,
			ResultCallback<ScreenField> fieldCallback,
			ResultCallback<ScreenValue> valueCallback) {
		Screens allScreens = getAllScreens(context);
		// Entries can be null because a built-in resource that fails to parse is added to the
		// cache as null.
		for (Screen screen : allScreens) {
			if (screen == null || screen.getScreenDescription() == null)
				continue;

			for (ScreenField field : screen.getScreenDescription().getFields()) {
				fieldCallback.run(field);
			}

			for (ScreenValue value : screen.getScreenDescription().getValues()) {
				valueCallback.run(value);
			}

		}
	}

	public static Screens getAllScreens(Context context) {
		// Built-ins come first, then database rows; the cached list is copied, so adding rows to
		// ret leaves the cache untouched.
		Screens ret = new Screens(getBuiltInScreens(context));
		ScreenDB dbHelper = ScreenDB.getHelper(context);
		ret.addAll(dbHelper.selectAll());
		return ret;
	}

	public static Screens getBuiltInScreens(Context context) {
		// Cached in a static field after the first call, so contexts passed on later calls are not
		// used and a failed parse stays cached as null.
		if (builtInScreens == null) {
			builtInScreens = new Screens();
			builtInScreens.add(Screen
					.fromResource(context, R.raw.none));
			builtInScreens.add(Screen
					.fromResource(context, R.raw.media));
			builtInScreens.add(Screen
					.fromResource(context, R.raw.any));

			builtInScreens.add(Screen.fromResource(context, R.raw.homescreen));
		}
		return builtInScreens;
	}

	public static Screen getScreen(Context context, String screenId) {
		// Because the database is checked first, a stored screen with the same id takes precedence
		// over a built-in one.
		Screen screen = ScreenDB.getHelper(context).select(screenId);
		if (screen == null) {
			Screens builtInScreens = getBuiltInScreens(context);
			for (Screen builtInScreen : builtInScreens) {
				if(builtInScreen.getId().equals(screenId))
					return builtInScreen;
			}
		}
		return screen;
	}

	public static void importScreen(Context context, String screenJson) {
		Screen screen = Screen.fromJson(context,screenJson);
		// A null here covers every failure in fromJson, whose own error message carries the
		// detail.
		if(screen!=null){
			ScreenDB.getHelper(context).insertOrUpdate(screen);
			Util.showMessage(context, "Imported screen "+screen.getName());
		}else{
			Util.showMessage(context, "Error Importing screen. Check your file.\n\nCheck logs for more details");
		}
    }

	public SoundList toDialogChoices() {
		// One item per screen, in list order, built from the screen's id and name.
		SoundList soundList = new SoundList();
		for (Screen screen : this) {
			soundList
					.add(new SoundItem(screen.getId(), screen.getName()));
		}
		return soundList;
	}
}
