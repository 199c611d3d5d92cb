/*
 * Shared stateless Consumer, exposed as INSTANCE, that forwards every Throwable it receives to
 * DialogRx.handleError.
 */
package com.fenvolia.reactive.rx.util;

import io.reactivex.functions.Consumer;

final class ErrorDialogConsumer<T> implements Consumer<Throwable> {
    public static final ErrorDialogConsumer INSTANCE = new ErrorDialogConsumer();

    @Override
    public final void accept(Throwable it) {
        DialogRx.handleError(it);
    }

}
