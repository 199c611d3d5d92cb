/*
 * Receives Tasker's fire broadcast, builds the plugin wrapper from the intent and picks how to run
 * the action. Long-running actions get result code 3 and are handed off to the plugin's service
 * class if it has one, or else to its activity class. For an ordered broadcast, a direct action's
 * result code and variables are returned to Tasker, either at once or from an async callback.
 * Without an ordered broadcast, a plugin that needs a timeout only triggers a notification asking
 * the user to raise it. Each hand-off is tracked with its mode.
 */
package com.fenvolia.common.tasker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvolia.tracking.TaskerTracker;
import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.ServiceStarter;

public abstract class BroadcastReceiverFire
		extends
		BroadcastReceiverTasker<IntentTaskerActionPlugin> {

	@Override
	public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
        Log.v("TaskerPlugin", "Receiving Start: "
                + intent.getStringExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT"));

        final IntentTaskerActionPlugin taskerIntent = this.getIntentFactoryNotNull().get(
                intent, false, false);

        // No plugin could be built from the intent, so the receiver finishes without setting a
        // result.
        if (taskerIntent == null) {
            this.finishAsync();
            return;
        }

        Class<?> longRunningServiceClass = taskerIntent.getLongRunningServiceClass();
        // Result codes can only be passed back to the sender of an ordered broadcast.
        if (orderedBroadcast) {
            boolean longRunning = taskerIntent.isLongRunning();
            if (longRunning) {
                this.setResultCodeAsync(3);
                Class longRunningActivityClass = taskerIntent
                        .getLongRunningActivityClass();
                // The service class is used when it is set; the activity class is the fallback.
                if (longRunningServiceClass != null) {
                    startLongRunningService(context, intent, longRunningServiceClass);
                    trackService(context, taskerIntent);
                } else {
                    intent.setClass(context, longRunningActivityClass);
                    // Needed to start an activity from a receiver's non-Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    trackActivity(context, taskerIntent);
                }
                this.finishAsync();
            } else {
                trackDirect(context, taskerIntent);

                // A non-null result means the action finished at once. A null result means the
                // result comes later through the callback, so finishing is put off until then.
                ActionFireResult fireResult = taskerIntent.fireBase();
                if (fireResult != null) {
                    int finishResultCode = fireResult.getFinishResultCode();
                    setVars(context, taskerIntent);
                    this.setResultCodeAsync(finishResultCode);
                    this.finishAsync();
                } else {
                    taskerIntent.fireBase(new ResultCallback<ActionFireResult>() {
                        @Override
                        public void run(ActionFireResult fireResult) {
                            int finishResultCode = fireResult.getFinishResultCode();
                            setVars(context, taskerIntent);
                            BroadcastReceiverFire.this.setResultCodeAsync(finishResultCode);
                            BroadcastReceiverFire.this.finishAsync();
                        }
                    });
                }
            }
        } else {
            int orderedBroadcastRequired = taskerIntent.isOrderedBroadcastRequired();
            // -1000 means the plugin needs no ordered broadcast. For example, 45000 gives "more
            // than 45 seconds", because of integer division.
            if (orderedBroadcastRequired != -1000) {
                new NotificationInfo(context)
                        .setTitle("Can't run " + context.getString(ConfigResources.StringRes.app_name) + " action")
                        .setText("Please set timeout to more than " + orderedBroadcastRequired / 1000 + " seconds in the Tasker configuration.")
                        .notifyAutomaticType();
            } else {
                boolean longRunning = taskerIntent.isLongRunning();
                if (longRunning) {
                    this.setResultCodeAsync(3);
                    Class longRunningActivityClass = taskerIntent.getLongRunningActivityClass();
                    if (longRunningServiceClass != null) {
                        startLongRunningService(context, intent, longRunningServiceClass);
                        trackService(context, taskerIntent);
                    } else {
                        intent.setClass(context, longRunningActivityClass);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        trackActivity(context, taskerIntent);
                    }
                    this.finishAsync();
                } else {
                    trackDirect(context, taskerIntent);
                    // No result can be returned here, so the callback ignores it and the receiver
                    // finishes right away.
                    taskerIntent.fireBase(new ResultCallback<ActionFireResult>() {
                        @Override
                        public void run(ActionFireResult fireResult) {
                        }
                    });
                    this.finishAsync();
                }
            }
        }
    }

	@TargetApi(26)
    public void startLongRunningService(final Context context, Intent intent,
                                        Class<?> longRunningServiceClass) {
        // The original intent, with all its extras, is reused and pointed at the service class.
        intent.setClass(context, longRunningServiceClass);
        ServiceStarter.start(context, intent);
    }

    public void trackActivity(final Context context,
                              final IntentTaskerActionPlugin pluginInstance) {
        // The last argument records how the action was run: "activity", "direct" or "service".
        TaskerTracker.track(context, this, pluginInstance, "activity");
    }

    public void trackDirect(final Context context,
                            final IntentTaskerActionPlugin pluginInstance) {
        TaskerTracker.track(context, this, pluginInstance, "direct");
    }

    public void trackService(final Context context,
                             final IntentTaskerActionPlugin pluginInstance) {
        TaskerTracker.track(context, this, pluginInstance, "service");
    }

}
