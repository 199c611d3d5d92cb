/*
 * Tests how receiver events, device status and screen messages reach Tasker. Each source makes the
 * app broadcast a REQUEST_QUERY for a config activity. The tests find that broadcast with
 * lastRequestQuery and pass its pass-through data back through query, which sends an ordered
 * QUERY_CONDITION broadcast to BroadcastReceiverQueryAutoCast and collects the result code and
 * Tasker variables. A code of 16 is read as satisfied and 17 as not satisfied. eventConfig and
 * messageConfig build the plug-in settings being matched, and other tests in the package reuse
 * these static helpers.
 */
package com.fenvolia.autocast.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autocast.AutoCastStatus;
import com.fenvolia.autocast.BroadcastReceiverQueryAutoCast;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.ReceiverHandler;
import com.fenvolia.autocast.request.RequestReceiver;
import com.fenvolia.autocast.request.RequestStatus;
import com.fenvolia.autocast.StatusReporter;
import com.fenvolia.autocast.activity.ActivityConfigEvent;
import com.fenvolia.autocast.activity.ActivityConfigEventMessage;
import com.fenvolia.autocast.cast.MessageChannel;
import com.fenvolia.autocast.service.ServiceBackgroundTaskerActionAutoCast;
import com.fenvolia.common.tasker.BackgroundServiceBase;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Receiver events, device status and screen messages answered as Tasker's QUERY_CONDITION.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentEventTest {
    /**
     * Extra holding the data that ties a QUERY_CONDITION to the REQUEST_QUERY that caused it;
     * query copies it from the request to the condition query.
     */
    static final String PASS_THROUGH = "net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA";
    private final Context context = RuntimeEnvironment.getApplication();

    /** What the app asked Tasker to query for the config screen, the newest first; null if none. */
    static Intent lastRequestQuery(Class<?> configActivity) {
        // Scans backwards, so when several broadcasts match, the newest one wins.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent intent = sent.get(i);
            if ("com.twofortyfouram.locale.intent.action.REQUEST_QUERY".equals(intent.getAction())
                    && configActivity.getName().equals(intent.getStringExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY")))
                return intent;
        }
        return null;
    }

    /** Tasker's QUERY_CONDITION for the configured plug-in, echoing the request's pass-through data. */
    static Bundle query(IntentTaskerPlugin config, Intent requestQuery) {
        // The plug-in's own extras become the condition query, aimed directly at the app's query
        // receiver.
        Intent query = new Intent(config).setAction("com.twofortyfouram.locale.intent.action.QUERY_CONDITION")
                .setClass(RuntimeEnvironment.getApplication(), BroadcastReceiverQueryAutoCast.class)
                .putExtra(PASS_THROUGH, requestQuery.getBundleExtra(PASS_THROUGH));
        final Bundle result = new Bundle();
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(query, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Copies the code and the variables bundle; the presence of "code" is what ends
                // the wait below.
                result.putInt("code", getResultCode());
                result.putBundle("vars", getResultExtras(true).getBundle("net.dinglisch.android.tasker.extras.VARIABLES"));
            }
        }, null, 0, null, null);
        // The receiver answers from a thread of its own (goAsync), so wait for its result.
        for (int i = 0; i < 500 && !result.containsKey("code"); i++) {
            ShadowLooper.idleMainLooper();
            java.util.concurrent.locks.LockSupport.parkNanos(10000000L);
        }
        return result;
    }

    static IntentEvent eventConfig(Context context, String... eventTypes) {
        IntentEvent config = new IntentEvent(context);
        config.setTaskerValue(R.string.config_EventTypes, new ArrayList<>(Arrays.asList(eventTypes)));
        return config;
    }

    static void receive(Context context, String json) {
        // Passes the JSON through the message channel as if the device had sent it; the device
        // argument is null because no device is involved.
        new MessageChannel(context).onMessageReceived(null, MessageChannel.getNamespace(), json);
    }

    static String playing(String time) {
        // Builds a "playing" event whose progress data carries the given currentTime, a file and
        // one sender.
        return "{\"request\":{\"type\":\"RequestReceiverEvent\"},\"eventType\":\"playing\","
                + "\"eventRequestType\":\"RequestEventDataProgress\","
                + "\"eventRequestData\":{\"currentTime\":\"" + time + "\",\"file\":\"movie.mp4\",\"senders\":[\"phone\"]}}";
    }

    @Test
    public void deviceMessagesReachTaskerWhileTheAppIsConnected() throws Exception {
        CastTestDevice tv = new CastTestDevice(context);
        new IntentApp(context).startService();
        ServiceController<ServiceBackgroundTaskerActionAutoCast> service = Robolectric.buildService(ServiceBackgroundTaskerActionAutoCast.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // The receiver launch itself changes the device status, so a REQUEST_QUERY for
        // ActivityConfigEvent appears without any message being sent.
        CastTestDevice.waitFor(IntentCastBase::isCasting);
        // Launching the receiver changed the device's status.
        CastTestDevice.waitFor(() -> lastRequestQuery(ActivityConfigEvent.class) != null);
        Intent status = lastRequestQuery(ActivityConfigEvent.class);
        IntentEvent statusChanged = eventConfig(context);
        statusChanged.setTaskerValue(R.string.config_ChromecastEventTypes, new ArrayList<>(Arrays.asList("changed")));
        // An empty receiver-event list combined with the Chromecast type "changed" matches that
        // launch status.
        assertEquals(16, query(statusChanged, status).getInt("code"));

        tv.device.sendFromReceiver(MessageChannel.getNamespace(), playing("3"));
        // Compares references to wait for a newer broadcast than the launch status, not just any
        // matching one.
        CastTestDevice.waitFor(() -> lastRequestQuery(ActivityConfigEvent.class) != status);
        Intent event = lastRequestQuery(ActivityConfigEvent.class);
        assertEquals(16, query(eventConfig(context, "playing"), event).getInt("code"));
        assertEquals(17, query(eventConfig(context, "ended"), event).getInt("code"));

        tv.device.sendFromReceiver(MessageChannel.getNamespace(), "{\"request\":{\"type\":\"RequestReceiver\"},\"values\":{\"button\":\"play\"}}");
        CastTestDevice.waitFor(() -> lastRequestQuery(ActivityConfigEventMessage.class) != null);
        Intent message = lastRequestQuery(ActivityConfigEventMessage.class);
        // Key with no value matches any value under that key and exposes the values as %-prefixed
        // variables.
        Bundle satisfied = query(messageConfig(context, "button", null), message);
        assertEquals(16, satisfied.getInt("code"));
        assertEquals("play", satisfied.getBundle("vars").getString("%button"));
        assertEquals(17, query(messageConfig(context, "button", "stop"), message).getInt("code"));

        // Sends STOP before destroy so the service ends its session the way it would in use.
        service.withIntent(new Intent(BackgroundServiceBase.STOP)).startCommand(0, 2);
        service.destroy();
    }

    @Test
    public void queryOfNoKnownTypeIsStillAnswered() {
        IntentEvent unknown = eventConfig(context, "playing");
        // Even for an unknown plug-in type id, the receiver still sets a result code instead of
        // leaving the query unanswered.
        unknown.setPluginTypeId("NoSuchPlugin");
        assertTrue(query(unknown, new Intent()).containsKey("code"));
    }

    @Test
    public void receiverEventMatchesItsTypeWithVariables() {
        receive(context, playing("12"));
        Intent request = lastRequestQuery(ActivityConfigEvent.class);

        // Several event types in one config match if any one of them equals the event.
        Bundle satisfied = query(eventConfig(context, "pause", "playing"), request);
        assertEquals(16, satisfied.getInt("code"));
        Bundle vars = satisfied.getBundle("vars");
        assertEquals("playing", vars.getString("%aceventtype"));
        assertEquals("12", vars.getString("%accurrenttime"));
        assertEquals("movie.mp4", vars.getString("%acfile"));

        assertEquals(17, query(eventConfig(context, "ended"), request).getInt("code"));
    }

    @Test
    public void deviceStatusMatchesChromecastTypes() {
        AutoCastStatus status = new AutoCastStatus();
        // A Chromecast status reported directly, with no device connected.
        status.setType("volume");
        status.setVolume(0.3);
        StatusReporter.report(context, status);
        Intent request = lastRequestQuery(ActivityConfigEvent.class);

        IntentEvent config = eventConfig(context, "playing");
        // A receiver-event type alone does not match a Chromecast status; matching needs the
        // Chromecast type list.
        assertEquals(17, query(config, request).getInt("code"));
        config.setTaskerValue(R.string.config_ChromecastEventTypes, new ArrayList<>(Arrays.asList("volume")));
        Bundle satisfied = query(config, request);
        assertEquals(16, satisfied.getInt("code"));
        assertEquals("volume", satisfied.getBundle("vars").getString("%aceventtype"));
        // The 0.3 volume is exposed as the whole percent string "30".
        assertEquals("30", satisfied.getBundle("vars").getString("%acchromecastvolume"));
    }

    @Test
    public void deviceStatusWithoutDetailsIsAnnounced() {
        // A null status still produces an announcement.
        StatusReporter.report(context, null);
        assertNotNull(lastRequestQuery(ActivityConfigEvent.class));
    }

    @Test
    public void repeatedEventIsDropped() {
        String connected = "{\"request\":{\"type\":\"RequestReceiverEvent\"},\"eventType\":\"connected\","
                + "\"eventRequestType\":\"RequestEventDataSenders\",\"eventRequestData\":{\"senders\":[\"phone\"]}}";
        receive(context, connected);
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        receive(context, connected);
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        receive(context, connected.replace("[\"phone\"]", "[\"phone\",\"tablet\"]"));
        assertEquals(before + 1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void unknownEventDataIsNotAnnounced() {
        // Event data of type RequestEventDataNone is never announced.
        receive(context, "{\"request\":{\"type\":\"RequestReceiverEvent\"},\"eventType\":\"playing\",\"eventRequestType\":\"RequestEventDataNone\",\"eventRequestData\":{}}");
        assertNull(lastRequestQuery(ActivityConfigEvent.class));
    }

    @Test
    public void failedStatusRequestAnnouncesNothing() {
        new RequestStatus().receiveError(new MessageChannel(context));
        assertNull(lastRequestQuery(ActivityConfigEvent.class));
    }

    static IntentEventMessage messageConfig(Context context, String key, String value) {
        IntentEventMessage config = new IntentEventMessage(context);
        if (key != null) config.setTaskerValue(R.string.config_MessageKey, key);
        if (value != null) config.setTaskerValue(R.string.config_MessageValue, value);
        return config;
    }

    @Test
    public void screenMessageMatchesKeyAndValue() {
        RequestReceiver message = new RequestReceiver();
        HashMap<String, String> values = new HashMap<>();
        values.put("button", "play");
        values.put("room", "kitchen");
        message.setValues(values);
        ReceiverHandler.handle(context, message);
        Intent request = lastRequestQuery(ActivityConfigEventMessage.class);

        Bundle satisfied = query(messageConfig(context, "button", "play"), request);
        assertEquals(16, satisfied.getInt("code"));
        assertEquals("play", satisfied.getBundle("vars").getString("%button"));
        assertEquals("kitchen", satisfied.getBundle("vars").getString("%room"));
        Bundle vars = satisfied.getBundle("vars");
        // The values come from a HashMap with no fixed order, so the keys are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("button", "room")), new HashSet<>(Arrays.asList(vars.getString("%ackeys1"), vars.getString("%ackeys2"))));
        // %acvalues1 belongs to whichever key became %ackeys1.
        assertEquals(vars.getString("%ackeys1").equals("button") ? "play" : "kitchen", vars.getString("%acvalues1"));
        // Value alone, key alone, or both must match one entry; a missing key or value gives 17.
        assertEquals(16, query(messageConfig(context, null, "kitchen"), request).getInt("code"));
        assertEquals(16, query(messageConfig(context, "room", null), request).getInt("code"));
        assertEquals(17, query(messageConfig(context, "button", "stop"), request).getInt("code"));
        assertEquals(17, query(messageConfig(context, "volume", null), request).getInt("code"));
        assertEquals(17, query(messageConfig(context, null, "bedroom"), request).getInt("code"));
    }
}
