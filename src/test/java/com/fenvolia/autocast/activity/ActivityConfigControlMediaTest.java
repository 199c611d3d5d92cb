package com.fenvolia.autocast.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * The Control Media config offers the chosen screen's media elements; the Best Guess config offers
 * the first available device before the saved ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityConfigControlMediaTest {
    private static final Intent EDIT = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING");

    @Test
    public void choosingAScreenListsItsMediaElements() {
        ActivityConfigControlMedia activity = Robolectric.buildActivity(ActivityConfigControlMedia.class, EDIT).setup().get();
        ListPreference screens = (ListPreference) activity.findPreference(activity.getString(R.string.config_ScreenId));
        ListPreference elements = (ListPreference) activity.findPreference(activity.getString(R.string.config_ElementId));
        assertFalse(elements.isEnabled());

        screens.getOnPreferenceChangeListener().onPreferenceChange(screens, "media");
        assertTrue(elements.isEnabled());
        assertArrayEquals(new CharSequence[]{"receiverVideoElement", "receiverAudioElement"}, elements.getEntryValues());
    }

    @Test
    public void bestGuessOffersTheFirstAvailableDevice() {
        CastDeviceManager.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(new CastDevice2("tv1", "Living Room"));
        ActivityConfigCastBestGuess activity = Robolectric.buildActivity(ActivityConfigCastBestGuess.class, EDIT).setup().get();
        ListPreference devices = (ListPreference) activity.findPreference(activity.getString(R.string.config_CastDevice));
        assertArrayEquals(new CharSequence[]{"First Available Cast Device", "Living Room"}, devices.getEntries());
    }
}
