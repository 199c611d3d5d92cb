/*
 * Tasker event condition that fires on a message from a receiver screen, optionally filtered by a
 * message key, a value, or both. The message is read from the intent once and cached. Its values
 * become local Tasker variables, and isConditionSatisfied applies the key and value filters to it.
 * The chosen screen's description supplies the message's display name for the blurb.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvolia.autocast.MessageEvent;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.activity.ActivityConfigEventMessage;
import com.fenvolia.autocast.request.RequestReceiver;
import com.fenvolia.autocast.screen.Screen;
import com.fenvolia.autocast.screen.ScreenMessage;
import com.fenvolia.autocast.screen.Screens;
import com.fenvolia.common8.TimedUpdate;

import java.util.HashMap;

public class IntentEventMessage extends IntentConditionBase {

    public IntentEventMessage(Context context) {
        super(context);
    }

    public IntentEventMessage(Context context, Intent intent) {
        super(context, intent);
    }

    private String getMessageName() {
        ScreenMessage message = findMessage();
        return message == null ? null : message.getName();
    }

    /**
     * Looks up the configured key among the chosen screen's message definitions. It returns null
     * when no screen is set or no definition has that key.
     */
    private ScreenMessage findMessage() {
        Screen currentScreen = getScreen();
        if (currentScreen != null) {
            String messageKey = getMessageKey();
            for (ScreenMessage screenMessage : currentScreen.getScreenDescription().getMessages()) {
                if (screenMessage.getKey().equals(messageKey))
                    return screenMessage;
            }
        }
        return null;
    }

    public String getScreenId() {
        return getTaskerValue(R.string.config_ScreenId);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addStringKey(R.string.config_ScreenId);
        addStringKey(R.string.config_MessageKey);
        addStringKey(R.string.config_MessageValue);
    }

    public Screen getScreen() {
        // Null when no screen id is set.
        return getScreenId() == null ? null : Screens.getScreen(context, getScreenId());
    }

    public String getScreenName() {
        Screen currentScreen = getScreen();
        return currentScreen == null ? null : currentScreen.getName();
    }

    public String getMessageKey() {
        return getTaskerValue(R.string.config_MessageKey);
    }

    public String getMessageValue() {
        return getTaskerValue(R.string.config_MessageValue);
    }

    /**
     * Cache for getCurrentMessage; a missing message is looked up again on the next call.
     */
    private MessageEvent currentMessage = null;

    protected MessageEvent getCurrentMessage() {
        if (currentMessage == null) {
            currentMessage = MessageEvent.fromIntent(this);
        }
        return currentMessage;
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> vars) {
        super.fillLocalVarsAndValues(vars);

        MessageEvent message = getCurrentMessage();
        // Every key and value of the received message is copied in, overwriting any variable of
        // the same name that the base class set.
        if (message != null && message.getUpdate() != null)
            vars.putAll(message.getUpdate().getValues());

        // Logs the whole variable map at verbose level on each call.
        Log.v("LASTMESSAGE", "Sending Values to Tasker: " + vars);
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigEventMessage.class;
    }

    @Override
    protected TimedUpdate getLastReceivedUpdate() {
        return getCurrentMessage();
    }

    @Override
    public boolean isConditionSatisfied() {
        boolean satisfied = true;
        MessageEvent currentMessage = getCurrentMessage();
        // With no message or no update there is nothing to filter, so the condition counts as
        // satisfied.
        if (currentMessage == null || currentMessage.getUpdate() == null)
            return satisfied;
        RequestReceiver update = currentMessage.getUpdate();
        String messageKey = getMessageKey();
        String messageValue = getMessageValue();
        // With a key set, the key must be present and, if a value is also set, must map to exactly
        // that value. For example, key "btn" with value "ok" matches only btn=ok, while key "btn"
        // alone matches any btn value.
        if (messageKey != null) {
            satisfied &= update.getKeySet().contains(messageKey);
            if (satisfied && messageValue != null) {
                satisfied &= update.getValues().get(messageKey).equals(messageValue);
            }
        } else if (messageValue != null) {
            // Value without key: a message matches if any of its keys carries that value. With
            // neither set, every message matches.
            satisfied &= update.getValueCollection().contains(messageValue);
        }
        return satisfied;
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
        StringBuilder message = new StringBuilder();
        appendIfNotNull(message, "Screen", getScreenName());
        // Shows the message's display name from the screen description, not the raw key.
        appendIfNotNull(message, "Key", getMessageName());
        appendIfNotNull(message, "Value", getMessageValue());
        super.setExtraStringBlurb(message.toString());
    }
}
