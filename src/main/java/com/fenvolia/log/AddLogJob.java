/*
 * A background job that appends a message to LogStore, which stamps the time, then posts
 * NewLogEvent on the default EventBus so listeners can reload.
 */
package com.fenvolia.log;

import com.fenvolia.common.JobManagerHolder;
import com.fenvolia.common.jobs.BaseJob;

import org.greenrobot.eventbus.EventBus;

/**
 * Stores one log line and tells an open log screen about it.
 */
public class AddLogJob extends BaseJob {
    private final String message;
    private final String category;

    public AddLogJob(String message, String category) {
        this.message = message;
        this.category = category;
    }

    @Override
    public void onRun() {
        LogStore.getInstance(JobManagerHolder.getContext()).add(message, category);
        // Posted only after the insert returns, so a listener that reloads sees the new line.
        EventBus.getDefault().post(new NewLogEvent());
    }
}
