package com.fenvolia.common.jobs;

import com.birbit.android.jobqueue.Job;

/**
 * Base of the app's background jobs, run by the JobManager of JobManagerHolder.
 */
public abstract class BaseJob extends Job {
}
