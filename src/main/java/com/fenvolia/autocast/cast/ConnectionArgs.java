package com.fenvolia.autocast.cast;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Fluent holder for connection callbacks. Fields that are never set stay null or false.
 * CastSession.notifyReady fills castOptions with the media player.
 */
public class ConnectionArgs {
    private boolean reconnect;
    private RemoteMediaPlayer castOptions;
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

    public RemoteMediaPlayer getCastOptions() {
        return castOptions;
    }

    public ConnectionArgs setCastOptions(RemoteMediaPlayer castOptions) {
        this.castOptions = castOptions;
        return this;
    }
}
