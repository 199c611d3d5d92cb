/*
 * Lazily caches the first value a Single produces. getValue(thisRef, property) has the shape of a
 * Kotlin delegated-property getter, so the cache can back a delegated property.
 */
package com.fenvolia.reactive.rx.util;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

public final class SingleCache<T> {
    private T cachedValue;
    private final Function0<Single<T>> singleGetter;

    /*
     * Constructs a cache for a single using the function given as a param
     */
    public SingleCache(Function0<? extends Single<T>> singleGetter) {
        this.singleGetter = (Function0<Single<T>>) (Function0) singleGetter;
    }

    public final Single<T> getValue(Object thisRef, KProperty<?> property) {
        // A null cache counts as empty, so until a success arrives every call returns a fresh
        // Single from singleGetter.
        if (this.cachedValue != null) {
            return Single.just(this.cachedValue);
        }
        // The value is stored only when a subscriber receives a success; concurrent first calls
        // may each run the getter.
        return this.singleGetter.invoke().doOnSuccess(new Consumer<T>(){

            @Override
            public final void accept(T it) {
                cachedValue = it;
            }
        });
    }

}
