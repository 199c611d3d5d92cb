/*
 * A Tasker action service that runs AutoCast intents through BackgroundServiceBase. It supplies an
 * AutoCastIntentFactory to build the intents and passes any failure to
 * AutoCastHelper.handleException.
 */
package com.fenvolia.autocast.service;

import android.content.Context;

import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.intent.AutoCastIntentFactory;
import com.fenvolia.common.tasker.BackgroundServiceBase;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

public class ServiceBackgroundTaskerActionAutoCast extends BackgroundServiceBase {
    @Override
    protected IntentTaskerPluginFactory getIntentFactory(Context context) {
        return createIntentFactory(context);
    }

    /**
     * Declared with the concrete factory type. getIntentFactory delegates here, so a subclass that
     * overrides this changes the factory the base class uses.
     */
    protected AutoCastIntentFactory createIntentFactory(Context context) {
        return new AutoCastIntentFactory(context);
    }

    @Override
    protected void notifyException(Exception e) {
        AutoCastHelper.handleException(context, e);
    }
}
