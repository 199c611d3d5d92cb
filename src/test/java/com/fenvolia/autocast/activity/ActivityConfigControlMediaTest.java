/*
 * Each test builds a config screen from the shared edit intent and works its list preferences
 * directly. Where a result is needed, it presses back and decodes the returned bundle.
 */
package com.fenvolia.autocast.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.ListPreference;
import android.view.KeyEvent;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.autocast.intent.IntentCastScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The Control Media config offers the chosen screen's media elements; the casting configs and the
 * Best Guess config offer the saved devices.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityConfigControlMediaTest {
    /**
     * Edit-setting action shared by every test in this class.
     */
    private static final Intent EDIT = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING");

    @Test
    public void choosingAScreenListsItsMediaElements() {
        ActivityConfigControlMedia activity = Robolectric.buildActivity(ActivityConfigControlMedia.class, EDIT).setup().get();
        ListPreference screens = (ListPreference) activity.findPreference(activity.getString(R.string.config_ScreenId));
        ListPreference elements = (ListPreference) activity.findPreference(activity.getString(R.string.config_ElementId));
        // The element list stays disabled until a screen is chosen.
        assertFalse(elements.isEnabled());

        // Calls the change listener directly with the new value, as the preference would on a user
        // choice. The preference's stored value is not set.
        screens.getOnPreferenceChangeListener().onPreferenceChange(screens, "media");
        assertTrue(elements.isEnabled());
        // Choosing media offers exactly these two elements, in this order.
        assertArrayEquals(new CharSequence[]{"receiverVideoElement", "receiverAudioElement"}, elements.getEntryValues());
    }

    @Test
    public void bestGuessOffersTheFirstAvailableDevice() {
        CastDeviceManager.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(new CastDevice2("tv1", "Living Room"));
        ActivityConfigCastBestGuess activity = Robolectric.buildActivity(ActivityConfigCastBestGuess.class, EDIT).setup().get();
        ListPreference devices = (ListPreference) activity.findPreference(activity.getString(R.string.config_CastDevice));
        // The Best Guess config puts its own first-available choice ahead of the saved devices.
        assertArrayEquals(new CharSequence[]{"First Available Cast Device", "Living Room"}, devices.getEntries());
    }

    @Test
    public void castingConfigsOfferTheSavedDevicesAndAskTaskerToWait() {
        // Two devices are saved, so the test can tell the chosen one apart from the first.
        CastDeviceManager.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(new CastDevice2("tv1", "Living Room"));
        CastDeviceManager.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(new CastDevice2("tv2", "Kitchen"));
        // The same checks run for each of the three casting screens. Passing the simple name as
        // the assertion message shows which one failed.
        for (Class<? extends Activity> screen : Arrays.asList(ActivityConfigCastScreen.class, ActivityConfigApp.class, ActivityConfigControlMedia.class)) {
            Activity activity = Robolectric.buildActivity(screen, EDIT).setup().get();
            ListPreference devices = (ListPreference) ((PreferenceActivity) activity).findPreference(activity.getString(R.string.config_CastDevice));
            assertArrayEquals(new CharSequence[]{"Living Room", "Kitchen"}, devices.getEntries());
            // The value is the id tv2, while the entries show names. The check below shows that
            // the bundle resolves that id back to Kitchen.
            devices.setValue("tv2");
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

            Intent result = shadowOf(activity).getResultIntent();
            // Only a positive timeout is required here, not a fixed value.
            assertTrue(result.getIntExtra("net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT", 0) > 0);
            Bundle bundle = result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
            // Feeds the returned bundle into IntentCastScreen, as when the action fires, and reads
            // which device it resolves to.
            IntentCastScreen fired = new IntentCastScreen(RuntimeEnvironment.getApplication(), new Intent().putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle));
            assertEquals(screen.getSimpleName(), "Kitchen", fired.getSelectedDevice().getName());
        }
    }
}
