/*
 * Holds the message's type name, read and written through a plain getter and setter.
 */
package com.fenvolia.autocast.request;

/**
 * The "request" object of every message: {"request":{"type":"RequestSetValues"}}.
 */
public class RequestParams {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
