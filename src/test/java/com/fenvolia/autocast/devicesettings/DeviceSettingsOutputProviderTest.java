/*
 * Exercises the Device Settings action, which sets a Cast device's volume and mute, against a
 * route from the MediaRouter devices property that is saved under its route id. One test takes
 * Tasker's full path: a FIRE_SETTING broadcast with a completion intent starts the long-running
 * service, and a completion broadcast then carries the result code and variables. The other tests
 * call fire() on a background thread because it blocks, and idle the main looper meanwhile so
 * callbacks posted there can run. They cover each mute option, a saved device that is never
 * reached (using an Rx TestScheduler), and an id that is not saved.
 */
package com.fenvolia.autocast.devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;

import com.fenvolia.autocast.BroadcastReceiverFireAutoCast;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.autocast.devicesettings.json.InputDeviceSettings;
import com.fenvolia.autocast.intent.IntentDeviceSettings;
import com.fenvolia.autocast.service.ServiceLongRunningTaskerActionAutoCast;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.tasker.ActionFireResult;
import com.google.android.gms.cast.CastDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Tasker fires a Device Settings action on a stand-in device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsOutputProviderTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private CastDevice device;
    private String deviceId;

    @Before
    public void setUp() {
        // The route's name matches the saved CastDevice2 name, and its id becomes the id that
        // actions use to find the device.
        System.setProperty(MediaRouter.DEVICES_PROPERTY, "Living Room@127.0.0.1");
        MediaRouter.RouteInfo route = MediaRouter.getInstance(context).getRoutes().get(0);
        device = CastDevice.getFromBundle(route.getExtras());
        // Resetting gives every test the same starting state: unmuted, and with the volume the
        // mute test expects to find untouched (0.5).
        device.reset();
        deviceId = route.getId();
        CastDeviceManager.getInstance(context).insert(new CastDevice2(deviceId, "Living Room"));
    }

    /**
     * The input is read, changed and written back; the values reach the action's bundle only
     * through setInput, and a null volume or mute leaves that setting unspecified.
     */
    private IntentDeviceSettings action(String device, String volume, String mute) {
        IntentDeviceSettings action = new IntentDeviceSettings(context);
        InputDeviceSettings input = action.getInput(false);
        input.setSpeakDevice(device);
        input.setDeviceSettingsVolume(volume);
        input.setDeviceSettingsMute(mute);
        action.setInput(input, false);
        return action;
    }

    /** Waits for what another thread sets, running the main looper meanwhile as Android would. */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Up to 1000 tries, 10 ms apart (about 10 s); on timeout it returns null, and callers then
        // fail when they read the result.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.get();
    }

    private ActionFireResult fire(IntentDeviceSettings action) throws InterruptedException {
        AtomicReference<ActionFireResult> result = new AtomicReference<>();
        // fire() waits for the device, so it runs on its own thread while await keeps the main
        // looper running for the work it posts there.
        new Thread(() -> result.set(action.fire())).start();
        return await(result);
    }

    @Test
    public void fireThroughTaskerSetsVolumeAndTogglesMuteAndReturnsTheVariables() throws Exception {
        AtomicReference<Intent> completion = new AtomicReference<>();
        // Catches the intent that would tell Tasker the action finished; RECEIVER_EXPORTED is the
        // flag registerReceiver requires on newer API levels.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                completion.set(intent);
            }
        }, new IntentFilter("test.DONE"), Context.RECEIVER_EXPORTED);
        // The completion intent, passed as a URI string, signals that Tasker waits for a result;
        // the receiver then starts the long-running service, which is expected to send that intent
        // when it is done.
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setClass(context, BroadcastReceiverFireAutoCast.class)
                .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", action(deviceId, "30", "3").getExtraBundle())
                .putExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT", new Intent("test.DONE").toUri(Intent.URI_INTENT_SCHEME));
        context.sendOrderedBroadcast(fire, null);
        ShadowLooper.idleMainLooper();
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent and delivers one start command itself.
        Intent started = shadowOf(context).getNextStartedService();
        Robolectric.buildService(ServiceLongRunningTaskerActionAutoCast.class, started).create().startCommand(0, 1);

        Intent done = await(completion);
        assertEquals(Activity.RESULT_OK, done.getIntExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", 0));
        Bundle vars = done.getBundleExtra("net.dinglisch.android.tasker.extras.VARIABLES");
        // Volume 30 is a percentage and ends up as 0.3 on the device; mute option 3 toggles the
        // unmuted device, so %acmute is true.
        assertEquals("30", vars.getString("%acvolume"));
        assertEquals("true", vars.getString("%acmute"));
        assertEquals(0.3, device.getVolume(), 0.001);
        assertTrue(device.isMute());
    }

    @Test
    public void eachMuteOptionSetsOrKeepsTheDevicesMute() throws Exception {
        // Starting unmuted: 1 mutes (true), 0 keeps the state (true), 3 toggles twice (false, then
        // true) and 2 unmutes (false); since no volume is given, the volume remains 0.5.
        String[] options = {"1", "0", "3", "3", "2"};
        boolean[] expected = {true, true, false, true, false};
        for (int i = 0; i < options.length; i++) {
            assertTrue(fire(action(deviceId, null, options[i])).success);
            assertEquals("option " + options[i], expected[i], device.isMute());
        }
        assertEquals(0.5, device.getVolume(), 0.001);

        // For option 0 the computed state follows the saved label_mute preference, here set to
        // true.
        Prefs.setBoolean(context, context.getString(R.string.label_mute), true);
        assertTrue(action(deviceId, null, null).getInput(false).getSettingsTogglePreferenceStateToPutIn("0", R.string.label_mute, false));
    }

    @Test
    public void savedDeviceOffTheNetworkEndsWithAnErrorAfterTheWait() throws Exception {
        // The TestScheduler replaces the computation scheduler, so the action's wait for the
        // device ends as virtual time advances rather than real time; errors RxJava cannot deliver
        // are collected in undelivered.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        CastDeviceManager.getInstance(context).insert(new CastDevice2("gone", "Bedroom"));
        AtomicReference<ActionFireResult> result = new AtomicReference<>();
        new Thread(() -> result.set(action("gone", "30", "1").fire())).start();
        // Advances virtual time by 30 s up to 100 times, sleeping 20 ms between steps so the
        // firing thread can react to each advance.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        assertEquals("Cast device not reached: Bedroom", result.get().errorMessage);
        // The short sleep gives any late error from the abandoned wait time to reach the handler;
        // the list must stay empty.
        Thread.sleep(200);
        assertEquals(Collections.emptyList(), undelivered);
        RxJavaPlugins.reset();
    }

    @Test
    public void deviceThatIsNotSavedEndsTheActionWithAnError() throws Exception {
        // An id missing from CastDeviceManager fails with that id in the message, and the loopback
        // device is left unmuted.
        ActionFireResult result = fire(action("unknown-device", "30", "1"));
        assertFalse(result.success);
        assertEquals("Cast device not found: unknown-device", result.errorMessage);
        assertFalse(device.isMute());
    }
}
