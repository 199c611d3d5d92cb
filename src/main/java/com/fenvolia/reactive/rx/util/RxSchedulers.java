/*
 * Supplies the io and Android main-thread schedulers, plus small helpers that emit one placeholder
 * value on one of them so that chained work or a Runnable runs on that thread. The shared
 * emptyValue object is that placeholder; its content is never read.
 */
package com.fenvolia.reactive.rx.util;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    public static Object emptyValue = new Object();

    public static Disposable runInBackground(final Runnable runnable) {
        // observeOn moves only the emission, so the Runnable runs on an io thread; the returned
        // Disposable cancels it if it has not yet run.
        return Single.just(emptyValue).observeOn(ioScheduler()).subscribe(o -> runnable.run());
    }

    public static Single<Object> ioObservable() {
        return Single.just(emptyValue).observeOn(ioScheduler());
    }

    public static Observable<Object> ioMaybe() {
        return Observable.just(emptyValue).observeOn(ioScheduler());
    }

    public static Scheduler ioScheduler() {
        return Schedulers.io();
    }

    public static Scheduler mainThreadScheduler() {
        return AndroidSchedulers.mainThread();
    }

    public static Single<Object> mainThreadObservable() {
        // BaseActivityResultHelper uses this to reach the main thread before touching fragments.
        return Single.just(emptyValue).observeOn(mainThreadScheduler());
    }

    public static Disposable runOnMainThread(final Runnable runnable) {
        return Single.just(emptyValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        runnable.run();
                    }
                });
    }
}
