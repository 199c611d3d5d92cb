/*
 * Holds the title, text, timeout and icon of a notification, all as strings; each setter returns
 * the same object so a full set can be built in one chained expression and handed to
 * RequestSetValues.
 */
package com.fenvolia.autocast.request;

public class NotificationFields {
    private String title;
    private String text;
    private String timeout;
    private String icon;

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getTitle() {
        return title;
    }

    public NotificationFields setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public NotificationFields setText(String text) {
        this.text = text;
        return this;
    }

    public NotificationFields setTimeout(String timeout) {
        this.timeout = timeout;
        return this;
    }

    public NotificationFields setTitle(String title) {
        this.title = title;
        return this;
    }
}
