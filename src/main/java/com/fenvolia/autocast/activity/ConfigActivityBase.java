package com.fenvolia.autocast.activity;

import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.common.tasker.ActivityConfigBackgroundServiceBase;
import com.fenvolia.common.tasker.IntentBackgroundServiceBase;

/**
 * Base of the config screens of AutoCast's casting actions, which run in the cast service; their
 * messages go to AutoCast's log.
 */
public abstract class ConfigActivityBase<TIntent extends IntentBackgroundServiceBase> extends ActivityConfigBackgroundServiceBase<TIntent> {
    @Override
    protected void insertLogSystem(String message) {
        AutoCastHelper.insertLog(context, message);
    }
}
