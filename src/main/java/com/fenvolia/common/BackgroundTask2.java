package com.fenvolia.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work off the main thread (execute) or on it (post, run); synchronous runs in place.
 */
public class BackgroundTask2 {
    private boolean synchronous;

    public BackgroundTask2 setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
        return this;
    }

    public void execute(Runnable runnable) {
        if (synchronous) runnable.run();
        else new Thread(runnable).start();
    }

    public void run(Runnable runnable) {
        if (synchronous) runnable.run();
        else post(runnable);
    }

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
