/*
 * Carries a screen message from the receiver to Tasker's message event condition: ReceiverHandler
 * calls dispatch, which stores the message in a LastUpdateManager, and a later condition query
 * gets it back through fromIntent. Unlike the AppEvent classes it extends TimedUpdate directly, so
 * it names its own config screen and its own logging, which still goes to AutoCast's log.
 */
package com.fenvolia.autocast;

import android.content.Context;

import com.fenvolia.autocast.activity.ActivityConfigEventMessage;
import com.fenvolia.autocast.request.RequestReceiver;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common8.LastUpdateManager;
import com.fenvolia.common8.TimedUpdate;

/**
 * A message with values sent by a screen on the receiver.
 */
public class MessageEvent extends TimedUpdate<RequestReceiver> {
    /**
     * The anonymous subclass only tells the manager how to wrap a stored RequestReceiver into a
     * MessageEvent.
     */
    private static final LastUpdateManager<RequestReceiver, MessageEvent> lastUpdates = new LastUpdateManager<RequestReceiver, MessageEvent>() {
        @Override
        public MessageEvent instantiateLastUpdate(Context context, RequestReceiver update) {
            return new MessageEvent(context, update);
        }
    };

    public MessageEvent(Context context, RequestReceiver update) {
        // Passes true as the third argument, just as AppEvent does for the other events.
        super(context, update, true);
    }

    public static void dispatch(Context context, RequestReceiver message) {
        lastUpdates.setLastUpdate(context, message);
    }

    public static MessageEvent fromIntent(IntentTaskerConditionPlugin taskerIntent) {
        return lastUpdates.getLastUpdate(taskerIntent);
    }

    @Override
    protected Class<?> getActivityConfigClass() {
        // Tasker is sent to the message event's screen rather than AppEvent's ActivityConfigEvent.
        return ActivityConfigEventMessage.class;
    }

    @Override
    protected void insertLog(String log) {
        AutoCastHelper.insertLog(context, log);
    }
}
