/*
 * Adapts TextToSpeechHelper's completion callback to a Single of Boolean. Each subscription
 * constructs a new helper with the text, language and voice. The callback emits true when the
 * helper reports success and a RuntimeException otherwise, so false is never emitted.
 */
package com.fenvolia.reactive.rx.util;

import com.fenvolia.common.App;
import com.fenvolia.common.TextToSpeechHelper;
import com.fenvolia.common.action.ValueAction;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class SpeechSynthesizer {
    public Single<Boolean> synthesize(String text, String language, String voice) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                new TextToSpeechHelper(App.getContext(), text, language, voice, new ValueAction() {
                    @Override
                    public void run(Object o) {
                        // The value handed back is cast to TextToSpeechHelper, so the callback
                        // must pass the finished helper itself.
                        onDone((TextToSpeechHelper) o);
                    }

                    public void onDone(TextToSpeechHelper result) {
                        if (result.isSuccess())
                            emitter.onSuccess(true);
                        else
                            emitter.onError(new RuntimeException("Error synthesizing speech"));
                    }
                });
            }
        });


    }
}
