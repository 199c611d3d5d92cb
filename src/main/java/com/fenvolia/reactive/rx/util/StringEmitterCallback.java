/*
 * Adapts a SingleEmitter to the ValueAction callback of the text input dialog and completes the
 * Single with the value cast to String. Because the emitter type is raw, the cast is unchecked at
 * compile time, and a non-String value throws ClassCastException at run time.
 */
package com.fenvolia.reactive.rx.util;

import com.fenvolia.common.action.ValueAction;

import io.reactivex.SingleEmitter;

// Emits the text entered in an input dialog
final class StringEmitterCallback implements ValueAction{
    private final SingleEmitter emitter;

    private StringEmitterCallback(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    static ValueAction create(SingleEmitter emitter) {
        return new StringEmitterCallback(emitter);
    }

    @Override
    public void run(Object o) {
        this.emitter.onSuccess((String) o);
    }

}
