/*
 * Maps each incoming value to a one-item Observable of that same value. If that Observable signals
 * an error, the error goes to DialogRx.handleError and the original value is emitted in its place.
 */
package com.fenvolia.reactive.rx.util;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

final class ReturnOnErrorFunction<T, R> implements Function<T, Observable<T>> {
    public static final ReturnOnErrorFunction INSTANCE = new ReturnOnErrorFunction();

    /**
     * The value is captured as final so the error branch can emit it again.
     */
    public final Observable<T> returnValueWithRecovery(final T value) {
        return Observable.just(value).onErrorResumeNext(new Function<Throwable, Observable<? extends T>>(){

            @Override
            public final Observable<? extends T> apply(Throwable throwable) {
                DialogRx.handleError(throwable);
                return Observable.just(value);
            }
        });
    }

    @Override
    public Observable<T> apply(T value) {
        return returnValueWithRecovery(value);
    }

}
