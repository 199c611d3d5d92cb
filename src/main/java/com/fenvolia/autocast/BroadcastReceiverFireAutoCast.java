/*
 * Plugs AutoCast's intent factory into the shared fire receiver, which uses it to turn the
 * incoming Tasker action intent into the AutoCast action it names.
 */
package com.fenvolia.autocast;

import android.content.Context;

import com.fenvolia.autocast.intent.AutoCastIntentFactory;
import com.fenvolia.common.tasker.BroadcastReceiverFire;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

/**
 * Receives Tasker's FIRE_SETTING and runs the AutoCast action it names.
 */
public class BroadcastReceiverFireAutoCast extends BroadcastReceiverFire {
    @Override
    protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context context) {
        // A new factory is built on each call, typed for action plugins.
        return new AutoCastIntentFactory<IntentTaskerActionPlugin>(context);
    }
}
