package com.fenvolia.autocast;

import android.content.Context;

import com.fenvolia.autocast.request.RequestReceiverEvent;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common8.LastUpdateManager;

/**
 * An event sent by the AutoCast receiver, or a media status change of another app.
 */
public class ChromecastEvent extends AppEvent<RequestReceiverEvent> {
    private static final LastUpdateManager<RequestReceiverEvent, ChromecastEvent> lastUpdates = new LastUpdateManager<RequestReceiverEvent, ChromecastEvent>() {
        @Override
        public ChromecastEvent instantiateLastUpdate(Context context, RequestReceiverEvent update) {
            return new ChromecastEvent(context, update);
        }
    };

    public ChromecastEvent(Context context, RequestReceiverEvent update) {
        super(context, update);
    }

    public static void dispatch(Context context, RequestReceiverEvent event) {
        lastUpdates.setLastUpdate(context, event);
    }

    public static ChromecastEvent fromIntent(IntentTaskerConditionPlugin taskerIntent) {
        return lastUpdates.getLastUpdate(taskerIntent);
    }
}
