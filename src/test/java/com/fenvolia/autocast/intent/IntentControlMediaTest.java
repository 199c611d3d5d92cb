/*
 * Tests the Control Media action in two ways: against AutoCast's own receiver, where a command
 * travels as a RequestMediaControl message and finishes on the receiver's reply, and against
 * another app's media, where the device's media status changes directly. Each test builds a
 * CastTestDevice, starts a receiver app on it with RunningReceiverApp, then fires a configured
 * IntentControlMediaAutoCast. Finished actions are collected in results, so a test can tell
 * whether one has ended. Sessions live in the static IntentCastBase.sessions, so disconnect must
 * release them after every test or they would leak into the next one.
 */
package com.fenvolia.autocast.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.cast.CastRouteManager;
import com.fenvolia.autocast.cast.MessageChannel;
import com.fenvolia.autocast.service.ServiceBackgroundTaskerActionAutoCast;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.ActionFireResult;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RunningReceiverApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Control Media on the app's own receiver (request and reply) and on another app's media.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentControlMediaTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every callback result in arrival order; tests check its size to see whether an action has
     * finished or is still waiting.
     */
    private final List<ActionFireResult> results = new ArrayList<>();
    /**
     * Assigned by each test before it fires; disconnect does not reset it.
     */
    private CastTestDevice tv;

    /** AutoCast's receiver shows a screen on the stand-in device. */
    private void ownReceiverRuns() {
        tv = new CastTestDevice(context);
        RunningReceiverApp.run(tv.device, "YOUR_CAST_APP_ID");
    }

    /**
     * Leaves Volume and Seek unset when they are null. WaitForResult is always on, so on the own
     * receiver the callback waits for the receiver's reply instead of ending when the request is
     * sent.
     */
    private IntentControlMediaAutoCast control(String command, String volume, String seek) {
        IntentControlMediaAutoCast control = new IntentControlMediaAutoCast(context);
        control.setTaskerValue(R.string.config_CommandId, command);
        if (volume != null) control.setTaskerValue(R.string.config_Volume, volume);
        if (seek != null) control.setTaskerValue(R.string.config_Seek, seek);
        control.setTaskerValue(R.string.config_WaitForResult, true);
        return control;
    }

    private void fire(IntentControlMediaAutoCast control) {
        control.fire(new ResultCallback<ActionFireResult>() {
            @Override
            public void run(ActionFireResult result) {
                results.add(result);
            }
        });
    }

    /**
     * Waits until exactly one RequestMediaControl has reached the device, then parses that one
     * message; a second message would make the wait time out.
     */
    private JsonObject sentControl() throws Exception {
        CastTestDevice.waitFor(() -> tv.sent("RequestMediaControl").size() == 1);
        return JsonParser.parseString(tv.sent("RequestMediaControl").get(0)).getAsJsonObject();
    }

    private void reply(String type) {
        // The reply holds only request.type, which is all these tests need to end or continue an
        // action. Idling the main looper delivers the resulting callback before the caller
        // asserts.
        tv.device.sendFromReceiver(MessageChannel.getNamespace(), "{\"request\":{\"type\":\"" + type + "\"}}");
        ShadowLooper.idleMainLooper();
    }

    @After
    public void disconnect() {
        // Also called in the middle of otherAppStatusReachesTaskerAfterReconnecting to drop the
        // session, so the next command has to connect again.
        if (IntentCastBase.sessions != null) {
            for (CastRouteManager session : IntentCastBase.sessions)
                session.release();
            IntentCastBase.sessions.clear();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ownReceiverGetsTheRequestAndTheReplyFinishes() throws Exception {
        ownReceiverRuns();
        IntentControlMediaAutoCast control = control("volume", "40", null);
        control.setTaskerValue(R.string.config_ElementId, "receiverVideoElement");
        fire(control);
        JsonObject request = sentControl();
        assertEquals("receiverVideoElement", request.get("elementId").getAsString());
        assertEquals("volume", request.get("controlId").getAsString());
        assertEquals("40", request.get("volume").getAsString());
        // Empty, because with WaitForResult the action is still waiting for the receiver's answer.
        assertTrue(results.isEmpty());

        reply("RequestMediaControlDone");
        assertEquals(1, results.size());
        assertTrue(results.get(0).success);
    }

    @Test
    public void waitForEndFinishesOnlyWhenTheMediaStops() throws Exception {
        ownReceiverRuns();
        IntentControlMediaAutoCast control = control("play", null, null);
        control.setTaskerValue(R.string.config_WaitForMediaEnd, true);
        fire(control);
        sentControl();
        reply("RequestMediaControlDone");
        // With WaitForMediaEnd set, RequestMediaControlDone alone does not end the action; only
        // RequestMediaStopped does.
        assertTrue(results.isEmpty());
        reply("RequestMediaStopped");
        assertEquals(1, results.size());
    }

    @Test
    public void missingElementFromTheListTakesTheManualOne() throws Exception {
        ownReceiverRuns();
        IntentControlMediaAutoCast control = control("pause", null, null);
        control.setTaskerValue(R.string.config_ElementIdManual, "myVideo");
        // No element is chosen from the list, so the name is null and the typed ElementIdManual is
        // sent instead.
        assertNull(control.getMediaElementName());
        fire(control);
        assertEquals("myVideo", sentControl().get("elementId").getAsString());
    }

    @Test
    public void otherAppMediaFollowsTheCommands() throws Exception {
        tv = new CastTestDevice(context);
        RunningReceiverApp.run(tv.device, "OtherApp");
        fire(control("pause", null, null));
        CastTestDevice.waitFor(() -> tv.device.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED);
        fire(control("toggleplaypause", null, null));
        CastTestDevice.waitFor(() -> tv.device.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);

        // Relative volume: "-10" is expected to leave a stream volume of 0.4, so the level drops
        // by 0.1 from a starting 0.5.
        fire(control("volume", "-10", null));
        CastTestDevice.waitFor(() -> Math.abs(tv.device.getMediaStatus().getStreamVolume() - 0.4) < 0.001);

        // Relative seek: "+5000" from position 0 is expected to land on 5000.
        fire(control("seek", null, "+5000"));
        CastTestDevice.waitFor(() -> tv.device.getMediaStatus().getStreamPosition() == 5000);
        // For another app's media no RequestMediaControl is ever sent; all four commands act on
        // the media status.
        assertFalse(tv.sent("RequestMediaControl").size() > 0);
        assertEquals(4, results.size());
        for (ActionFireResult result : results)
            assertTrue(result.success);
    }

    @Test
    public void nothingRunningToJoinReportsFailure() throws Exception {
        tv = new CastTestDevice(context);
        // No receiver app is running, so there is no session to join; the action must fail without
        // sending a control message.
        fire(control("pause", null, null));
        CastTestDevice.waitFor(() -> results.size() == 1);
        assertFalse(results.get(0).success);
        assertTrue(tv.sent("RequestMediaControl").isEmpty());
    }

    @Test
    public void stopWithoutASessionReportsTheStop() throws Exception {
        tv = new CastTestDevice(context);
        // The destroy action with no session still reports success.
        control("pause", null, null).getDestroyAction().run(new ResultCallback<ActionFireResult>() {
            @Override
            public void run(ActionFireResult result) {
                results.add(result);
            }
        });
        CastTestDevice.waitFor(() -> results.size() == 1);
        assertTrue(results.get(0).success);
    }

    @Test
    public void otherAppStatusReachesTaskerAfterReconnecting() throws Exception {
        tv = new CastTestDevice(context);
        RunningReceiverApp.run(tv.device, "OtherApp");
        fire(control("pause", null, null));
        CastTestDevice.waitFor(() -> results.size() == 1);
        disconnect();
        RunningReceiverApp.run(tv.device, "OtherApp");
        fire(control("play", null, null));
        CastTestDevice.waitFor(() -> results.size() == 2);

        // The app finishes first, so the MEDIA_STATUS that follows, with no media in it, must
        // reach Tasker as an "ended" event through the session made after reconnecting.
        RunningReceiverApp.finish(tv.device);
        tv.device.sendFromReceiver("urn:x-cast:com.google.cast.media", "{\"type\":\"MEDIA_STATUS\"}");
        CastTestDevice.waitFor(() -> IntentEventTest.eventConfig(context, "ended").isConditionSatisfied());
    }

    @Test
    public void otherAppCommandWithDisconnectStopsTheService() throws Exception {
        tv = new CastTestDevice(context);
        RunningReceiverApp.run(tv.device, "OtherApp");
        IntentControlMediaAutoCast control = control("pause", null, null);
        control.setTaskerValue(R.string.config_DisconnectFromReceiver, true);
        // startService only queues an intent. Robolectric then builds the background service from
        // that queued intent and runs its command; with DisconnectFromReceiver set, the service
        // stops itself once the pause is done.
        control.startService();
        ServiceController<ServiceBackgroundTaskerActionAutoCast> service = Robolectric.buildService(ServiceBackgroundTaskerActionAutoCast.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        CastTestDevice.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, tv.device.getMediaStatus().getPlayerState());
    }
}
