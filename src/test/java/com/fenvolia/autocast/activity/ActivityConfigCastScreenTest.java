package com.fenvolia.autocast.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.preference.ListPreference;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void appConfigOffersKeepingTheScreen() {
        ActivityConfigApp activity = Robolectric.buildActivity(ActivityConfigApp.class,
                new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")).setup().get();
        assertNotNull(activity.findPreference(activity.getString(R.string.config_StopButKeepCurrentScreen)));
    }

    @Test
    public void queryConfigListsTheSavedDevices() {
        CastDeviceManager.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(new CastDevice2("tv1", "Living Room"));
        ActivityConfigQuery activity = Robolectric.buildActivity(ActivityConfigQuery.class,
                new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")).setup().get();
        ListPreference devices = (ListPreference) activity.findPreference(activity.getString(R.string.config_CastDevice));
        assertArrayEquals(new CharSequence[]{"Living Room"}, devices.getEntries());
        assertNotNull(activity.findPreference(activity.getString(R.string.config_ChromecastStatus)));
    }
}
