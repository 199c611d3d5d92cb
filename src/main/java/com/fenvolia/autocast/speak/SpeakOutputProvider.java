/*
 * Runs the Speak action as a blocking sequence. It synthesises the text into a WAV file in the
 * cache and makes that file reachable through either the phone's own server or a Drive file. It
 * then sends the receiver a LOAD request and finally releases the session. Each stage throws a
 * TaskerDynamicExecutionException with a short message when it fails, which ends the action. The
 * Drive file id is kept in SpeakSettings between runs, so each run rewrites the same Drive file
 * instead of making a new one.
 */
package com.fenvolia.autocast.speak;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.fenvolia.autocast.SpeakSettings;
import com.fenvolia.autocast.cast.route.RouteQuery;
import com.fenvolia.autocast.drive.client.DriveAccountClient;
import com.fenvolia.autocast.drive.client.DriveClients;
import com.fenvolia.autocast.drive.client.DriveFileClient;
import com.fenvolia.autocast.drive.client.DriveStreamClient;
import com.fenvolia.autocast.drive.client.json.DriveMetadata;
import com.fenvolia.autocast.drive.client.json.DrivePermissionsV3MakeFilePublic;
import com.fenvolia.autocast.drive.client.json.UploadBody;
import com.fenvolia.autocast.intent.IntentSpeak;
import com.fenvolia.autocast.request.Media;
import com.fenvolia.autocast.request.MediaLoadRequest;
import com.fenvolia.autocast.speak.json.InputSpeak;
import com.fenvolia.common.TextToSpeechHelper;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicExecutionException;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProvider;
import com.fenvolia.retrofit.RetrofitException;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Speaks a text on a Cast device: the text becomes speak.wav with Android's text-to-speech, the
 * device gets it from this phone's HTTP server (port 1819) or, with "use remote file", from the
 * user's Google Drive, and the receiver is told to play it. No output variables.
 */
public class SpeakOutputProvider extends TaskerDynamicOutputProvider<InputSpeak, IntentSpeak> {
    /**
     * Used both as the cache file name and as the Drive file name, so each speech replaces the
     * last one.
     */
    static final String FILE_NAME = "speak.wav";
    private static final String MIME_WAV = "audio/wav";
    /**
     * Applies twice: once to getting the text-to-speech engine and once to the synthesis itself.
     */
    private static final long SYNTHESIS_TIMEOUT_SECONDS = 60;

    @Override
    public Class<?> getOuputClass(InputSpeak input) {
        // There is no output class, which matches execute returning null.
        return null;
    }

    @Override
    public ITaskerDynamicOutput<InputSpeak> execute(InputSpeak input) {
        Context context = input.getTaskerIntent().getContext();
        String text = input.getSpeakText();
        if (Util.isEmpty(text)) throw new TaskerDynamicExecutionException("No text to speak");
        String deviceId = input.getCastDevice();
        if (Util.isEmpty(deviceId)) throw new TaskerDynamicExecutionException("No device to speak on");
        // This flag chooses the URL below and also whether the session stops the local server on
        // release.
        boolean remoteFile = input.getSpeakAdvancedSettings().getUseRemoteFile();

        File file = new File(context.getCacheDir(), FILE_NAME);
        // Synthesis runs before any network step, so a language or synthesis error is reported
        // without touching the device.
        synthesize(context, text, getLocale(input), file);
        String url;
        try {
            // In local mode the URL is the phone's IP, then ":1819", then the file's absolute
            // path; the path starts with a slash, so it joins the port directly.
            url = remoteFile ? uploadToDrive(file) : "http://" + Util.getIpAddress(context) + ":1819" + file.getAbsolutePath();
        } catch (RetrofitException e) {
            // Only Retrofit failures are reworded here; other errors from the upload pass through
            // unchanged.
            throw new TaskerDynamicExecutionException("Could not put the speech on Google Drive: " + e.getMessage());
        }

        MediaLoadRequest request = new MediaLoadRequest();
        // LOAD with autoplay starts the speech as soon as the receiver has loaded it. BUFFERED
        // marks a whole file rather than a live stream.
        request.setType("LOAD");
        request.setMedia(new Media(url, MIME_WAV, "BUFFERED"));
        request.setAutoplay(true);
        // Passes !remoteFile because only a local file needs the server stopped on release.
        SpeakCastSession session = new SpeakCastSession(new RouteQuery(context, deviceId), !remoteFile);
        try {
            // Blocks until the load message is sent, not until playback ends; the sleep that
            // follows covers the playback.
            session.load(request).blockingAwait();
            // A local file is served only while the session lives: it waits for the speech to play.
            if (!remoteFile) Util.sleep(getDurationMillis(file) + 2000);
        } finally {
            // Releases the device and stops the server; after a failed load this fails too, and
            // the load's error is the one reported.
            session.start().onErrorComplete().blockingAwait();
        }
        return null;
    }

