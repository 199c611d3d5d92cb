/*
 * Read-only message data (type, version, title, text and extra key-value data); show hands it to a
 * MessageDispatcher shared by all messages, which routes it by type.
 */
package com.fenvolia.messages;

import android.content.Context;

import java.util.HashMap;

public class Message {
    private String type;
    private int version;
    private String title;
    private String text;
    /**
     * Extra values read by handlers, such as url or activity.
     */
    private HashMap<String, String> data;
    private static transient MessageDispatcher dispatcher = new MessageDispatcher();

    public Message() {
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    public void show(Context context) {
        MessageEvent event = new MessageEvent();
        event.context = context;
        event.type = getType();
        event.message = this;
        // A type with no registered handler is silently ignored.
        dispatcher.dispatch(event);
    }
}
