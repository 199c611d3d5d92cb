package com.fenvolia.reactive.rx.events;

import io.reactivex.Single;

/**
 * Like any EventObservable, an instance is registered from construction, so one that is never
 * taken stays registered until disposed.
 */
public class OneShotEvent<T> extends EventObservable<T> {
    // Unregisters from the event bus as soon as the first event arrives
    public static <T> Single<T> takeFirst(OneShotEvent<T> event) {
        return EventObservable.toObservable(event)
                .doOnNext(t -> {
                    event.dispose();
                })
                .firstOrError();
    }
}
