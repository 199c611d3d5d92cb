/*
 * Reads one device's status in a single blocking run. getRunner's Runnable waits up to 30 seconds
 * for the Cast API client, reads status, volume, mute state and app metadata into the shared
 * Result, then calls start and waits for it to finish. Because every step blocks, the runner must
 * run off the main thread. Both overrides at the end return false.
 */
package com.fenvolia.autocast.channel.commands;

import com.fenvolia.autocast.OtherAppStatus;
import com.fenvolia.autocast.cast.route.CastSession;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

/**
 * Connects to a device, reads its status into the result and disconnects. The receiver app is
 * left as it is.
 */
public class DeviceCommand extends CastSession {
    /**
     * How long the device may take to be found and connected, in seconds.
     */
    private static final long TIMEOUT_SECONDS = 30;
    /**
     * Created together with the command, so getResult can be taken before the run and read once it
     * has finished.
     */
    private final Result result = new Result();

    public DeviceCommand(DeviceCommandParams params) {
        super(params);
    }

    /**
     * Its value is filled when the runner runs.
     */
    public Result getResult() {
        return result;
    }

    public static class Result {
        /**
         * Final, so every caller gets the same object that the runner fills.
         */
        private final OtherAppStatus value = new OtherAppStatus();

        public OtherAppStatus getValue() {
            return value;
        }
    }

    public Runnable getRunner() {
        return new Runnable() {
            @Override
            public void run() {
                // Writes into the result's own object, so a caller holding getResult sees the
                // values after run returns.
                OtherAppStatus status = result.getValue();
                // The wait ends through a cache, which leaves the search running: cancelling it
                // would end in errors that RxJava can't deliver.
                GoogleApiClient apiClient = getApiClient().cache().timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS,
                        Single.<GoogleApiClient>error(new RuntimeException("Cast device not reached: " + getParams().getRouteId()))).blockingGet();
                // Each read uses the client obtained above; an exception thrown by any of them
                // ends run.
                status.setStatus(getCastApi().getApplicationStatus(apiClient));
                // The volume arrives as a fraction and setVolume stores it as a percentage.
                status.setVolume(getCastApi().getVolume(apiClient));
                status.setMuted(getCastApi().isMute(apiClient));
                ApplicationMetadata metadata = getCastApi().getApplicationMetadata(apiClient);
                // Without metadata the app id and details keep their previous values, which are
                // null on a new command.
                if (metadata != null) {
                    status.setAppId(metadata.getApplicationId());
                    status.setAppDetails(metadata.getName());
                }
                // True only when metadata exists and its app id differs from the app id in the
                // params; no metadata gives false.
                status.setOtherApp(metadata != null && !metadata.getApplicationId().equals(getParams().getAppId()));
                // Blocks until the Completable from start finishes; an error from it is thrown out
                // of run.
                start().blockingAwait();
            }
        };
    }

    @Override
    protected boolean shouldStopServer() {
        return false;
    }

    @Override
    protected boolean shouldRemoveChannel() {
        return false;
    }
}
