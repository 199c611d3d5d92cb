package com.fenvolia.reactive.rx.util;

import kotlin.jvm.functions.Function0;

/**
 * Adapts a Kotlin no-argument function to a Runnable; run() invokes it and discards whatever it
 * returns.
 */
final class RunnableFromFunction implements Runnable {
    private final Function0 function;

    RunnableFromFunction(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        this.function.invoke();
    }
}
