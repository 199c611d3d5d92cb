/*
 * Shared stateless success callback that completes whatever CompletableSubject it is handed.
 */
package com.fenvolia.common.genericactions;

import com.fenvolia.common.action.Callback;

/**
 * A single instance, SUCCESS, is reused for every successful action; the private constructor stops
 * others from being made.
 */
final class SuccessCallback implements Callback {
    static final Callback SUCCESS = new SuccessCallback();

    private SuccessCallback() {
    }

    @Override
    public void run(Object subject) {
        ((io.reactivex.subjects.CompletableSubject) subject).onComplete();
    }
}
