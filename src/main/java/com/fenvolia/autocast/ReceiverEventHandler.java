package com.fenvolia.autocast;

import android.content.Context;

import com.fenvolia.autocast.request.RequestReceiverEvent;
import com.fenvolia.common.Prefs;

/**
 * Hands an event built in the app (media status of another app) to the event condition, dropping
 * repeats the way RequestReceiverEvent does.
 */
public class ReceiverEventHandler {
    /**
     * Shared by all callers; handle is synchronized because it both reads and replaces this field.
     */
    private static RequestReceiverEvent lastEvent = null;

    public static synchronized void handle(Context context, RequestReceiverEvent event) {
        // An event passes when it is the first one, when Prefs allows repeats for its type (with 2
        // as the last argument), or when it differs from the last event by equals.
        if (lastEvent == null || Prefs.isRepeatEventAllowed(context, event.getType(), 2) || !lastEvent.equals(event)) {
            ChromecastEvent.dispatch(context, event);
        }
        // Replaced even when the event was dropped, so the next event is compared with the latest
        // one received.
        lastEvent = event;
    }
}
