/*
 * Failure callback that carries one Throwable and passes it to the CompletableSubject it is given,
 * erroring that subject through ServiceGenericActions.signalError.
 */
package com.fenvolia.common.genericactions;

import com.fenvolia.common.action.Callback;

final class ErrorCallback implements Callback {
    private final Throwable error;

    ErrorCallback(Throwable error) {
        this.error = error;
    }

    @Override
    public void run(Object subject) {
        // The raw Callback gives an Object, so it is cast here; any argument other than a
        // CompletableSubject throws ClassCastException.
        ServiceGenericActions.signalError(this.error, (io.reactivex.subjects.CompletableSubject) subject);
    }
}
