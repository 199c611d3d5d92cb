// Stand-in for Tasker's helper class TaskerIntent (Tasker's public "run a task" intent, not served
// here), written from its callers: a task of actions with arguments, its priority, whether Tasker
// can receive it, and the intent that installs Tasker.
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class TaskerIntent extends Intent {
    public static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
    public static final String TASKER_PACKAGE_MARKET = "net.dinglisch.android.taskerm";
    private static final String EXTRA_TASK_NAME = "task_name";
    private static final String EXTRA_TASK_PRIORITY = "task_priority";
    private static final String EXTRA_ACTION_INDEX_PREFIX = "action";
    private static final String ACTION_CODE = "action";
    private static final String ARG_INDEX_PREFIX = "arg:";
    private static final int MIN_PRIORITY = 0;
    private static final int MAX_PRIORITY = 10;

    private int actionCount = 0;
    private int argCount;

    public TaskerIntent(String taskName) {
        super(ACTION_TASK);
        putExtra("version_number", "1.1");
        putExtra(EXTRA_TASK_NAME, taskName);
        putExtra(EXTRA_TASK_PRIORITY, MIN_PRIORITY);
    }

    public static int getMaxPriority() {
        return MAX_PRIORITY;
    }

    public static Intent getTaskerInstallIntent(boolean marketFlag) {
        Uri uri = Uri.parse(marketFlag ? "market://details?id=" + TASKER_PACKAGE_MARKET : "http://tasker.dinglisch.net/download.html");
        return new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public TaskerIntent setTaskPriority(int priority) {
        // Out-of-range values are clamped here, so 15 becomes 10; Tasker's own class logs an error
        // and leaves the priority unchanged.
        putExtra(EXTRA_TASK_PRIORITY, Math.max(MIN_PRIORITY, Math.min(MAX_PRIORITY, priority)));
        return this;
    }

    public TaskerIntent addAction(int code) {
        actionCount++;
        argCount = 1;
        Bundle actionBundle = new Bundle();
        actionBundle.putInt(ACTION_CODE, code);
        putExtra(EXTRA_ACTION_INDEX_PREFIX + actionCount, actionBundle);
        return this;
    }

    private Bundle getActionBundle() {
        return getBundleExtra(EXTRA_ACTION_INDEX_PREFIX + actionCount);
    }

    public TaskerIntent addArg(String arg) {
        Bundle actionBundle = getActionBundle();
        if (actionBundle != null)
            actionBundle.putString(ARG_INDEX_PREFIX + argCount++, arg);
        return this;
    }

    public TaskerIntent addArg(boolean arg) {
        Bundle actionBundle = getActionBundle();
        if (actionBundle != null)
            actionBundle.putBoolean(ARG_INDEX_PREFIX + argCount++, arg);
        return this;
    }

    /** True when some installed receiver (Tasker) takes this intent. */
    public boolean receiverExists(Context context) {
        return !context.getPackageManager().queryBroadcastReceivers(this, 0).isEmpty();
    }
}
