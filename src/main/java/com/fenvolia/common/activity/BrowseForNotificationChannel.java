/*
 * Offers a notification channel picker and stores the chosen channel's id. BrowseForRx subscribes
 * to createPicker() and converts the result with getLabel().
 */
package com.fenvolia.common.activity;

import android.app.NotificationChannel;

import com.fenvolia.common.ConfigResources;
import com.fenvolia.reactive.rx.util.DialogRx;

import io.reactivex.Single;

public class BrowseForNotificationChannel extends BrowseForRx<NotificationChannel> {
    @Override
    public String getLabel(NotificationChannel item){
        // The channel id, not its user-visible name, is what ends up in the preference.
        return item.getId();
    }

    @Override
    public String getTitle() {
        return context.getString(ConfigResources.StringRes.notification_channel);
    }

    @Override
    public String getHelpMessage() {
        return context.getString(ConfigResources.StringRes.do_you_want_help_notification_channel);
    }

    @Override
    public Single<NotificationChannel> createPicker() {
        return DialogRx.pickNotificationChannel(context);
    }

    protected BrowseForNotificationChannel() {
        super(null, 0, null);
    }
}
