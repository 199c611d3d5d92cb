/*
 * A job that, when run, schedules a cancel of the notification with the given id on the main
 * thread after timeout milliseconds. The delay counts from when onRun runs, not from when the job
 * is made.
 */
package com.fenvolia.common8;

import android.os.Handler;
import android.os.Looper;

import com.fenvolia.common.App;
import com.fenvolia.common.jobs.BaseJob;

/**
 * Cancels the notification with the given id once its timeout (milliseconds) has passed; used
 * before Android 8, where notifications have no timeout of their own.
 */
public class TimeoutJob extends BaseJob {
    private final long timeout;
    private final String id;

    public TimeoutJob(long timeout, String id) {
        this.timeout = timeout;
        this.id = id;
    }

    @Override
    public void onRun() throws Throwable {
        // onRun returns right after posting, so the job finishes before the cancel happens; if the
        // process dies in between, the cancel does not run.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the app context because the job holds none of its own.
                NotificationInfo.cancelNotification(App.getContext(), id);
            }
        }, timeout);
    }
}
