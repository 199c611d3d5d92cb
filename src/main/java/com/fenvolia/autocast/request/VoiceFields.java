/*
 * Holds the text for a voice output; the setter returns the object for chaining.
 */
package com.fenvolia.autocast.request;

public class VoiceFields {
    private String text;

    public String getText() {
        return text;
    }

    public VoiceFields setText(String text) {
        this.text = text;
        return this;
    }
}
