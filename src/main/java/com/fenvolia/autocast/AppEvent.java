/*
 * Common base of AutoCast's event updates: it sends every subclass to ActivityConfigEvent as its
 * config screen and routes TimedUpdate's log lines into AutoCast's own log.
 */
package com.fenvolia.autocast;

import android.content.Context;

import com.fenvolia.autocast.activity.ActivityConfigEvent;
import com.fenvolia.common8.TimedUpdate;

/**
 * An event for the AutoCast event condition: storing one asks Tasker to query ActivityConfigEvent.
 */
public abstract class AppEvent<T extends CastEventUpdate> extends TimedUpdate<T> {

    protected AppEvent(Context context, T update) {
        super(context, update, true);
    }

    @Override
    protected Class<?> getActivityConfigClass() {
        return ActivityConfigEvent.class;
    }

    @Override
    protected void insertLog(String log) {
        // Uses the context kept by TimedUpdate, so log lines go to the AutoCast tab of the log.
        AutoCastHelper.insertLog(context, log);
    }
}
