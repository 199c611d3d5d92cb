/*
 * Immutable wrapper around a single GoogleApiClient, assigned once by the constructor.
 */
package com.fenvolia.autocast.cast.route;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ApiClientHolder {
    private final GoogleApiClient apiClient;

    public ApiClientHolder(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }
}
