/*
 * Shared base for the dynamic Tasker actions, fixing the output variable prefix and the service
 * used for long-running work so each subclass supplies only its input type, outputs and config
 * screen.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocast.service.ServiceLongRunningTaskerActionAutoCast;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public abstract class IntentTaskerActionPluginDynamicBase<TInput extends TaskerDynamicInput> extends IntentTaskerActionPluginDynamic<TInput> {
    public IntentTaskerActionPluginDynamicBase(Context context, Intent intent) {
        super(context, intent);
    }

    public IntentTaskerActionPluginDynamicBase(Context context) {
        super(context);
    }

    @Override
    protected String getVarNamePrefix() {
        // The same prefix IntentQuery uses for its local variables.
        return "ac";
    }

    @Override
    public Class<?> getLongRunningServiceClass() {
        return ServiceLongRunningTaskerActionAutoCast.class;
    }
}
