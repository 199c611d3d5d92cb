/*
 * Plugs AutoCast's intent factory into the shared query receiver, which uses it to turn Tasker's
 * condition query into the AutoCast condition or event it names.
 */
package com.fenvolia.autocast;

import android.content.Context;

import com.fenvolia.autocast.intent.AutoCastIntentFactory;
import com.fenvolia.common.tasker.BroadcastReceiverQuery;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

/**
 * Receives Tasker's QUERY_CONDITION and answers for the AutoCast condition or event it names.
 */
public class BroadcastReceiverQueryAutoCast extends BroadcastReceiverQuery {
    @Override
    protected IntentTaskerPluginFactory<IntentTaskerConditionPlugin> getIntentFactory(Context context) {
        // A new factory is built on each call, typed for condition plugins.
        return new AutoCastIntentFactory<IntentTaskerConditionPlugin>(context);
    }
}
