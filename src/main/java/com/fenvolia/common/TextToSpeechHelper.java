/*
 * Wraps TextToSpeech start-up in an RxJava Single that emits the engine when its init listener
 * reports success and fails otherwise; each subscription builds a new engine.
 */
package com.fenvolia.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import io.reactivex.Single;

/**
 * Gives the phone's text-to-speech engine once it has started.
 */
public final class TextToSpeechHelper {
    private TextToSpeechHelper() {
    }

    public static Single<TextToSpeech> getTextToSpeech(final Context context) {
        return Single.create(emitter -> {
            // A one-slot array lets the listener reach the engine, which is assigned only after
            // the constructor call returns.
            final TextToSpeech[] holder = new TextToSpeech[1];
            holder[0] = new TextToSpeech(context, status -> {
                if (status == TextToSpeech.SUCCESS)
                    emitter.onSuccess(holder[0]);
                else
                    emitter.onError(new RuntimeException("Text to speech is not available"));
            });
        });
    }
}
