package com.fenvolia.autocast.service;

import android.content.Context;

import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.intent.AutoCastIntentFactory;
import com.fenvolia.common.BackgroundTask2;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;
import com.fenvolia.common.tasker.ServiceLongRunningTaskerAction;

/**
 * Long-running Tasker action variant that builds its actions with AutoCastIntentFactory.
 */
public class ServiceLongRunningTaskerActionAutoCast extends ServiceLongRunningTaskerAction {
    @Override
    protected IntentTaskerPluginFactory getIntentFactory(Context context) {
        return createIntentFactory(context);
    }

    /**
     * Kept apart from getIntentFactory so subclasses can swap the factory and keep the narrower
     * return type.
     */
    protected AutoCastIntentFactory createIntentFactory(Context context) {
        return new AutoCastIntentFactory(context);
    }

    /**
     * Its actions (Query, Device Settings, Speak) wait for a device, so each fires on a thread of
     * its own rather than on the main one, whose looper the devices answer through.
     */
    @Override
    protected void fireTaskerIntent(final IntentTaskerActionPlugin taskerIntent) {
        new BackgroundTask2().execute(() -> super.fireTaskerIntent(taskerIntent));
    }

    @Override
    protected void notifyException(Exception e) {
        // Failures go to AutoCastHelper with this service's context.
        AutoCastHelper.handleException(context, e);
    }

}
