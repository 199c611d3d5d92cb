/*
 * A second Tasker action service for AutoCast intents, built on BackgroundServiceBase. It creates
 * an AutoCastIntentFactory for each getIntentFactory call and reports exceptions through
 * AutoCastHelper using the base class's context.
 */
package com.fenvolia.autocast.service;

import android.content.Context;

import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.intent.AutoCastIntentFactory;
import com.fenvolia.common.tasker.BackgroundServiceBase;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

public class ServiceBackgroundTaskerActionAutoCastOtherApps extends BackgroundServiceBase {
    @Override
    protected IntentTaskerPluginFactory getIntentFactory(Context context) {
        return createIntentFactory(context);
    }

    /**
     * Overriding this in a subclass changes the factory that getIntentFactory returns.
     */
    protected AutoCastIntentFactory createIntentFactory(Context context) {
        return new AutoCastIntentFactory(context);
    }

    @Override
    protected void notifyException(Exception e) {
        AutoCastHelper.handleException(context, e);
    }
}
