/*
 * Each test starts a config screen with the plug-in edit-setting action and changes preferences
 * directly. It then presses back and inspects the extras of the result intent.
 */
package com.fenvolia.autocast.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.common.activity.BrowseForFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The Cast Screen config lists the screens and builds the chosen screen's fields; the Query
 * config asks Tasker to wait and names the variables of the ticked options.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityConfigCastScreenTest {
    /**
     * Extra under which the edited settings come back as a bundle.
     */
    private static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";

    @Test
    public void listsScreensAndBuildsTheChosenScreensFields() {
        // Starting with the edit-setting action opens the screen in its editing mode.
        ActivityConfigCastScreen activity = Robolectric.buildActivity(ActivityConfigCastScreen.class,
                new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")).setup().get();
        ListPreference screens = (ListPreference) activity.findPreference(activity.getString(R.string.config_ScreenId));
        // The entry values must appear in exactly this order. No media field exists until a screen
        // is chosen.
        assertArrayEquals(new CharSequence[]{"none", "media", "anypage", "homescreen"}, screens.getEntryValues());
        assertNull(activity.findPreference("receiverVideoElement"));

        // This preference is not offered on the Cast Screen config at all.
        assertNull(activity.findPreference(activity.getString(R.string.config_PersistentNotification)));

        // showScreen adds the chosen screen's fields directly, without going through the list
        // preference's change listener.
        activity.showScreen("media");
        assertNotNull(activity.findPreference("receiverVideoElement"));
        assertNotNull(activity.findPreference("receiverVideoElementv"));
        assertNotNull(activity.findPreference("slideShowSeparator"));
        // receiverVideoElementa starts out checked.
        assertTrue(((CheckBoxPreference) activity.findPreference("receiverVideoElementa")).isChecked());
        // Pressing back as a key-down event is what makes the screen set its result.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The returned bundle keeps the checkbox value under the preference key.
        assertTrue(shadowOf(activity).getResultIntent().getBundleExtra(BUNDLE).getBoolean("receiverVideoElementa"));
    }

    @Test
    public void appConfigOffersKeepingTheScreen() {
        ActivityConfigApp activity = Robolectric.buildActivity(ActivityConfigApp.class,
                new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")).setup().get();
        // Only the presence of the preference is checked, not its default value.
        assertNotNull(activity.findPreference(activity.getString(R.string.config_StopButKeepCurrentScreen)));
    }

    @Test
    public void queryConfigListsTheSavedDevices() {
        // Saves one device before the screen opens, so the device list is filled from it at
        // creation.
        CastDeviceManager.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(new CastDevice2("tv1", "Living Room"));
        ActivityConfigQuery activity = Robolectric.buildActivity(ActivityConfigQuery.class,
                new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")).setup().get();
        ListPreference devices = (ListPreference) activity.findPreference(activity.getString(R.string.config_CastDevice));
        // The entries show device names, not the saved ids.
        assertArrayEquals(new CharSequence[]{"Living Room"}, devices.getEntries());
        ((CheckBoxPreference) activity.findPreference(activity.getString(R.string.config_ChromecastStatus))).setChecked(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Intent result = shadowOf(activity).getResultIntent();
        // The host is asked to wait, with the requested timeout extra set to exactly 60000.
        assertEquals(60000, result.getIntExtra("net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT", 0));
        // Joins the variable entries into one string so a single contains check can scan them all.
        // The string doubles as the failure message.
        String variables = Arrays.toString(result.getStringArrayExtra("net.dinglisch.android.tasker.RELEVANT_VARIABLES"));
        // The trailing newline ties each match to a whole entry, so a longer name with the same
        // start does not count. The ticked status option lists the volume variable but not the
        // casting one.
        assertTrue(variables, variables.contains("%acchromecastvolume\n"));
        assertFalse(variables, variables.contains("%accasting\n"));
    }

    @Test
    public void fileBrowserOffersOnlyTheSourcesItWasGiven() throws Exception {
        ActivityConfigCastScreen activity = Robolectric.buildActivity(ActivityConfigCastScreen.class,
                new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")).setup().get();
        // Caching on, app icons, ipack icons and icon packs off: only files and a direct URL.
        new BrowseForFiles(activity, 7, new EditTextPreference(activity), false, "*/*", true, null, true, false, true, false).browse();
        // Polls by sleeping and idling the main looper, so work that finishes elsewhere and posts
        // back can show the dialog. It gives up after 500 rounds, about five seconds of sleep.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Only the sources that the flags enable are offered, in this order.
        assertArrayEquals(new CharSequence[]{"Files", "Direct URL"}, shadowOf(chooser).getItems());
        // Cancels the chooser and idles the looper so no dialog stays open when the test ends.
        chooser.cancel();
        ShadowLooper.idleMainLooper();
    }
}
