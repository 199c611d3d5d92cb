/*
 * Tasker event condition that fires on AutoCast and Chromecast events. The event under test is
 * taken from the intent as whichever of the two kinds is more recent, and it is cached on the
 * instance. isConditionSatisfied compares that event's type against the union of both configured
 * type lists. Variables are declared from the data classes of the selected AutoCast types, plus
 * ChromecastStatus when any Chromecast type is chosen. Values are filled here only from Chromecast
 * event data.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocast.AppEvent;
import com.fenvolia.autocast.AutoCastEvent;
import com.fenvolia.autocast.CastEventUpdate;
import com.fenvolia.autocast.ChromecastEvent;
import com.fenvolia.autocast.ChromecastStatus;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.activity.ActivityConfigEvent;
import com.fenvolia.autocast.request.event.RequestEventData;
import com.fenvolia.common.tasker.BroadcastReceiverQuery;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.TaskerVariableClass;
import com.fenvolia.common8.TimedUpdate;

import java.util.ArrayList;
import java.util.HashMap;

public class IntentEvent extends IntentConditionBase {

    public IntentEvent(Context context) {
        super(context);
    }

    public IntentEvent(Context context, Intent intent) {
        super(context, intent);
    }

    public ArrayList<String> getChromecastEventTypes() {
        return getTaskerValueArrayList(R.string.config_ChromecastEventTypes);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addSetKey(R.string.config_EventTypes);
        addSetKey(R.string.config_ChromecastEventTypes);
    }

    public String getChromecastEventTypeName() {
        return getEntryFromListValue(R.array.config_ChromecastEventTypes_values, R.array.config_ChromecastEventTypes_entries, getChromecastEventTypes());
    }

    public ArrayList<String> getEventTypes() {
        return getTaskerValueArrayList(R.string.config_EventTypes);
    }

    public String getEventTypeName() {
        // AutoCast event type names are joined with newlines for the blurb.
        return getEntryFromListValue(R.array.config_EventTypes_values, R.array.config_EventTypes_entries, getEventTypes(), "\n");
    }

    public ArrayList<Class<?>> getEventClasses() {
        ArrayList<Class<?>> classes = new ArrayList<>();
        // Each selected type is mapped to its request type and then to the class that describes
        // its data. The list keeps the order of the types and can hold the same class twice.
        for (String eventType : getEventTypes()) {
            String requestType = RequestEventData.getRequestType(eventType);
            Class<?> eventDataClass = RequestEventData.getClassForRequestEventType(context, requestType);
            classes.add(eventDataClass);
        }
        return classes;
    }

    public ArrayList<TaskerVariableClass> getTaskerVariables() {
        ArrayList<TaskerVariableClass> vars = new ArrayList<TaskerVariableClass>();
        for (Class<?> clazz : getEventClasses()) {
            // Declares each data class's variables under the prefix from getVarNamePrefix.
            vars.addAll(BroadcastReceiverQuery.getTaskerVariableClassesFromClass(context, getVarNamePrefix(), clazz, false));
        }
        ArrayList<String> chromecastEventTypes = getChromecastEventTypes();
        // ChromecastStatus variables are added once, however many Chromecast types are selected.
        if (chromecastEventTypes != null && chromecastEventTypes.size() > 0)
            vars.addAll(BroadcastReceiverQuery.getTaskerVariableClassesFromClass(context, getVarNamePrefix(), ChromecastStatus.class, false));
        return vars;
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> vars) {
        super.fillLocalVarsAndValues(vars);
        AppEvent currentEvent = getCurrentEvent();
        if (currentEvent != null) {
            Object update = currentEvent.getUpdate();
            if (update != null) {
                // Only Chromecast event data becomes local variables here; an AutoCast event adds
                // nothing beyond what the base class fills.
                if (currentEvent instanceof ChromecastEvent) {
                    ChromecastEvent chromecastEvent = (ChromecastEvent) currentEvent;
                    HashMap<String, String> varsAndValues = IntentTaskerPlugin.getLocalVarAndValues(context, getVarNamePrefix(), chromecastEvent.getUpdate().getEventData());
                    vars.putAll(varsAndValues);
                }
            }
        }
    }

    /**
     * Cache for getCurrentEvent. Because null means not yet computed, a lookup that finds no event
     * is repeated on every call.
     */
    private AppEvent currentEvent = null;

    // uses the most recent of the Chromecast and AutoCast events
    protected AppEvent getCurrentEvent() {
        if (currentEvent == null) {
            ChromecastEvent chromecastEvent = ChromecastEvent.fromIntent(this);
            AutoCastEvent appEvent = AutoCastEvent.fromIntent(this);
            if (chromecastEvent == null)
                currentEvent = appEvent;
            else if (appEvent == null)
                currentEvent = chromecastEvent;
            else {
                // Only a strictly later time wins, so equal times pick the Chromecast event: if
                // both are at 1000, the Chromecast one is used.
                if (appEvent.getTime() > chromecastEvent.getTime()) {
                    currentEvent = appEvent;
                } else
                    currentEvent = chromecastEvent;
            }
        }
        return currentEvent;
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigEvent.class;
    }

    @Override
    protected TimedUpdate getLastReceivedUpdate() {
        return getCurrentEvent();
    }

    @Override
    protected String getVarNamePrefix() {
        // Prefix for every variable this condition declares and fills.
        return "ac";
    }

    @Override
    public boolean isConditionSatisfied() {
        AppEvent currentEvent = getCurrentEvent();
        // When the intent carries no event, the condition is never satisfied.
        if (currentEvent == null) return false;
        Object update = currentEvent.getUpdate();
        if (update != null) {
            ArrayList<String> eventTypes = getEventTypes();
            // The AutoCast and Chromecast type lists are merged, so a type chosen in either list
            // matches.
            eventTypes.addAll(getChromecastEventTypes());
            // Updates of both event kinds are read as CastEventUpdate to get their type.
            String eventType = ((CastEventUpdate) update).getEventType();
            if (eventTypes.contains(eventType)) {
                if ("ended".equals(eventType)) {

                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected boolean isEvent() {
        return true;
    }

    @Override
    protected boolean isTaskerEvent() {
        return true;
    }

    @Override
    public void setExtraStringBlurb() {
        // Starts from an empty builder rather than the base blurb, so only the two type lists are
        // shown.
        StringBuilder message = new StringBuilder();
        appendIfNotNull(message, "AutoCast Event Types", getEventTypeName());
        appendIfNotNull(message, "ChromeCast Event Types", getChromecastEventTypeName());
        super.setExtraStringBlurb(message.toString());
    }
}
