/*
 * A message object whose fields are set through setters only and have no getters here.
 */
package com.fenvolia.autocast.request;

/**
 * Media to load into a screen's video or audio element, sent once the page has loaded.
 */
public class MediaFields extends Request {
    private String id;
    private String mediaUrl;
    private boolean play;
    /**
     * volume and position are boxed so they can stay null when not set, while play stays false
     * until it is set.
     */
    private Double volume;
    private Integer position;

    public void setId(String id) {
        this.id = id;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setVolume(Double volume) {
        this.volume = volume;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
