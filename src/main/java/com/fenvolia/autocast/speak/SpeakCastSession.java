/*
 * A Cast session used once per spoken message. load starts the local file server when needed,
 * connects to the device and sends the receiver one load message, all inside a single Completable.
 * The localFile flag decides whether the server stops on release, and the message channel is
 * always kept.
 */
package com.fenvolia.autocast.speak;

import com.fenvolia.autocast.cast.MessageChannel;
import com.fenvolia.autocast.cast.route.CastSession;
import com.fenvolia.autocast.cast.route.RouteQuery;
import com.fenvolia.autocast.request.MediaLoadRequest;
import com.fenvolia.reactive.rx.util.RxUtilsKt;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import io.reactivex.Completable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Has the receiver play one media file. With a local file the session's HTTP server (port 1819)
 * serves it, and releasing the session (start()) stops that server.
 */
public final class SpeakCastSession extends CastSession {
    private final boolean localFile;

    public SpeakCastSession(RouteQuery params, boolean localFile) {
        super(params);
        this.localFile = localFile;
    }

    @Override
    protected boolean shouldStopServer() {
        return localFile;
    }

    @Override
    protected boolean shouldRemoveChannel() {
        return false;
    }

    /**
     * Starts the server for a local file, launches the receiver and sends it the load message.
     */
    public Completable load(final MediaLoadRequest request) {
        return RxUtilsKt.runAsCompletable(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The server starts before connecting, so the file can be served as soon as the
                // receiver gets the message.
                if (localFile) getServer();
                connect();
                GoogleApiClient apiClient = getApiClient().blockingGet();
                // await blocks until the send is answered. A status that is not a success fails
                // the Completable, and the status appears in the error message.
                Status status = Cast.CastApi.sendMessage(apiClient, MessageChannel.getNamespace(), request.toJsonString()).await();
                if (!status.isSuccess()) throw new RuntimeException("Could not send the speech to the device: " + status);
                return Unit.INSTANCE;
            }
        });
    }
}
