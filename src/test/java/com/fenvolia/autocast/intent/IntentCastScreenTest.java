package com.fenvolia.autocast.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocast.BroadcastReceiverFireAutoCast;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.service.ServiceBackgroundTaskerActionAutoCast;
import com.fenvolia.common.tasker.BackgroundServiceBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Cast Screen and App actions against a stand-in device, through the cast service.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentCastScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * startService only records the intent under Robolectric; the service runs only once it is
     * built here and given start id 1.
     */
    private ServiceController<ServiceBackgroundTaskerActionAutoCast> start(IntentCastBase action) {
        action.startService();
        Intent fire = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(ServiceBackgroundTaskerActionAutoCast.class, fire).create().startCommand(0, 1);
    }

    private static void stop(ServiceController<ServiceBackgroundTaskerActionAutoCast> service) {
        // The stop goes in as a second start command (id 2) before destroy, the same order as a
        // STOP sent to a running service.
        service.withIntent(new Intent(BackgroundServiceBase.STOP)).startCommand(0, 2);
        service.destroy();
    }

    private static String read(String url) throws IOException {
        InputStream stream = new URL(url).openStream();
        try {
            // The "\A" delimiter makes the whole stream one token; opening the URL throws
            // IOException when nothing listens, which the first test expects once the cast has
            // stopped.
            return new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
        } finally {
            stream.close();
        }
    }

    @Test
    public void castScreenSendsValuesThenMediaServesFileAndStops() throws Exception {
        final CastTestDevice tv = new CastTestDevice(context);
        File clip = File.createTempFile("clip", ".mp4");
        FileWriter writer = new FileWriter(clip);
        writer.write("video bytes");
        writer.close();
        IntentCastScreen cast = new IntentCastScreen(context);
        cast.setScreenId("media");
        cast.setTaskerValue("slideShow", "a.jpg");
        cast.setTaskerValue("receiverVideoElement", clip.getAbsolutePath());
        // The values with the v and k suffixes become the media's volume and position: 50 turns
        // into 0.5 and 10 stays 10 in MediaFields below.
        cast.setTaskerValue("receiverVideoElementv", "50");
        cast.setTaskerValue("receiverVideoElementk", "10");
        ServiceController<ServiceBackgroundTaskerActionAutoCast> service = start(cast);

        // Exactly one RequestSetValues is expected at first, and no MediaFields until the receiver
        // reports that the sub page loaded.
        CastTestDevice.waitFor(() -> tv.sent("RequestSetValues").size() == 1);
        JsonObject values = JsonParser.parseString(tv.sent("RequestSetValues").get(0)).getAsJsonObject();
        assertEquals("media", values.get("id").getAsString());
        JsonObject slideShow = values.getAsJsonArray("valuesToSet").get(0).getAsJsonObject();
        assertEquals("slideShow", slideShow.get("id").getAsString());
        // Unpaid: the lite version sends demo values.
        assertEquals("AutoCast Demo a.jpg", slideShow.get("value").getAsString());
        assertTrue(tv.sent("MediaFields").isEmpty());

        // The receiver's load-done message is what releases MediaFields.
        tv.device.sendFromReceiver(com.fenvolia.autocast.cast.MessageChannel.getNamespace(), "{\"request\":{\"type\":\"RequestLoadingSubPageDone\"}}");
        CastTestDevice.waitFor(() -> tv.sent("MediaFields").size() == 1);
        JsonObject media = JsonParser.parseString(tv.sent("MediaFields").get(0)).getAsJsonObject();
        assertEquals("receiverVideoElement", media.get("id").getAsString());
        // The local clip is sent as a URL ending in ":1819" plus its path, and reading that URL
        // returns the file's content.
        assertTrue(media.get("mediaUrl").getAsString().endsWith(":1819" + clip.getAbsolutePath()));
        assertEquals(0.5, media.get("volume").getAsDouble(), 0);
        assertEquals(10, media.get("position").getAsInt());
        assertEquals("video bytes", read("http://127.0.0.1:1819" + clip.getAbsolutePath()));
        assertTrue(IntentCastBase.isCasting());

        // Stopping must end the receiver app, clear isCasting and close the file server, so
        // reading the clip's URL fails.
        stop(service);
        CastTestDevice.waitFor(() -> tv.device.getRunningApplication() == null);
        assertFalse(IntentCastBase.isCasting());
        try {
            read("http://127.0.0.1:1819" + clip.getAbsolutePath());
            fail("server still running");
        } catch (IOException expected) {
        }
    }

    /** Records the services started in the foreground, which must then show a notification. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowForegroundStarts extends ShadowContextImpl {
        /**
         * Static, so it collects foreground starts from every test run with this shadow.
         */
        static final List<Intent> foreground = new ArrayList<>();

        @Implementation
        @Override
        protected ComponentName startForegroundService(Intent service) {
            foreground.add(service);
            // Records the call, then delegates, so the service still starts and can be seen
            // through getNextStartedService.
            return super.startForegroundService(service);
        }
    }

    @Test
    @Config(shadows = ShadowForegroundStarts.class)
    public void appFireWithoutPersistentNotificationStartsAPlainService() {
        // A default IntentApp bundle, which sets no persistent notification, fired the way Tasker
        // fires it.
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setClass(context, BroadcastReceiverFireAutoCast.class)
                .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", new IntentApp(context).getExtraBundle());
        context.sendOrderedBroadcast(fire, null);
        ShadowLooper.idleMainLooper();
        assertEquals(ServiceBackgroundTaskerActionAutoCast.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The service was started, yet startForegroundService was never called, so it is a plain
        // service.
        assertTrue(ShadowForegroundStarts.foreground.isEmpty());
    }

    @Test
    public void castNotificationTapSendsAnImmutableStop() throws Exception {
        new CastTestDevice(context);
        IntentCastScreen cast = new IntentCastScreen(context);
        cast.setScreenId("media");
        cast.startService();
        Intent fire = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started with the redelivery flag; once casting, the service's foreground notification
        // supplies the tap intent checked below.
        ServiceController<ServiceBackgroundTaskerActionAutoCast> service = Robolectric.buildService(ServiceBackgroundTaskerActionAutoCast.class, fire)
                .create().startCommand(Service.START_FLAG_REDELIVERY, 1);
        CastTestDevice.waitFor(IntentCastBase::isCasting);
        PendingIntent tap = shadowOf(service.get()).getLastForegroundNotification().contentIntent;
        // The tap intent must be immutable and carry the STOP action.
        assertTrue(shadowOf(tap).isImmutable());
        assertEquals(BackgroundServiceBase.STOP, shadowOf(tap).getSavedIntent().getAction());
        stop(service);
    }

    @Test
    public void appConnectsAndStopsTheReceiverUnlessKeepingTheScreen() throws Exception {
        final CastTestDevice tv = new CastTestDevice(context);
        ServiceController<ServiceBackgroundTaskerActionAutoCast> service = start(new IntentApp(context));
        CastTestDevice.waitFor(IntentCastBase::isCasting);
        stop(service);
        CastTestDevice.waitFor(() -> tv.device.getRunningApplication() == null);

        IntentApp keep = new IntentApp(context);
        // With StopButKeepCurrentScreen set, stopping ends casting but leaves the receiver app
        // running on the device.
        keep.setTaskerValue(context.getString(R.string.config_StopButKeepCurrentScreen), true);
        service = start(keep);
        CastTestDevice.waitFor(IntentCastBase::isCasting);
        stop(service);
        // Idling lets the stop's posted work finish before casting and the running app are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(IntentCastBase.isCasting());
        assertTrue(tv.device.getRunningApplication() != null);
    }
}
