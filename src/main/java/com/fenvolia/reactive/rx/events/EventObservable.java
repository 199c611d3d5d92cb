/*
 * Relays objects passed to onReceiveEvent into a PublishSubject, so EventBus events can be
 * consumed as an Observable. Construction registers the instance with the default EventBus, and
 * dispose completes the stream and unregisters it. Null events are dropped, because RxJava
 * subjects reject null.
 */
package com.fenvolia.reactive.rx.events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;

public class EventObservable<T> {
    PublishSubject<T> subject;
    private boolean disposed = false;

    public EventObservable() {
        subject = PublishSubject.create();
        EventBus.getDefault().register(EventObservable.this);
    }

    public static <T> Observable<T> toObservable(EventObservable<T> eventObservable) {
        return eventObservable.getObservable();
    }
    private Observable<T> getObservable() {
        return subject;
    }

    public void onReceiveEvent(T event) {
        if(event == null) {
            return;
        }
        subject.onNext(event);
    }

    public void dispose() {
        subject.onComplete();
        EventBus.getDefault().unregister(this);
        disposed = true;
    }

}
