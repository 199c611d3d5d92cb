/*
 * A media load request holding the media, request id, autoplay flag and current time, with plain
 * setters.
 */
package com.fenvolia.autocast.request;

public class MediaLoadRequest extends Request {
    private String type;
    private int requestId;
    private Media media;
    private boolean autoplay;
    private long currentTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public Media getMedia() {
        return media;
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * Overrides the class-name type from RequestBase with this field, so the type is null until
     * setType is called.
     */
    @Override
    public String getType() {
        return type;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
