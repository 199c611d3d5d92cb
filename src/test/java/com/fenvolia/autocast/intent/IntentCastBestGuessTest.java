/*
 * Checks which element of the "media" screen a best-guess value fills, and that shares into
 * AutoCast become casts. fire() runs IntentCastBestGuess and picks up the cast service intent it
 * started, and elementFor() reads that intent's bundle to see which key holds the value. runCast()
 * runs the service against a CastTestDevice until RequestSetValues arrives; for media it also
 * simulates the receiver finishing its sub page so that MediaFields follows, then stops the
 * service. Purchases recorded for the full version are cleared after each test.
 */
package com.fenvolia.autocast.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.ActionFireResult;

import android.net.Uri;

import com.fenvolia.autocast.BroadcastReceiverFireAutoCast;
import com.fenvolia.autocast.activity.ActivityCastFromShare;
import com.fenvolia.autocast.cast.MessageChannel;
import com.fenvolia.autocast.service.ServiceBackgroundTaskerActionAutoCast;
import com.fenvolia.common.billing.IabHelper;
import com.fenvolia.common.billing.LiteCheck;
import com.fenvolia.common.tasker.BackgroundServiceBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Which element of the "media" screen a best guess fills.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentCastBestGuessTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Fires the best guess and returns the Cast Screen it started, or null. */
    static Intent fire(IntentCastBestGuess guess) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        guess.fire(new ResultCallback<ActionFireResult>() {
            @Override
            public void run(ActionFireResult result) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return startedCast();
    }

    /** Shares to AutoCast and runs the cast it starts until the device got its values. */
    private JsonObject share(CastTestDevice tv, Intent share, boolean media) throws Exception {
        // Only create() runs; runCast then finds the cast service that the share started and runs
        // it.
        Robolectric.buildActivity(ActivityCastFromShare.class, share).create();
        return runCast(tv, media);
    }

    /** The next cast service started (other services, e.g. the licence check, are skipped). */
    private static Intent startedCast() {
        Intent started;
        // Each call consumes the queue of started services up to the first cast service, so
        // services it skips are gone for later calls.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (ServiceBackgroundTaskerActionAutoCast.class.getName().equals(started.getComponent().getClassName()))
                return started;
        return null;
    }

    /**
     * Runs the Cast Screen the best guess started until the device got its values and, for media,
     * the media once the page loaded; returns the values.
     */
    private JsonObject runCast(CastTestDevice tv, boolean media) throws Exception {
        // Message counts are taken first because one device receives several casts in the same
        // test; the values returned are the first new message, at index before.
        int before = tv.sent("RequestSetValues").size();
        int mediaBefore = tv.sent("MediaFields").size();
        final Intent[] cast = new Intent[1];
        // cast[0] keeps the intent once found, because startedCast consumes the queue and a second
        // call would not return it again.
        CastTestDevice.waitFor(() -> cast[0] != null || (cast[0] = startedCast()) != null);
        ServiceController<ServiceBackgroundTaskerActionAutoCast> service = Robolectric.buildService(ServiceBackgroundTaskerActionAutoCast.class, cast[0]).create().startCommand(0, 1);
        CastTestDevice.waitFor(() -> tv.sent("RequestSetValues").size() > before);
        if (media) {
            // Simulates the receiver reporting that the sub page loaded; MediaFields is expected
            // only after this message.
            tv.device.sendFromReceiver(MessageChannel.getNamespace(), "{\"request\":{\"type\":\"RequestLoadingSubPageDone\"}}");
            CastTestDevice.waitFor(() -> tv.sent("MediaFields").size() > mediaBefore);
        }
        // A STOP start command followed by destroy ends the cast, so the next share starts a fresh
        // service.
        service.withIntent(new Intent(BackgroundServiceBase.STOP)).startCommand(0, 2);
        service.destroy();
        ShadowLooper.idleMainLooper();
        return JsonParser.parseString(tv.sent("RequestSetValues").get(before)).getAsJsonObject();
    }

    /**
     * The image element is expected first in valuesToSet, and the id assert catches any other
     * order.
     */
    private static JsonArray imageValues(JsonObject values) {
        JsonObject image = values.getAsJsonArray("valuesToSet").get(0).getAsJsonObject();
        assertEquals("receiverImageElement", image.get("id").getAsString());
        return image.getAsJsonArray("values");
    }

    @After
    public void clearPurchase() {
        IabHelper.clearPurchasesForTest();
    }

    @Test
    public void sharedLinkAndImagesAreCast() throws Exception {
        // The full version sends the values as they are (the lite one sends demo values).
        IabHelper.recordPurchaseForTest("full");
        // Running the licence check with the recorded purchase makes the app count as full before
        // any share; idling lets its result arrive first.
        LiteCheck.checkInApp(context, "test", null);
        ShadowLooper.idleMainLooper();
        CastTestDevice tv = new CastTestDevice(context);
        File a = File.createTempFile("shared", ".jpg");
        File b = File.createTempFile("shared", ".png");

        share(tv, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://youtu.be/abc"), true);
        JsonObject media = JsonParser.parseString(tv.sent("MediaFields").get(0)).getAsJsonObject();
        assertEquals("receiverVideoElement", media.get("id").getAsString());
        assertEquals("https://youtu.be/abc", media.get("mediaUrl").getAsString());

        // A shared file is not sent as a path: its value ends with ":1819" followed by the file's
        // path, the same form the Cast Screen test reads back over HTTP from 127.0.0.1.
        JsonArray one = imageValues(share(tv, new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(a)), false));
        assertEquals(1, one.size());
        assertTrue(one.get(0).getAsString().endsWith(":1819" + a.getAbsolutePath()));

        ArrayList<Uri> files = new ArrayList<>();
        files.add(Uri.fromFile(a));
        files.add(Uri.fromFile(b));
        // Two shared files give two image values in share order, so b is at index 1.
        JsonArray two = imageValues(share(tv, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files), false));
        assertEquals(2, two.size());
        assertTrue(two.get(1).getAsString().endsWith(":1819" + b.getAbsolutePath()));
    }

    @Test
    public void firingTheActionCasts() throws Exception {
        CastTestDevice tv = new CastTestDevice(context);
        IntentCastBestGuess guess = new IntentCastBestGuess(context);
        guess.setBestGuessValue("http://example.com/song.mp3");
        // The fire intent is built from the guess, keeping its extras, and sent to the fire
        // receiver so it takes the same path as a Tasker fire.
        context.sendOrderedBroadcast(new Intent(guess).setAction("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .setClass(context, BroadcastReceiverFireAutoCast.class), null);
        runCast(tv, true);
        JsonObject media = JsonParser.parseString(tv.sent("MediaFields").get(0)).getAsJsonObject();
        // The .mp3 URL makes the fired cast fill the audio element.
        assertEquals("receiverAudioElement", media.get("id").getAsString());
    }

    @Test
    public void shareWithNoDataCastsNothing() throws Exception {
        // A text share without EXTRA_TEXT shows the unsupported-content toast and starts no
        // service.
        Robolectric.buildActivity(ActivityCastFromShare.class, new Intent(Intent.ACTION_SEND).setType("text/plain")).create();
        CastTestDevice.waitFor(() -> "Content doesn't seem to be supported".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private String elementFor(String type, String value) throws InterruptedException {
        IntentCastBestGuess guess = new IntentCastBestGuess(context);
        guess.setBestGuessValue(value);
        if (type != null) guess.setBestGuessType(type);
        Intent cast = fire(guess);
        if (cast == null) return null;
        Bundle bundle = cast.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        // Every cast bundle carries "=:=" as the slide show separator, the same text that joins
        // the two paths in the slideShow case below.
        assertEquals("=:=", bundle.getString("slideShowSeparator"));
        // Returns the first checked key whose value equals the whole input, "none" when no checked
        // key holds it, and null when no cast was started.
        for (String key : new String[]{"receiverVideoElement", "receiverAudioElement", "receiverImageElement", "slideShow"})
            if (value.equals(bundle.getString(key))) return key;
        return "none";
    }

    @Test
    public void typeChoice() throws InterruptedException {
        // Both YouTube URL forms go to video and the .mp3 URL to audio; a list joined by =:=
        // becomes a slide show; an explicit type overrides the .mp4 extension; plain words start
        // no cast.
        assertEquals("receiverVideoElement", elementFor(null, "https://youtu.be/abc"));
        assertEquals("receiverVideoElement", elementFor(null, "https://www.youtube.com/watch?v=abc"));
        assertEquals("receiverAudioElement", elementFor(null, "http://example.com/song.mp3"));
        assertEquals("slideShow", elementFor(null, "/sdcard/a.jpg=:=/sdcard/b.mp4"));
        assertEquals("receiverAudioElement", elementFor("receiverAudioElement", "http://example.com/movie.mp4"));
        assertNull(elementFor(null, "just some words"));
    }

    @Test
    public void firstAvailableDeviceLeavesTheChoiceToTheCast() throws InterruptedException {
        IntentCastBestGuess guess = new IntentCastBestGuess(context);
        guess.setBestGuessValue("http://example.com/a.png");
        // With this device id set, the started cast carries no device at all.
        guess.setCastDevice("HAASUDHASDHH");
        Intent cast = fire(guess);
        assertNull(new IntentCastScreen(context, cast).getCastDevice());
    }
}
