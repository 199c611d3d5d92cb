/*
 * Carries device status changes to Tasker's event condition: dispatch stores a status in a
 * LastUpdateManager, and when Tasker later queries the condition, fromIntent reads the stored
 * update back for that intent. StatusReporter is the caller that dispatches.
 */
package com.fenvolia.autocast;

import android.content.Context;

import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common8.LastUpdateManager;

/**
 * A status change of the Cast device.
 */
public class AutoCastEvent extends AppEvent<AutoCastStatus> {
    /**
     * The anonymous subclass only tells the manager how to wrap a stored AutoCastStatus into an
     * AutoCastEvent; keeping and handing out updates is the manager's work.
     */
    private static final LastUpdateManager<AutoCastStatus, AutoCastEvent> lastUpdates = new LastUpdateManager<AutoCastStatus, AutoCastEvent>() {
        @Override
        public AutoCastEvent instantiateLastUpdate(Context context, AutoCastStatus update) {
            return new AutoCastEvent(context, update);
        }
    };

    public AutoCastEvent(Context context, AutoCastStatus update) {
        super(context, update);
    }

    public static void dispatch(Context context, AutoCastStatus status) {
        lastUpdates.setLastUpdate(context, status);
    }

    public static AutoCastEvent fromIntent(IntentTaskerConditionPlugin taskerIntent) {
        // Returns whatever the manager gives back for this query intent, built through
        // instantiateLastUpdate above.
        return lastUpdates.getLastUpdate(taskerIntent);
    }
}
