/*
 * Robolectric tests of the saved cast devices screen. The routes come from
 * MediaRouter.DEVICES_PROPERTY, which is set per test and cleared afterwards. Devices are added
 * through the add dialog, and results are read back from CastDeviceManager's saved list.
 */
package com.fenvolia.autocast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.media.MediaRouter;
import android.widget.ListView;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDeviceList;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.google.android.gms.cast.framework.CastContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityCastDevicesTest {

    @Before
    public void setUp() {
        // One route by default for tests that do not set their own.
        System.setProperty(MediaRouter.DEVICES_PROPERTY, "Living Room@127.0.0.1");
    }

    @After
    public void tearDown() {
        // Cleared so a value set here cannot leak into other test classes running in the same JVM.
        System.clearProperty(MediaRouter.DEVICES_PROPERTY);
    }

    /**
     * setup() runs create, start and resume, so the screen is fully shown before it is used.
     */
    private ActivityCastDevices open() {
        return Robolectric.buildActivity(ActivityCastDevices.class).setup().get();
    }

    private AlertDialog openAddDialog(ActivityCastDevices activity) {
        activity.findViewById(R.id.buttonAdd).performClick();
        // Runs the click's posted work so the dialog exists before it is fetched.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Reads the saved list afresh on each call, so assertions see what the screen stored rather
     * than an earlier snapshot.
     */
    private static CastDeviceList saved() {
        return CastDeviceManager.getInstance(RuntimeEnvironment.getApplication()).selectAll();
    }

    @Test
    public void addsDevicesFoundWhileOpenAndSetsFavourite() {
        ActivityCastDevices activity = open();
        AlertDialog dialog = openAddDialog(activity);
        // At first only the single route from setUp is listed.
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        // A device appearing while the dialog is open shows up at the next refresh.
        System.setProperty(MediaRouter.DEVICES_PROPERTY, "Living Room@127.0.0.1,Kitchen@127.0.0.1");
        // Advances simulated time by five seconds instead of just running tasks already due,
        // because the refresh is scheduled ahead.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // Row 1 is Kitchen, so Kitchen is saved first. Row 0 of the second dialog then adds Living
        // Room.
        shadowOf(dialog).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        shadowOf(openAddDialog(activity)).clickOnItem(0);
        ShadowLooper.idleMainLooper();

        CastDeviceList devices = saved();
        assertEquals(2, devices.size());
        // Saved order follows the order of adding, which puts Kitchen at index 0.
        assertEquals("Kitchen", devices.get(0).getName());
        assertEquals("127.0.0.1", devices.get(0).getIpAddress());

        ListView listView = (ListView) activity.findViewById(R.id.listView);
        // Row 1 is Living Room. Its action item 0 makes it the favourite, so only index 1 ends up
        // as default.
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.buttonItemActions).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertFalse(saved().get(0).isDefault());
        assertTrue(saved().get(1).isDefault());

        // A second activity instance lists the same two devices, showing they outlive the first
        // screen.
        ListView newList = (ListView) open().findViewById(R.id.listView);
        assertEquals(2, newList.getAdapter().getCount());
    }

    @Test
    public void closedScreenLeavesNoCastStateListener() {
        // Reads the listener list of the shared CastContext through reflection. The same list
        // object is checked after destroy, so its size shows whether the screen removed what it
        // added.
        List<?> listeners = ReflectionHelpers.getField(CastContext.getSharedInstance(RuntimeEnvironment.getApplication()), "castStateListeners");
        int before = listeners.size();
        // Runs the whole lifecycle through destroy in one chain.
        Robolectric.buildActivity(ActivityCastDevices.class).setup().destroy();
        assertEquals(before, listeners.size());
    }

    @Test
    public void routeWithoutCastDeviceIsNotSaved() {
        // Replaces the setUp route for this test only. tearDown still clears it.
        System.setProperty(MediaRouter.DEVICES_PROPERTY, "No Device@127.0.0.1");
        ActivityCastDevices activity = open();
        AlertDialog dialog = openAddDialog(activity);
        // Clears the route's extras after the dialog has listed it, so the route carries no cast
        // device when it is clicked.
        MediaRouter.getInstance(activity).getRoutes().get(0).getExtras().clear();
        shadowOf(dialog).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        // The screen reports the refusal with this toast and saves nothing.
        assertEquals("Not a valid cast device. Please select a different one.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved().size());
    }

    @Test
    public void clickingARowOpensTheDevice() {
        ActivityCastDevices activity = open();
        // Adds the single setUp route so the list has a row to click.
        shadowOf(openAddDialog(activity)).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        shadowOf(listView).performItemClick(0);
        ShadowLooper.idleMainLooper();
        // Clicking a row opens a dialog whose message includes the device's address.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("127.0.0.1"));
    }
}
