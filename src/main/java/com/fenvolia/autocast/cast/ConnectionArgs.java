package com.fenvolia.autocast.cast;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Fluent holder for connection callbacks. Fields that are never set stay null or false.
 * CastSession.notifyReady fills mediaPlayer with the media player.
 */
public class ConnectionArgs {
    private boolean reconnect;
    private RemoteMediaPlayer mediaPlayer;
    private GoogleApiClient apiClient;

    public boolean isReconnect() {
        return reconnect;
    }

    public ConnectionArgs setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
        return this;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public ConnectionArgs setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
        return this;
    }

    public RemoteMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public ConnectionArgs setMediaPlayer(RemoteMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        return this;
    }
}
