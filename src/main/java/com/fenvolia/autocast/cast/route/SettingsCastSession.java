/*
 * Session subclass that reads and changes the device's volume and mute state through the shared
 * API client. Both teardown flags are private and never assigned here, so they stay false, and
 * start() leaves the HTTP server and receiver app running, only removing callbacks and
 * disconnecting. These methods use getApiClient() rather than connect(), so they wait for a
 * connected client but never launch the receiver app.
 */
package com.fenvolia.autocast.cast.route;

import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvolia.autocast.devicesettings.json.CurrentDeviceSettings;
import com.fenvolia.common.Util;
import com.fenvolia.reactive.rx.util.RxUtilsKt;

import io.reactivex.Completable;
import io.reactivex.Single;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SettingsCastSession extends CastSession {
    private boolean removeChannel;
    private boolean stopServer;

    @Override
    protected boolean shouldStopServer() {
        return this.stopServer;
    }

    @Override
    protected boolean shouldRemoveChannel() {
        return this.removeChannel;
    }

    public final Completable applySettings(final RouteCommand[] settings) {
        return RxUtilsKt.runAsCompletable(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                this.apply();
                return Unit.INSTANCE;
            }

            public final void apply() {
                try {
                    GoogleApiClient apiClient = getApiClient().blockingGet();
                    int length = settings.length;
                    // Commands apply in array order; any RouteCommand that is neither a
                    // VolumeCommand nor a MuteCommand is skipped.
                    for (int index = 0; index < length; index++) {
                        RouteCommand setting = settings[index];
                        if (setting instanceof VolumeCommand) {
                            Double volume = ((VolumeCommand) setting).getLevel();
                            // A VolumeCommand with a null level changes nothing.
                            if (volume != null) {
                                getCastApi().setVolume(apiClient, volume.doubleValue());
                            }
                        } else if (setting instanceof MuteCommand) {
                            // The mute function maps the current state to the new one; for
                            // example, a function returning the negation turns a muted device's
                            // true into false and unmutes it.
                            getCastApi().setMute(apiClient,
                                    ((MuteCommand) setting).getMuteFunction()
                                            .invoke(Boolean.valueOf(getCastApi().isMute(apiClient))).booleanValue());
                        }
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Same unchecked rethrow as in CastSession, whose own helper is private and not
            // reachable from this class.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    public SettingsCastSession(RouteQuery castParams) {
        super(castParams);
    }

    public final Single<CurrentDeviceSettings> getCurrentSettings() {
        return RxUtilsKt.fromCallableOnBackground(new Function0<CurrentDeviceSettings>() {
            @Override
            public CurrentDeviceSettings invoke() {
                return fetch();
            }

            public final CurrentDeviceSettings fetch() {
                // Waits through Util.sleep before reading, then takes volume and mute from the
                // same client.
                Util.sleep(1000L);
                GoogleApiClient apiClient = getApiClient().blockingGet();
                return new CurrentDeviceSettings(getCastApi().getVolume(apiClient), getCastApi().isMute(apiClient));
            }
        });
    }
}
