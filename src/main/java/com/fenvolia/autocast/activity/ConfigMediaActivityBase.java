/*
 * Keeps ConfigActivityBase's log routing and device row and changes only the value returned for
 * synchronous runs.
 */
package com.fenvolia.autocast.activity;

import com.fenvolia.common.tasker.IntentTaskerPlugin;

/**
 * Base of the media control configuration screen. Tasker waits for the control to finish, as it
 * does for a cast screen.
 */
public abstract class ConfigMediaActivityBase extends ConfigActivityBase {
    @Override
    protected int isSynchronous(IntentTaskerPlugin model) {
        // Returns 3000000 for every intent, far above the Query screen's 60000.
        return 3000000;
    }
}
