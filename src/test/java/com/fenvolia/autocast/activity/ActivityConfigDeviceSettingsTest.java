/*
 * Saves one device, opens the settings screen from an edit intent and waits until its lists are
 * enabled. It then sets device, volume and mute, and checks the result both as raw JSON and as
 * read back through IntentDeviceSettings.
 */
package com.fenvolia.autocast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;

import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.autocast.intent.IntentDeviceSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Tasker edits a Device Settings action: the screen lists the saved devices, volume and mute, and
 * returns them as JSON under "parameters".
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityConfigDeviceSettingsTest {
    /**
     * The Robolectric application, which is created afresh for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void editShowsDevicesVolumeAndMuteAndReturnsTheBundle() throws Exception {
        // The id route:1 is checked again after the round trip through the bundle.
        CastDeviceManager.getInstance(context).insert(new CastDevice2("route:1", "Living Room"));
        // setClass gives the intent an explicit target, as a launch from the host would have.
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setClass(context, ActivityConfigDeviceSettings.class);
        ActivityConfigDeviceSettings activity = Robolectric.buildActivity(ActivityConfigDeviceSettings.class, edit).setup().get();
        ListPreference device = (ListPreference) activity.findPreference("SpeakDevice");
        ListPreference mute = (ListPreference) activity.findPreference("DeviceSettingsMute");
        // The lists are not filled and enabled when setup returns. The loop sleeps and idles up to
        // 200 times, about two seconds, until both are enabled.
        for (int i = 0; i < 200 && !(device.isEnabled() && mute.isEnabled()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("Living Room"), Arrays.asList(device.getEntries()));
        // Mute entries come in this order. The value 3 set below is checked to produce a blurb
        // that mentions Toggle.
        assertEquals(Arrays.asList("Don't Change", "Enable", "Disable", "Toggle"), Arrays.asList(mute.getEntries()));

        // The first entry value is the id of the only saved device.
        device.setValue(device.getEntryValues()[0].toString());
        ((EditTextPreference) activity.findPreference("DeviceSettingsVolume")).setText("30");
        mute.setValue("3");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // Back must finish with RESULT_OK, not a cancel.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Bundle bundle = result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        // The settings travel as one JSON string under PARAMETERSKEY, with the volume and mute
        // values stored as strings.
        JSONObject parameters = new JSONObject(bundle.getString(IntentDeviceSettings.PARAMETERSKEY));
        assertEquals("30", parameters.getString("deviceSettingsVolume"));
        assertEquals("3", parameters.getString("deviceSettingsMute"));
        IntentDeviceSettings fromBundle = new IntentDeviceSettings(context, new Intent().putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle));
        // Reading the bundle back yields the saved device id, not its name.
        assertEquals("route:1", fromBundle.getInput(true).getCastDevice());
        assertTrue(result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB").contains("Toggle"));
    }
}
