/*
 * Helpers that adapt Kotlin function types to RxJava 2 sources and subscriptions, route errors to
 * DialogRx.handleError through the shared consumer singletons, and move work between the io and
 * main-thread schedulers supplied by RxSchedulers. Plain Kotlin functions are wrapped in
 * CallableFromFunction or RunnableFromFunction before they reach RxJava or RxSchedulers.
 * runWithProgress builds on fromCallableOnBackground, which in turn uses observeOnBackground, so
 * the progress dialog is shown and dismissed on the io scheduler thread that runs the function.
 */
package com.fenvolia.reactive.rx.util;

import android.app.Activity;

import com.fenvolia.common.dialogs.ProgressDialogHelper;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RxUtilsKt {
    /*
     * Given a Single and a Consumer function, subscribe to the observable and return the disposable of that subscription
     */
    public static final <T> Disposable subscribeSingleWithErrors(Single<T> receiver, final Function1<? super T, Unit> action) {
        return receiver.subscribe(new Consumer<T>(){
            @Override
            public final void accept(T it) {
                // A null action still subscribes: success values are ignored, while errors still
                // reach ErrorHandlerDialog's singleton.
                if (action == null) return;
                action.invoke(it);
            }
        }, (Consumer<Throwable>)ErrorDialogHandler.INSTANCE);
    }

    public static final <T> Disposable subscribeObservableWithErrors(Observable<T> receiver, final Function1<? super T, Unit> runnable) {
        // Each item first passes through ReturnOnErrorFunction and is then handed to runnable,
        // which is invoked with no null check, so it must be non-null.
        return receiver.flatMap((Function)ReturnOnErrorFunction.INSTANCE).subscribe((Consumer)new Consumer<T>(){
            @Override
            public final void accept(T it) {
                runnable.invoke(it);
            }
        }, (Consumer)ErrorDialogConsumer.INSTANCE);
    }

    /*
     * Creates a void return Completable that runs the function given and calls onComplete when finished. If the function throws, onError will be called
     */
    public static final Completable runAsCompletable(final Function0<Unit> runnable) {
        // Nothing runs until subscription; subscribeOn makes every subscription run the function
        // on the io scheduler, once per subscriber.
        return Completable.create(new CompletableOnSubscribe(){

            @Override
            public void subscribe(CompletableEmitter emitter) {
                // Completion is signalled only when invoke returns normally; any Throwable, Errors
                // included, goes to onError instead.
                try {
                    runnable.invoke();
                    emitter.onComplete();
                    return;
                }
                catch (Throwable error) {
                    emitter.onError(error);
                    return;
                }
            }
        }).subscribeOn(RxSchedulers.ioScheduler());
    }

    /*
     * Given a function that returns a single (for example fetching something from the disk/network), runs it after switching to the background thread and returns its output
     */
    public static final <T> Single<T> runSingleOnBackground(final Function0<? extends Single<T>> runnable) {
        return RxSchedulers.ioObservable().flatMap((Function)new Function<Object, Single<T>>(){

            @Override
            public final Single<T> apply(Object it) {
                return runnable.invoke();
            }
        });
    }

    public static final <T> Single<T> fromCallableOnBackground(Function0<? extends T> runnable) {
        // fromCallable defers the call, so the function runs once per subscription rather than
        // when this method is called.
        Single<T> single = Single.fromCallable(new CallableFromFunction<T>(runnable));
        // The observeOnBackground step and the outer call both use RxSchedulers.ioScheduler().
        return RxUtilsKt.observeOnBackground(single).subscribeOn(RxSchedulers.ioScheduler());
    }

    public static final Disposable runInBackground(final Function0<Unit> action) {
        // The function is wrapped as a Runnable; the Disposable returned is whatever
        // RxSchedulers.runInBackground gives back for it.
        return RxSchedulers.runInBackground(new RunnableFromFunction(action));
    }

    public static final <T> Single<T> observeOnBackground(Single<T> receiver) {
        return receiver.observeOn(RxSchedulers.ioScheduler());
    }

    public static final Disposable runOnMainThread(final Function0<Unit> action) {
        return RxSchedulers.runOnMainThread(new RunnableFromFunction(action));
    }

    /**
     * Moves only the downstream side to the main thread; where the upstream runs is left to the
     * caller's subscribeOn.
     */
    public static final <T> Single<T> observeOnUiThread(Single<T> receiver) {
        return receiver.observeOn(RxSchedulers.mainThreadScheduler());
    }
    public static final <T> Observable<T> observeOnUiThreadObservable(Observable<T> receiver) {
        return receiver.observeOn(RxSchedulers.mainThreadScheduler());
    }

    public static final <T> T blockingGetSingle(Single<T> receiver) {
        // Blocks the calling thread until the Single succeeds or fails; a failure is thrown from
        // this call rather than returned.
        return receiver.blockingGet();
    }

    public static final <T> Single<T> runWithProgress(final Activity context, final String text, final boolean cancelable, final Function0<? extends T> runnable) {
        // Shows a progress dialog while the function runs and dismisses it afterwards
        final class ProgressCallable
        extends Lambda<T>
        implements Function0<T> {
            @Override
            public final T invoke() {
                // The dialog is created inside invoke, so it appears at subscription time on the
                // io thread, once per subscription.
                ProgressDialogHelper progressDialog = ProgressDialogHelper.showProgress(context, text, cancelable);
                // The finally block dismisses the dialog even when runnable throws; the exception
                // then surfaces as the Single's error.
                try {
                    return runnable.invoke();
                }
                finally {
                    progressDialog.dismiss();
                }
            }

            ProgressCallable() {
                // Lambda's constructor takes the function's arity, here zero arguments.
                super(0);
            }
        }

        return RxUtilsKt.fromCallableOnBackground(new ProgressCallable());
    }

}
