package com.birbit.android.jobqueue;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the job queue library's JobManager: runs each job it is given, in order, on one
 * background thread.
 */
public class JobManager {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void addJobInBackground(final Job job) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.onRun();
                } catch (Throwable throwable) {
                    // A throwing job is only logged; the library asks shouldReRunOnThrowable
                    // whether to retry it.
                    Log.e("JobManager", "Job failed", throwable);
                }
            }
        });
    }
}
