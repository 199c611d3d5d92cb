/*
 * Ordered list of messages that can show its last entry and drop entries by version.
 */
package com.fenvolia.messages;

import android.content.Context;

import java.util.ArrayList;

public class MessageList extends ArrayList<Message> {
    public void showLast(Context context, int version)
    {
        int count = size();
        if (count > 0)
            get(count-1).show(context);
    }

    public void removeUpTo(Context context, int version)
    {
        // Collected first and removed afterwards, since removing while iterating would throw
        // ConcurrentModificationException.
        MessageList toRemove = new MessageList();
        for (Message message:this)
        {
            if (message.getVersion()<=version)
                toRemove.add(message);
        }
        removeAll(toRemove);
    }
}
