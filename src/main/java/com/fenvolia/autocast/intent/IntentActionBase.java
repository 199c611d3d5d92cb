/*
 * Base Tasker action plugin for this app; its only change is the variable-name prefix.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

public abstract class IntentActionBase extends IntentTaskerActionPlugin {
    @Override
    protected String getVarNamePrefix() {
        // One fixed prefix for every subclass, so changing it here changes all of them at once.
        return "ac";
    }

    public IntentActionBase(Context context, Intent intent) {
        super(context, intent);
    }

    public IntentActionBase(Context context) {
        super(context);
    }
}
