// Stand-in for Google Play services' com.google.android.gms.common.api.OptionalPendingResult (not served
// here): a PendingResult whose result may already be there.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {
    public OptionalPendingResult(R result) {
        super(result);
    }

    /**
     * Always true here, while the real one may still be pending.
     */
    public boolean isDone() {
        return true;
    }

    public R get() {
        return await();
    }
}
