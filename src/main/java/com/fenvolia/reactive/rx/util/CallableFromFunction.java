/*
 * Adapts a Kotlin no-argument function to a Callable: call() invokes the function and returns its
 * result cast to T.
 */
package com.fenvolia.reactive.rx.util;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

final class CallableFromFunction<T> implements Callable<T> {
    private final Function0 function;

    CallableFromFunction(Function0 function) {
        this.function = function;
    }

    @Override
    public final T call() {
        return (T)this.function.invoke();
    }
}
