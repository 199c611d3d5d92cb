package com.birbit.android.jobqueue;

/**
 * Stand-in for the job queue library's Job: a unit of background work that a JobManager runs.
 */
public abstract class Job {

    public abstract void onRun() throws Throwable;
}
