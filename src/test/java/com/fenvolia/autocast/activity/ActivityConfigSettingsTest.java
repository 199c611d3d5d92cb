/*
 * Drives the Settings plugin round trip the way Tasker runs it. An EDIT_SETTING intent opens
 * ActivityConfigSettings, with or without a previous bundle, and pressing back returns the new
 * bundle and blurb. That bundle is then sent as an ordered FIRE_SETTING broadcast to
 * BroadcastReceiverFireAutoCast. Two saved devices are inserted before each test so the favourite
 * list has entries and a fire can make one the default. The final result code of the broadcast
 * shows what happened: RESULT_OK means it succeeded, another non-zero code means an error was
 * reported, and 0 means the bundle was ignored.
 */
package com.fenvolia.autocast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.view.KeyEvent;

import com.fenvolia.autocast.BroadcastReceiverFireAutoCast;
import com.fenvolia.autocast.BroadcastReceiverQueryAutoCast;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.autocast.intent.IntentSettings;
import com.fenvolia.common.tasker.TaskerIntentException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The Settings action as Tasker runs it: edit (EDIT_SETTING with the previous bundle), then fire
 * (FIRE_SETTING to the app's receiver).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityConfigSettingsTest {
    /**
     * Extra keys of the locale plugin protocol: BUNDLE carries the action's settings into the
     * editor and in the fire intent, and BLURB carries the summary returned next to it.
     */
    static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    static final String BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    private final Context context = RuntimeEnvironment.getApplication();
    private CastDeviceManager devices;

    @Before
    public void setUp() {
        // The favourite list is later expected in this insertion order, Living Room then Kitchen,
        // with d1 and d2 as the values the preference stores.
        devices = CastDeviceManager.getInstance(context);
        devices.insert(new CastDevice2("d1", "Living Room"));
        devices.insert(new CastDevice2("d2", "Kitchen"));
    }

    /**
     * setup() runs the whole lifecycle, so the preferences are inflated and filled from the
     * previous bundle before the test reads them; a null previous means a new action whose intent
     * has no BUNDLE extra.
     */
    private ActivityConfigSettings edit(Bundle previous) {
        Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setClass(context, ActivityConfigSettings.class);
        if (previous != null) intent.putExtra(BUNDLE, previous);
        return Robolectric.buildActivity(ActivityConfigSettings.class, intent).setup().get();
    }

    private ListPreference favouritePref(ActivityConfigSettings activity) {
        return (ListPreference) activity.findPreference(context.getString(R.string.config_SetFavouriteCastDevice));
    }

    /**
     * Back is how the editor returns its result; the assertion requires RESULT_OK, so a screen
     * that refuses to save fails here instead of handing back a null intent.
     */
    private Intent back(ActivityConfigSettings activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /** Sends the ordered broadcast as Tasker does and returns the result code it ends with. */
    private int send(Intent intent) {
        // A one-element array lets the anonymous receiver write the code; it stays 0 when no
        // receiver in the chain set a result, which is how an ignored fire is told apart from a
        // failed one.
        final int[] code = {0};
        // The final result receiver runs after the app's receiver, so getResultCode there returns
        // whatever that receiver set, starting from the initial code 0 given below.
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                code[0] = getResultCode();
            }
        }, null, 0, null, null);
        // Ordered broadcast delivery is queued on the main looper; without idling it the method
        // would return 0 before any receiver ran.
        ShadowLooper.idleMainLooper();
        return code[0];
    }

    private Intent fire(Bundle bundle) {
        // setClass makes the broadcast explicit so that only the app's fire receiver gets it, and
        // a null bundle leaves the extra out to cover the empty case.
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setClass(context, BroadcastReceiverFireAutoCast.class);
        if (bundle != null) fire.putExtra(BUNDLE, bundle);
        return fire;
    }

    @Test
    public void editThenFireSetsTheFavouriteDevice() {
        // Building the previous bundle through IntentSettings gives it a plugin instance id, which
        // must come back unchanged after the edit (checked below).
        IntentSettings previous = new IntentSettings(context);
        previous.setTaskerValue(R.string.config_SetFavouriteCastDevice, "d1");
        ActivityConfigSettings activity = edit(previous.getExtraBundle());
        ListPreference pref = favouritePref(activity);
        assertEquals("d1", pref.getValue());
        assertEquals(Arrays.asList("Living Room", "Kitchen"), Arrays.asList(pref.getEntries()));

        // Choosing d2 must be reflected in three places: the saved value, the blurb (which names
        // the entry, Kitchen) and the default device after the fire.
        pref.setValue("d2");
        Intent result = back(activity);
        Bundle bundle = result.getBundleExtra(BUNDLE);
        assertEquals("d2", bundle.getString(context.getString(R.string.config_SetFavouriteCastDevice)));
        assertEquals(previous.getPluginInstanceID(), bundle.getString(context.getString(R.string.config_tasker_plugin_instance_id)));
        assertEquals("Favourite Cast Device: Kitchen", result.getStringExtra(BLURB));

        // The fire must make d2 the default and clear d1, so only one device is default at a time.
        assertEquals(Activity.RESULT_OK, send(fire(bundle)));
        assertTrue(devices.select("d2").isDefault());
        assertFalse(devices.select("d1").isDefault());
    }

    @Test
    public void newActionWithoutBundleHasNoDeviceAndFireReportsTheError() {
        // Even with no device chosen, the bundle is tagged with the IntentSettings type, so the
        // fire receiver accepts it and reports the missing device as an error rather than ignoring
        // it.
        ActivityConfigSettings activity = edit(null);
        assertNull(favouritePref(activity).getValue());
        Bundle bundle = back(activity).getBundleExtra(BUNDLE);
        assertEquals(IntentSettings.class.getName(), bundle.getString(context.getString(R.string.config_tasker_plugin_type_id)));

        int code = send(fire(bundle));
        // A code that is neither OK nor 0 proves the receiver handled the bundle and set an error
        // code, and neither device became the default.
        assertTrue(code != Activity.RESULT_OK && code != 0);
        assertFalse(devices.select("d1").isDefault());
        assertFalse(devices.select("d2").isDefault());
    }

    @Test
    public void fireOfUnknownOrEmptyBundleDoesNothing() {
        // The type id names no known action class, so the receiver ignores the bundle despite the
        // valid device d1 and the result stays 0; a fire with no bundle at all behaves the same.
        Bundle unknown = new Bundle();
        unknown.putString(context.getString(R.string.config_tasker_plugin_type_id), "com.example.IntentOther");
        unknown.putString(context.getString(R.string.config_SetFavouriteCastDevice), "d1");
        assertEquals(0, send(fire(unknown)));
        assertEquals(0, send(fire(null)));
        assertFalse(devices.select("d1").isDefault());
    }

    /**
     * The query receiver is called directly rather than through a broadcast, so the exception
     * reaches the test instead of being swallowed by delivery.
     */
    @Test(expected = TaskerIntentException.class)
    public void queryOfUnknownTypeIsRefused() {
        Bundle unknown = new Bundle();
        unknown.putString(context.getString(R.string.config_tasker_plugin_type_id), "com.example.IntentOther");
        new BroadcastReceiverQueryAutoCast().onReceive(context, new Intent("com.twofortyfouram.locale.intent.action.QUERY_CONDITION").putExtra(BUNDLE, unknown));
    }
}
