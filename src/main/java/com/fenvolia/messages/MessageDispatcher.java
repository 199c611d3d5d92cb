/*
 * Maps message type strings to handlers that post a notification built from the message title and
 * text. An instance initialiser registers two types. urlnotification sets the data's url as the
 * touch target. activitynotification targets an activity of this app named in the data, optionally
 * passing a fragment extra.
 */
package com.fenvolia.messages;

import android.content.ComponentName;
import android.content.Intent;

import com.fenvolia.common.action.Callback;
import com.fenvolia.common8.NotificationInfo;

import java.util.HashMap;

public class MessageDispatcher extends HashMap<String, Callback<MessageEvent>> {
    public void dispatch(MessageEvent event) {
        // An unknown or null type finds no handler, so nothing happens.
        Callback<MessageEvent> dispatchCall = get(event.type);
        if (dispatchCall != null)
            dispatchCall.run(event);
    }

    public NotificationInfo createNotification(MessageEvent event) {
            return new NotificationInfo(event.context)
                .setTitle(event.message.getTitle())
                    .setText(event.message.getText());
    }

    {
        // Keys must match the message type exactly, as HashMap lookup is case-sensitive.
        put("urlnotification", new Callback<MessageEvent>() {
            @Override
            public void run(MessageEvent event) {
                onMessage(event);
            }

            public void onMessage(MessageEvent event) {
                NotificationInfo notification = createNotification(event);
                notification.setTouchUrl(event.message.getData().get("url"));
                notification.notifyAutomaticType();
            }
        });

        put("activitynotification", new Callback<MessageEvent>() {
            @Override
            public void run(MessageEvent event) {
                onMessage(event);
            }

            public void onMessage(MessageEvent event) {
                NotificationInfo notification = createNotification(event);
                Intent intent = new Intent();
                // The activity value is a class name resolved inside this app's own package.
                intent.setComponent(new ComponentName(event.context.getPackageName(), event.message.getData().get("activity")));
                String fragment = event.message.getData().get("fragment");
                // The extra is added only when the data has a fragment entry.
                if (fragment != null) intent.putExtra("com.example.common.EXTRA_ACTIVITY_FRAGMENT", fragment);
                notification.setAction(intent);
                notification.setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity);
                notification.notifyAutomaticType();
            }
        });
    }
}
