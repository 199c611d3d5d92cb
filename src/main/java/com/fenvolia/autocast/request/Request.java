/*
 * Base of the messages exchanged over the cast MessageChannel: each request serializes itself to
 * JSON with AutoCastHelper.jsonMapper, and send pushes that JSON through the Cast API. Subclasses
 * may override executeRequest to act on a received message and getErrorRequest to supply a request
 * that receiveError dispatches.
 */
package com.fenvolia.autocast.request;

import android.content.Context;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.cast.MessageChannel;
import com.fenvolia.common.action.StatusCallback;

public abstract class Request extends RequestBase{
    @Override
    public String toString() {
        return toJsonString();
    }

    /**
     * Does nothing by default.
     */
    public void executeRequest(Context context, String json) {
    }

    protected Request getErrorRequest(){
        return null;
    }

    public void receiveError(MessageChannel mediaRequestSink){
        Request errorRequest = getErrorRequest();
        // With the default null error request nothing is dispatched.
        if (errorRequest!=null) {
            mediaRequestSink.dispatchRequest(null, errorRequest);
        }
    }

    public String toJsonString() {
        return AutoCastHelper.jsonMapper.toJson(this);
    }

    public void send(GoogleApiClient apiClient, MessageChannel mediaRequestSink, final StatusCallback<Status, String> callback) {
        final String message = toJsonString();
        // Returns without calling the callback when any of the three is null.
        if(apiClient == null || mediaRequestSink == null || message == null)
            return;

        Cast.CastApi.sendMessage(apiClient, MessageChannel.getNamespace(), message).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // The callback receives the exact JSON that was sent along with the result status.
                callback.run(status,message);
            }
        });
    }
}
