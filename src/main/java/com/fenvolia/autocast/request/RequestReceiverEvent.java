/*
 * An incoming event from the cast receiver. executeRequest parses the accompanying JSON, builds
 * typed event data for known event types and dispatches the event through ChromecastEvent unless
 * it repeats the previous one; it then always becomes the new last request and is posted on the
 * EventBus. equals compares only event type and event data, which is what the repeat check relies
 * on.
 */
package com.fenvolia.autocast.request;

import android.content.Context;

import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.CastEventUpdate;
import com.fenvolia.autocast.ChromecastEvent;
import com.fenvolia.autocast.ChromecastStatus;
import com.fenvolia.autocast.request.event.RequestEventData;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.tasker.TaskerVariable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestReceiverEvent extends Request implements CastEventUpdate {
    /**
     * Shared by all instances and subclasses; set at the end of every executeRequest, whether or
     * not the event was dispatched.
     */
    private static RequestReceiverEvent lastRequest = null;

    private String eventType;
    private ChromecastStatus chromecastStatus;
    /**
     * Transient; executeRequest fills it from the eventRequestData JSON.
     */
    private transient Object eventData;

    /**
     * Event type and event data are compared null-safely; chromecastStatus takes no part in the
     * comparison.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (object == null) {
            result = false;
        }
        result = result && object != null;
        if (!result) return false;
        RequestReceiverEvent otherEvent = (RequestReceiverEvent) object;
        String otherEventType = otherEvent.getEventType();
        String thisEventType = getEventType();
        result = result & (
                (otherEventType == null && thisEventType == null) || (otherEventType != null && otherEventType.equals(thisEventType))
        );
        if (result) {
            // Two null event data count as equal; otherwise the other event's data equals method
            // decides.
            if (otherEvent.getEventData() == null) {
                result = result & getEventData() == null;
            } else {
                result = result & otherEvent.getEventData().equals(getEventData());
            }
        }
        return result;
    }

    @Override
    public void executeRequest(Context context, String json) {
        boolean register = false;
        try {
            // A request that failed to send hands over no JSON: nothing to register.
            JSONObject dataToReceiveRequestJson = new JSONObject(json == null ? "{}" : json);
            // Without an eventRequestType the event is not registered and register stays false.
            String eventRequestType = dataToReceiveRequestJson.optString("eventRequestType", null);
            if (eventRequestType != null) {
                // A missing eventRequestData throws JSONException, which is caught below and
                // leaves register false.
                String eventRequestData = dataToReceiveRequestJson.getString("eventRequestData");
                Class eventRequestDataClass = RequestEventData.getClassForRequestEventType(context, eventRequestType);
                // An event type with no known data class also leaves the event unregistered.
                if (eventRequestDataClass != null) {
                    eventData = AutoCastHelper.jsonMapper.fromJson(eventRequestData, eventRequestDataClass);
                    RequestEventData requestEventData = (RequestEventData) eventData;
                    requestEventData.setContext(context);
                    register = true;
                } else {
                    register = false;
                }
            }

        } catch (JSONException e) {
            AutoCastHelper.logError(context, e);
        }
        // Example: if the last event had type and data equal to this one and repeats are not
        // allowed for this type, the event is only logged; any difference in type or data
        // dispatches it.
        if (register && (lastRequest == null || Prefs.isRepeatEventAllowed(context, getType(), 2) || !lastRequest.equals(this))) {
            ChromecastEvent.dispatch(context, this);
        } else {
            AutoCastHelper.logMessage(context, "Not registering event " + json);
        }
        // Set and posted even for events that were not dispatched, so the next call compares
        // against this one.
        lastRequest = this;
        EventBus.getDefault().post(this);
    }


    public ChromecastStatus getChromecastStatus() {
        return chromecastStatus;
    }

    public Object getEventData() {
        return eventData;
    }

    @Override
    @TaskerVariable(Label = "AutoCast Event Type that triggered the Tasker event", Name = "eventtype")
    public String getEventType() {
        return eventType;
    }

    public void setChromecastStatus(ChromecastStatus chromecastStatus) {
        this.chromecastStatus = chromecastStatus;
    }

    public void setEventData(Object eventData) {
        this.eventData = eventData;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
