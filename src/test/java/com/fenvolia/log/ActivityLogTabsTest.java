/*
 * Tests ActivityLogTabs against entries written with its static log method, covering the category
 * spinner, the per-category list and the clear menu action. Loading runs off the main thread, so
 * each check first sleeps and drains the main looper until the expected state appears.
 */
package com.fenvolia.log;

import static org.junit.Assert.assertEquals;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenvolia.common.ConfigResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityLogTabsTest {

    /** Waits until the job queue's background jobs have posted their results to the main thread. */
    private static void settle(Spinner spinner, int categories) throws InterruptedException {
        // Gives up after 100 rounds of 20 ms, about two seconds, without failing; the assertion
        // that follows then reports the missing load.
        for (int i = 0; i < 100 && spinner.getCount() != categories; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void showsLoggedEntriesByCategoryFiltersAndClears() throws InterruptedException {
        ActivityLogTabs.log(RuntimeEnvironment.getApplication(), "Lite from In-App: true", "Licensing");
        ActivityLogTabs.log(RuntimeEnvironment.getApplication(), "Casting screen", "Cast");
        ActivityLogTabs.log(RuntimeEnvironment.getApplication(), "Connected", "Cast");

        ActivityController<ActivityLogTabs> controller = Robolectric.buildActivity(ActivityLogTabs.class).setup();
        ActivityLogTabs activity = controller.get();
        ListView list = activity.findViewById(ConfigResources.IdRes.listView_logs);
        Spinner spinner = activity.findViewById(ConfigResources.IdRes.spinner_log_categories);
        // Licensing was logged first and is first in the spinner, and the list starts on its one
        // entry.
        settle(spinner, 2);
        assertEquals(2, spinner.getCount());
        assertEquals("Licensing", spinner.getItemAtPosition(0));
        assertEquals("Lite from In-App: true", ((LogEntry) list.getItemAtPosition(0)).getMessage());

        // Position 1 is Cast, whose list holds both Cast entries in logging order, with Connected
        // second.
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        list = activity.findViewById(ConfigResources.IdRes.listView_logs);
        assertEquals(2, list.getCount());
        assertEquals("Connected", ((LogEntry) list.getItemAtPosition(1)).getMessage());

        activity.onOptionsItemSelected(new RoboMenuItem(ConfigResources.IdRes.config_clear));
        // Clearing counts as done once the spinner turns disabled; the loop again stops after
        // about two seconds either way.
        for (int i = 0; i < 100 && spinner.isEnabled(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        list = activity.findViewById(ConfigResources.IdRes.listView_logs);
        // An empty log shows one placeholder entry rather than an empty list.
        assertEquals("No Logs.", ((LogEntry) list.getItemAtPosition(0)).getMessage());
    }

    @Test
    public void redrawBeforeTheLoadStillShowsTheLoadedLogs() throws InterruptedException {
        ActivityLogTabs.log(RuntimeEnvironment.getApplication(), "Lite from In-App: true", "Licensing");
        ActivityLogTabs.log(RuntimeEnvironment.getApplication(), "Casting screen", "Cast");

        ActivityLogTabs activity = Robolectric.buildActivity(ActivityLogTabs.class).create().start().get();
        // Called after create and start but before resume, while the background load may still be
        // pending; the spinner must still fill once the load lands.
        activity.refreshLogView();
        Spinner spinner = activity.findViewById(ConfigResources.IdRes.spinner_log_categories);
        settle(spinner, 2);
        assertEquals(2, spinner.getCount());
    }
}
