/*
 * Posts LogsLoadingEvent, reads every row from LogStore, then posts LogsLoadedEvent with them;
 * both events go through the default EventBus.
 */
package com.fenvolia.log;

import com.fenvolia.common.JobManagerHolder;
import com.fenvolia.common.jobs.BaseJob;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the stored logs and hands them to the log screen.
 */
public class LoadLogsJob extends BaseJob {

    @Override
    public void onRun() {
        // Sent before the read, so a screen can show progress while load runs.
        EventBus.getDefault().post(new LogsLoadingEvent());
        EventBus.getDefault().post(new LogsLoadedEvent(LogStore.getInstance(JobManagerHolder.getContext()).load()));
    }
}
