// Stand-in for Google Play services' com.google.android.gms.cast.Cast (not served here): Cast.API,
// the CastApi calls against a stand-in device (see CastDevice), its options, listener and callbacks.
// Launch/join succeed with the requested app id; sendMessage records on the device; volume and mute
// are the device's state. Listener calls and result callbacks arrive on the main looper.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.UUID;

public final class Cast {
    public static final Api<CastOptions> API = new Api<>("Cast.API");
    public static final CastApi CastApi = new CastApi.CastApiImpl();

    /** Status code of a join when no receiver app runs (CastStatusCodes.APPLICATION_NOT_RUNNING). */
    static final int APPLICATION_NOT_RUNNING = 2005;

    private Cast() {
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getApplicationStatus();

        String getSessionId();

        boolean getWasLaunched();
    }

    public static class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onApplicationMetadataChanged(ApplicationMetadata applicationMetadata) {
        }

        public void onApplicationDisconnected(int statusCode) {
        }

        public void onVolumeChanged() {
        }
    }

    public static final class CastOptions implements Api.ApiOptions.HasOptions {
        private final CastDevice castDevice;
        private final Listener listener;

        private CastOptions(Builder builder) {
            this.castDevice = builder.castDevice;
            this.listener = builder.listener;
        }

        public CastDevice getCastDevice() {
            return castDevice;
        }

        Listener getListener() {
            return listener;
        }

        public static final class Builder {
            private final CastDevice castDevice;
            private final Listener listener;

            public Builder(CastDevice castDevice, Listener listener) {
                this.castDevice = castDevice;
                this.listener = listener;
            }

            public CastOptions build() {
                return new CastOptions(this);
            }
        }
    }

    public interface CastApi {
        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, LaunchOptions launchOptions);

        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning);

        PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client);

        PendingResult<Status> leaveApplication(GoogleApiClient client);

        PendingResult<Status> stopApplication(GoogleApiClient client);

        PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message);

        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException;

        void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException;

        void setVolume(GoogleApiClient client, double volume) throws IOException;

        double getVolume(GoogleApiClient client);

        void setMute(GoogleApiClient client, boolean mute) throws IOException;

        boolean isMute(GoogleApiClient client);

        ApplicationMetadata getApplicationMetadata(GoogleApiClient client);

        String getApplicationStatus(GoogleApiClient client);

        final class CastApiImpl implements CastApi {
            private static CastDevice device(GoogleApiClient client) {
                if (client == null || !client.isConnected())
                    throw new IllegalStateException("GoogleApiClient is not connected yet.");
                CastDevice device = client.getCastDevice();
                if (device == null)
                    throw new IllegalStateException("GoogleApiClient is not built with Cast.API");
                return device;
            }

            private static void notifyStatusChanged(CastDevice device) {
                for (GoogleApiClient other : device.getClients()) {
                    final Listener listener = ((CastOptions) other.getApiOptions(API)).getListener();
                    if (listener != null)
                        CastDevice.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onApplicationStatusChanged();
                            }
                        });
                }
            }

            private static void notifyVolumeChanged(CastDevice device) {
                for (GoogleApiClient other : device.getClients()) {
                    final Listener listener = ((CastOptions) other.getApiOptions(API)).getListener();
                    if (listener != null)
                        CastDevice.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onVolumeChanged();
                            }
                        });
                }
            }

            @Override
            public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, LaunchOptions launchOptions) {
                return launchApplication(client, applicationId, launchOptions != null && launchOptions.getRelaunchIfRunning());
            }

            @Override
            public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning) {
                CastDevice device = device(client);
                ApplicationMetadata running = device.getRunningApplication();
                if (!relaunchIfRunning && running != null && running.getApplicationId().equals(applicationId))
                    return new PendingResult<ApplicationConnectionResult>(new ConnectionResultImpl(new Status(0), running, false));
                // The app name is built from the id, while a real receiver reports the name
                // registered for that app.
                ApplicationMetadata app = new ApplicationMetadata(applicationId, "Receiver " + applicationId);
                device.setRunningApplication(app);
                notifyStatusChanged(device);
                return new PendingResult<ApplicationConnectionResult>(new ConnectionResultImpl(new Status(0), app, true));
            }

            @Override
            public PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client) {
                ApplicationMetadata running = device(client).getRunningApplication();
                Status status = running != null ? new Status(0) : new Status(APPLICATION_NOT_RUNNING, "No application is running");
                return new PendingResult<ApplicationConnectionResult>(new ConnectionResultImpl(status, running, false));
            }

            @Override
            public PendingResult<Status> leaveApplication(GoogleApiClient client) {
                // This only checks the client: callbacks stay registered and nothing changes,
                // while a real leave stops messages from the app reaching this client.
                device(client);
                return new PendingResult<>(new Status(0));
            }

            @Override
            public PendingResult<Status> stopApplication(GoogleApiClient client) {
                CastDevice device = device(client);
                device.setRunningApplication(null);
                notifyStatusChanged(device);
                return new PendingResult<>(new Status(0));
            }

            @Override
            public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
                device(client).receive(namespace, message);
                return new PendingResult<>(new Status(0));
            }

            @Override
            public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
                device(client);
                client.putMessageReceivedCallback(namespace, callbacks);
            }

            @Override
            public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
                client.putMessageReceivedCallback(namespace, null);
            }

            @Override
            public void setVolume(GoogleApiClient client, double volume) throws IOException {
                CastDevice device = device(client);
                device.setVolume(volume);
                notifyVolumeChanged(device);
            }

            @Override
            public double getVolume(GoogleApiClient client) {
                return device(client).getVolume();
            }

            @Override
            public void setMute(GoogleApiClient client, boolean mute) throws IOException {
                CastDevice device = device(client);
                device.setMute(mute);
                notifyVolumeChanged(device);
            }

            @Override
            public boolean isMute(GoogleApiClient client) {
                return device(client).isMute();
            }

            @Override
            public ApplicationMetadata getApplicationMetadata(GoogleApiClient client) {
                return device(client).getRunningApplication();
            }

            @Override
            public String getApplicationStatus(GoogleApiClient client) {
                ApplicationMetadata running = device(client).getRunningApplication();
                // This gives fixed text whenever any app runs, while a real receiver reports the
                // status text it set itself.
                return running != null ? "Ready" : null;
            }
        }
    }

    static final class ConnectionResultImpl implements ApplicationConnectionResult {
        private final Status status;
        private final ApplicationMetadata metadata;
        private final boolean wasLaunched;
        private final String sessionId;

        ConnectionResultImpl(Status status, ApplicationMetadata metadata, boolean wasLaunched) {
            this.status = status;
            this.metadata = metadata;
            this.wasLaunched = wasLaunched;
            // Every result gets a fresh random id, so a join reports a different session id than
            // the launch gave, while a real device reports the id of the running session.
            this.sessionId = metadata != null ? UUID.randomUUID().toString() : null;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public ApplicationMetadata getApplicationMetadata() {
            return metadata;
        }

        @Override
        public String getApplicationStatus() {
            return metadata != null ? "Ready" : null;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public boolean getWasLaunched() {
            return wasLaunched;
        }

        @Override
        public String toString() {
            return "ApplicationConnectionResult{" + status + ", app=" + metadata + "}";
        }
    }
}
