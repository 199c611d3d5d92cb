/*
 * Turns Cast listener events into AutoCastStatus reports. An application change, volume change or
 * disconnect schedules a background task. The task waits half a second, reads the app status,
 * metadata, volume and mute state from the client, and passes them to StatusReporter tagged with
 * the event type. It gives up without a report when the listener is disabled, the holder is empty,
 * the client is not connected or the status is null.
 */
package com.fenvolia.autocast.cast;

import android.content.Context;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvolia.autocast.AutoCastStatus;
import com.fenvolia.autocast.StatusReporter;
import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.common.ValueHolder;
import com.fenvolia.reactive.rx.util.RxSchedulers;

public class CastStatusListener extends Cast.Listener {
    private Context context;
    private ValueHolder<GoogleApiClient> apiClientHolder;
    private Runnable onDisconnected;
    /**
     * Fixed at construction; when false, every scheduled update returns after its delay without
     * reporting.
     */
    private boolean enabled;

    public CastStatusListener(Context context, ValueHolder<GoogleApiClient> apiClientHolder, boolean enabled, Runnable onDisconnected) {
        this.context = context;
        this.apiClientHolder = apiClientHolder;
        this.onDisconnected = onDisconnected;
        this.enabled = enabled;
    }
    @Override
    public void onApplicationStatusChanged() {
        scheduleStatusUpdate("changed");
    }

    public void scheduleStatusUpdate(final String type) {
        RxSchedulers.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The delay comes before any check, so the state that is read is the one half
                    // a second after the event.
                    Thread.sleep(500);
                    if (!enabled || !apiClientHolder.hasValue() )
                        return;
                    GoogleApiClient apiClient = apiClientHolder.get();
                    if (!apiClient.isConnected())
                        return;
                    String status = Cast.CastApi.getApplicationStatus(apiClient);
                    if (status == null)
                        return;
                    ApplicationMetadata applicationMetadata = Cast.CastApi.getApplicationMetadata(apiClient);
                    AutoCastStatus autocastStatus = new AutoCastStatus();
                    autocastStatus.setType(type);
                    autocastStatus.setStatus(status);
                    autocastStatus.setVolume(Cast.CastApi.getVolume(apiClient));
                    autocastStatus.setMuted(Cast.CastApi.isMute(apiClient));
                    if (applicationMetadata != null) {
                        String applicationName = applicationMetadata.getName();
                        // A non-blank app name replaces the raw status text. Status "Ready" with
                        // name "Player" is reported as "Player", while a name of only spaces keeps
                        // "Ready".
                        if (applicationName != null && !"".equals(applicationName.trim()))
                            autocastStatus.setStatus(applicationName);
                        autocastStatus.setAppId(applicationMetadata.getApplicationId());
                        autocastStatus.setAppDetails(applicationMetadata.getSenderAppIdentifier());
                        // String.valueOf gives the text "null" when no namespace list is present.
                        autocastStatus.setAppExtras(String.valueOf(applicationMetadata.getSupportedNamespaces()));
                    }
                    StatusReporter.report(context, autocastStatus);
                } catch (IllegalStateException e) {
                    AutoCastHelper.log(context, "Error: " + e.toString());
                } catch (InterruptedException e) {
                    AutoCastHelper.log(context, "Error: " + e.toString());
                }
            }
        });
    }


    @Override
    public void onVolumeChanged() {
        scheduleStatusUpdate("volume");
    }

    @Override
    public void onApplicationDisconnected(int statusCode) {
        scheduleStatusUpdate("disconnected");
        // Runs at once, before the scheduled disconnected update reads anything.
        onDisconnected.run();
    }

}
