/*
 * Ties the blank activity's life to the work. The work's Single is subscribed only once the
 * activity exists, and doFinally closes the activity on success, on error or on dispose.
 */
package com.fenvolia.reactive;

import io.reactivex.Single;

import kotlin.jvm.functions.Function1;

/**
 * Runs work that needs an activity: starts an {@link ActivityBlankRx}, hands it to the work and
 * closes it when the work's Single ends.
 */
public final class RxActivityLauncher {
    private RxActivityLauncher() {
    }

    public static <T> Single<T> withActivity(final Function1<ActivityBlankRx, Single<T>> work) {
        return ActivityBlankRx.Companion.start()
                .flatMap(activity -> work.invoke(activity).doFinally(activity::close));
    }
}
