/*
 * Wrapper around an optional MessageList; while the list is null, showing and removing do nothing.
 */
package com.fenvolia.messages;

import android.content.Context;

public class MessageStore {
    private MessageList list;
    public MessageStore() {
    }

    public void showLatest(Context context, int version) {
        if (list == null) return;
        list.showLast(context, version);
    }

    public void removeUpTo(Context context, int version) {
        if (list == null) return;
        list.removeUpTo(context, version);
    }
}
