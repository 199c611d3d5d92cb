// Stand-in for Google Play services' com.google.android.gms.cast.MediaInfo (not served here).
package com.google.android.gms.cast;

public class MediaInfo {
    private final String contentId;
    private final long streamDuration;

    public MediaInfo(String contentId, long streamDuration) {
        this.contentId = contentId;
        this.streamDuration = streamDuration;
    }

    public String getContentId() {
        return contentId;
    }

    public long getStreamDuration() {
        return streamDuration;
    }
}
