/*
 * Stateless singleton Consumer of Throwable; accept() passes each error straight to
 * DialogRx.handleError without filtering.
 */
package com.fenvolia.reactive.rx.util;

import io.reactivex.functions.Consumer;

final class ErrorDialogHandler<T> implements Consumer<Throwable> {
    public static final ErrorDialogHandler INSTANCE = new ErrorDialogHandler();

    @Override
    public final void accept(Throwable it) {
        DialogRx.handleError(it);
    }

}
