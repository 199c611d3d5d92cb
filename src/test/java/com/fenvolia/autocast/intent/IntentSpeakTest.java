/*
 * Tests the Speak action against a CastTestDevice, with a shadowed TextToSpeech engine that writes
 * a short WAV file. The speech either reaches the device as a local URL served on port 1819 or is
 * uploaded to a DriveServer as speak.wav and loaded from a download URL. fire runs the action on
 * its own thread, because it blocks while waiting for the device. Tests then wait for the
 * MediaLoadRequest and the result.
 */
package com.fenvolia.autocast.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.media.MediaRouter;

import com.fenvolia.autocast.SpeakSettings;
import com.fenvolia.autocast.drive.client.DriveClients;
import com.fenvolia.autocast.speak.json.InputSpeak;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.fenvolia.stubs.drive.DriveServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Speak action fired on a stand-in device: the speech as a local file served on port 1819, or
 * as speak.wav on the Drive stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntentSpeakTest.ShadowInstalledEngine.class)
public class IntentSpeakTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started only by tests that use Drive; tearDown stops it when set.
     */
    private DriveServer drive;

    /** An installed engine: ready after start, speaks US English, writes 0.1 s of 16 kHz mono WAV. */
    @Implements(TextToSpeech.class)
    public static class ShadowInstalledEngine extends ShadowTextToSpeech {
        @Implementation
        protected int initTts() {
            // The engine's service answers a moment after the constructor returned.
            new Thread(() -> {
                sleep(50);
                getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }).start();
            return TextToSpeech.SUCCESS;
        }

        @Implementation
        protected Set<Locale> getAvailableLanguages() {
            // Only US English is offered, so any other typed language is missing.
            return Collections.singleton(Locale.US);
        }

        @Override
        @Implementation
        protected int synthesizeToFile(CharSequence text, Bundle params, File file, String utteranceId) throws IOException {
            // 1600 samples of 16-bit mono at 16000 Hz is 0.1 s, or 3200 data bytes. The RIFF size
            // is 36 + 3200, the byte rate is 16000 × 2 = 32000, and the block align is 2, giving a
            // 44-byte header plus 3200 bytes.
            int samples = 1600;
            ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(wav.array());
            }
            // Reports completion on another thread after the file is complete, as an engine would.
            new Thread(() -> getUtteranceProgressListener().onDone(utteranceId)).start();
            return TextToSpeech.SUCCESS;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void tearDown() {
        if (drive != null) drive.stop();
        System.clearProperty(DriveClients.PROPERTY_BASE_URL);
    }

    /** Fires "Hello there" in US English, or the typed language, off the main thread (it waits for the device). */
    private AtomicReference<ActionFireResult> fire(boolean remoteFile, String typedLanguage) {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        IntentSpeak intent = new IntentSpeak(context);
        InputSpeak input = intent.getInput(false);
        input.setSpeakDevice(MediaRouter.getInstance(context).getRoutes().get(0).getId());
        input.setSpeakText("Hello there");
        input.setSpeakLanguage("en-US");
        input.getSpeakAdvancedSettings().setUseRemoteFile(remoteFile);
        input.getSpeakAdvancedSettings().setSpeakLanguageManual(typedLanguage);
        intent.setInput(input, false);
        AtomicReference<ActionFireResult> result = new AtomicReference<>();
        new Thread(() -> result.set(intent.fire())).start();
        return result;
    }

    /** The load message the device got. */
    private static JSONObject loaded(CastTestDevice tv) throws Exception {
        // Waits for exactly one load request and parses it.
        CastTestDevice.waitFor(() -> tv.sent("MediaLoadRequest").size() == 1);
        return new JSONObject(tv.sent("MediaLoadRequest").get(0));
    }

    private void startDrive() throws IOException {
        // Port 0 lets the server take a free port; the property then points the Drive clients at
        // it.
        drive = new DriveServer(0);
        drive.start();
        System.setProperty(DriveClients.PROPERTY_BASE_URL, drive.getBaseUrl());
    }

    @Test
    public void playsTheSpeechServedFromThisDevice() throws Exception {
        // Fixes the address the speech URL is built from, so it can be fetched from the test.
        System.setProperty(Util.PROPERTY_IP_ADDRESS, "127.0.0.1");
        CastTestDevice tv = new CastTestDevice(context);
        AtomicReference<ActionFireResult> result = fire(false, null);
        JSONObject load = loaded(tv);

        assertEquals("LOAD", load.getString("type"));
        String url = load.getJSONObject("media").getString("contentId");
        assertTrue(url, url.startsWith("http://127.0.0.1:1819/") && url.endsWith("/speak.wav"));
        byte[] served = read(new URL(url).openStream());
        // The served file is exactly the 3244 bytes the shadow engine wrote.
        assertEquals(44 + 3200, served.length);
        assertEquals("RIFF", new String(served, 0, 4));
        CastTestDevice.waitFor(() -> result.get() != null);
        assertTrue(result.get().success);
        // Once played, the server is stopped, so the next speech can have the port.
        try {
            new Socket("127.0.0.1", 1819).close();
            fail("port 1819 still served");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void playsTheSpeechUploadedToDrive() throws Exception {
        startDrive();
        RxGoogleAuth.setScopeAuthorized("user@example.com", DriveClients.SCOPE_DRIVE_FILE);
        SpeakSettings.setDriveFileId("deletedByTheUser");
        CastTestDevice tv = new CastTestDevice(context);
        AtomicReference<ActionFireResult> result = fire(true, null);
        JSONObject load = loaded(tv);

        DriveServer.StoredFile file = drive.getFiles().get("file1");
        assertEquals("speak.wav", file.name);
        assertEquals("RIFF", new String(file.content, 0, 4));
        // Sharing with "anyone" lets the device download the file without signing in.
        assertTrue(file.permissions.get(0), file.permissions.get(0).contains("\"anyone\""));
        assertEquals("https://docs.google.com/uc?id=file1&export=download", load.getJSONObject("media").getString("contentId"));
        assertEquals("file1", SpeakSettings.getDriveFileId());
        CastTestDevice.waitFor(() -> result.get() != null);
        assertTrue(result.get().success);
    }

    @Test
    public void failsWithoutDriveSignIn() throws Exception {
        startDrive();
        CastTestDevice tv = new CastTestDevice(context);
        AtomicReference<ActionFireResult> result = fire(true, null);
        CastTestDevice.waitFor(() -> result.get() != null);
        assertFalse(result.get().success);
        // With no authorized account, the action fails before any upload or load.
        assertTrue(result.get().errorMessage, result.get().errorMessage.contains("not signed in"));
        assertTrue(drive.getFiles().isEmpty());
        assertTrue(tv.sent("MediaLoadRequest").isEmpty());
    }

    @Test
    public void refusesATypedLanguageTheEngineLacks() throws Exception {
        CastTestDevice tv = new CastTestDevice(context);
        AtomicReference<ActionFireResult> result = fire(false, "fr-FR");
        CastTestDevice.waitFor(() -> result.get() != null);
        // fr-FR is not among the engine's languages, so the action fails with this message and
        // loads nothing.
        assertEquals("Language not available: fr-FR", result.get().errorMessage);
        assertTrue(tv.sent("MediaLoadRequest").isEmpty());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
