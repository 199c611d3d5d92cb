package com.fenvolia.common;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

/**
 * Holds the app's one JobManager and the application context for code that has no Context.
 */
public final class JobManagerHolder {

    private static JobManager jobManager;

    private JobManagerHolder() {
    }

    public static synchronized JobManager getJobManager() {
        if (jobManager == null) jobManager = new JobManager();
        return jobManager;
    }

    public static Context getContext() {
        return App.getContext();
    }
}