    /**
     * The typed language wins over the picked one. Both are "language-country", e.g. "en-US";
     * none keeps the engine's default.
     */
    private static Locale getLocale(InputSpeak input) {
        // For example, a typed "pt_BR" beats a picked "en-US" and becomes pt-BR, because
        // underscores are turned into hyphens before parsing.
        String language = input.getSpeakAdvancedSettings().getSpeakLanguageManual();
        if (Util.isEmpty(language)) language = input.getSpeakLanguage();
        if (Util.isEmpty(language)) return null;
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    private static void synthesize(Context context, final String text, final Locale locale, final File file) {
        // Waits up to 60 seconds for the engine to be ready; on a time-out, blockingGet throws.
        final TextToSpeech tts = TextToSpeechHelper.getTextToSpeech(context).timeout(SYNTHESIS_TIMEOUT_SECONDS, TimeUnit.SECONDS).blockingGet();
        try {
            // A setLanguage result below LANG_AVAILABLE means the language is missing or not
            // supported. With no locale, the engine keeps its own language.
            if (locale != null && tts.setLanguage(locale) < TextToSpeech.LANG_AVAILABLE)
                throw new TaskerDynamicExecutionException("Language not available: " + locale.toLanguageTag());
            // The file is deleted first so the length check at the end cannot pass on an earlier
            // run's file.
            file.delete();
            Single.create(new SingleOnSubscribe<Object>() {
                @Override
                public void subscribe(final SingleEmitter<Object> emitter) {
                    // The listener is set before synthesizeToFile so the done or error callback
                    // cannot be missed.
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            // Ends the blocking wait below with success; the file has been written
                            // by this point.
                            emitter.onSuccess(file);
                        }

                        @Override
                        public void onError(String utteranceId) {
                            emitter.onError(new TaskerDynamicExecutionException("Could not make the speech"));
                        }
                    });
                    // A call that is refused at once fails without waiting for a callback. The
                    // utterance id is the file name.
                    if (tts.synthesizeToFile(text, null, file, FILE_NAME) != TextToSpeech.SUCCESS)
                        emitter.onError(new TaskerDynamicExecutionException("Could not make the speech"));
                }
            }).timeout(SYNTHESIS_TIMEOUT_SECONDS, TimeUnit.SECONDS).blockingGet();
        } finally {
            // The engine is shut down once the wait is over, whether synthesis worked or not.
            tts.shutdown();
        }
        // This check catches a done callback that left an empty file.
        if (file.length() == 0) throw new TaskerDynamicExecutionException("Could not make the speech");
    }

    /**
     * Length of the speech from the WAV header's byte rate; 0 when the file has none.
     */
    private static long getDurationMillis(File wav) {
        // Reads the header as a standard 44-byte one: the byte rate is the little-endian int at
        // offset 28, and everything after byte 44 is taken as sound. For example, a byte rate of
        // 32000 and a file of 64044 bytes give (64044 - 44) * 1000 / 32000 = 2000 ms, so execute
        // sleeps 4000 ms.
        try (RandomAccessFile file = new RandomAccessFile(wav, "r")) {
            if (file.length() <= 44) return 0;
            file.seek(28);
            int byteRate = Integer.reverseBytes(file.readInt());
            return byteRate <= 0 ? 0 : (file.length() - 44) * 1000 / byteRate;
        } catch (IOException e) {
            // For an unreadable file, execute waits only its fixed extra 2000 ms.
            return 0;
        }
    }

    /**
     * Puts the speech in the Drive file speak.wav, made the first time (readable by anyone with the
     * link) and rewritten after, and returns its download link.
     */
    private static String uploadToDrive(File file) {
        // The same body serves both the update and the multipart create below.
        RequestBody content = RequestBody.create(MediaType.parse(MIME_WAV), file);
        String fileId = SpeakSettings.getDriveFileId();
        if (Util.isNotEmpty(fileId)) {
            // Only a 404 response leads to a new file; any other failure, with or without a
            // response, is rethrown.
            try {
                // This call only checks that the file still exists; the metadata itself is not
                // used.
                DriveClients.get(DriveAccountClient.class).getMetadata(fileId).blockingGet();
            } catch (RetrofitException e) {
                // Deleted by the user: a new one is made.
                if (e.getResponse() == null || e.getResponse().code() != 404) throw e;
                fileId = null;
            }
        }
        DriveFileClient fileClient = DriveClients.get(DriveFileClient.class);
        // For an existing file only new content is sent, so its name and sharing stay as they are.
        if (Util.isNotEmpty(fileId)) return fileClient.update(fileId, content).blockingGet().getDownloadUrl();

        // Uses multipart/related with the JSON metadata first and the audio second, the order that
        // a multipart upload requires.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/related"))
                .addPart(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), new Gson().toJson(new UploadBody(null, FILE_NAME))))
                .addPart(content)
                .build();
        DriveMetadata metadata = fileClient.create(body).blockingGet();
        // The file is shared before its id is saved, so a failure here leaves no id stored and the
        // next run makes a new file.
        DriveClients.get(DriveStreamClient.class).addPermission(metadata.getId(), new DrivePermissionsV3MakeFilePublic()).blockingGet();
        SpeakSettings.setDriveFileId(metadata.getId());
        // The receiver loads this link as the media's contentId.
        return metadata.getDownloadUrl();
    }
}
