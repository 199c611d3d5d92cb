/*
 * An immutable value, filled once through its constructor and only read afterwards.
 * SpeakOutputProvider fills it with the speech file's link, the audio/wav type and the BUFFERED
 * stream type.
 */
package com.fenvolia.autocast.request;

/**
 * The media of a MediaLoadRequest: its URL, its MIME type and how it is streamed.
 */
public class Media {
    private String contentId;
    private String contentType;
    private String streamType;

    public Media(String contentId, String contentType, String streamType) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.streamType = streamType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getStreamType() {
        return streamType;
    }
}
