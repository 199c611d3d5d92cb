package com.fenvolia.autocast.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.preference.ListPreference;

import com.fenvolia.autocast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Cast Screen config lists the screens and builds the chosen screen's fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityConfigCastScreenTest {
    @Test
    public void listsScreensAndBuildsTheChosenScreensFields() {
        ActivityConfigCastScreen activity = Robolectric.buildActivity(ActivityConfigCastScreen.class,
                new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")).setup().get();
        ListPreference screens = (ListPreference) activity.findPreference(activity.getString(R.string.config_ScreenId));
        assertArrayEquals(new CharSequence[]{"none", "media", "anypage", "homescreen"}, screens.getEntryValues());
        assertNull(activity.findPreference("receiverVideoElement"));

        activity.showScreen("media");
        assertNotNull(activity.findPreference("receiverVideoElement"));
        assertNotNull(activity.findPreference("receiverVideoElementv"));
        assertNotNull(activity.findPreference("slideShowSeparator"));
    }
}
