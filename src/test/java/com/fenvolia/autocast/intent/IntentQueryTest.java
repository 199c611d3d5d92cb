/*
 * Tests the Query action as Tasker fires it: the action runs inside
 * ServiceLongRunningTaskerActionAutoCast, and its answer comes back as a broadcast of the
 * completion intent, carrying variables and a result code. The tests cover a device with nothing
 * cast to it, a device showing a Cast Screen started through the background service, and a saved
 * device that is not on the network, where a test scheduler makes the wait run out quickly.
 */
package com.fenvolia.autocast.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.autocast.service.ServiceBackgroundTaskerActionAutoCast;
import com.fenvolia.autocast.service.ServiceLongRunningTaskerActionAutoCast;
import com.fenvolia.common.tasker.BackgroundServiceBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The Query action's answer to Tasker, with and without a Cast Screen running, and for a saved
 * device that is not on the network.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentQueryTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** Fires the query as Tasker does and returns the variables of its completion. */
    private Bundle query() throws Exception {
        Intent fire = new Intent(new IntentQuery(context));
        fire.putExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT", new Intent("test.QUERY_DONE").toUri(Intent.URI_INTENT_SCHEME));
        Robolectric.buildService(ServiceLongRunningTaskerActionAutoCast.class, fire).create().startCommand(0, 1);
        CastTestDevice.waitFor(() -> done() != null);
        return done().getBundleExtra("net.dinglisch.android.tasker.extras.VARIABLES");
    }

    /**
     * Returns the first completion broadcast; each test fires only one query.
     */
    private Intent done() {
        for (Intent intent : shadowOf(context).getBroadcastIntents())
            if ("test.QUERY_DONE".equals(intent.getAction())) return intent;
        return null;
    }

    @Test
    public void savedDeviceOffTheNetworkEndsInAnErrorAndStopsTheService() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Replaces the computation scheduler with a test clock, so waits on it pass only when the
        // test advances time. Each poll moves it on 30 s until the query gives up.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        CastDeviceManager.getInstance(context).insertOrUpdate(new CastDevice2("gone", "Bedroom"));
        IntentQuery query = new IntentQuery(context);
        query.setTaskerValue(R.string.config_CastDevice, "gone");
        Intent fire = new Intent(query).putExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT", new Intent("test.QUERY_DONE").toUri(Intent.URI_INTENT_SCHEME));
        ServiceController<ServiceLongRunningTaskerActionAutoCast> service = Robolectric.buildService(ServiceLongRunningTaskerActionAutoCast.class, fire).create().startCommand(0, 1);
        CastTestDevice.waitFor(() -> {
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            return done() != null;
        });
        // Defaults to RESULT_OK, so a completion without a result code also fails this check.
        assertNotEquals(Activity.RESULT_OK, done().getIntExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", Activity.RESULT_OK));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Puts the real schedulers back so later tests do not run on the test clock.
        RxJavaPlugins.reset();
    }

    @Test
    public void answersNotCastingWithoutASession() throws Exception {
        // The device is present, but no session or other app is running.
        new CastTestDevice(context);
        Bundle vars = query();
        assertEquals("false", vars.getString("%accasting"));
        assertEquals("false", vars.getString("%acotherapp"));
    }

    @Test
    public void answersCastingWithTheDeviceStatusWhileACastScreenRuns() throws Exception {
        final CastTestDevice tv = new CastTestDevice(context);
        IntentCastScreen cast = new IntentCastScreen(context);
        cast.setScreenId("none");
        cast.startService();
        Intent fire = shadowOf(context).getNextStartedService();
        ServiceController<ServiceBackgroundTaskerActionAutoCast> service = Robolectric.buildService(ServiceBackgroundTaskerActionAutoCast.class, fire).create().startCommand(0, 1);
        // The screen's RequestSetValues shows the Cast Screen is up before the query runs.
        CastTestDevice.waitFor(() -> tv.sent("RequestSetValues").size() == 1);

        Bundle vars = query();
        assertEquals("true", vars.getString("%accasting"));
        assertEquals("Ready", vars.getString("%acstatus"));
        assertEquals("50", vars.getString("%acchromecastvolume"));
        assertEquals("YOUR_CAST_APP_ID", vars.getString("%acappid"));

        service.withIntent(new Intent(BackgroundServiceBase.STOP)).startCommand(0, 2);
        service.destroy();
    }
}
