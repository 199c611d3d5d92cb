/*
 * Tracks Google Cast routes reported by a MediaRouter and keeps at most one claimed route per
 * manager. onRouteAdded caches each route's CastDevice and, while no route id is held, may claim
 * the route and call connect. connect builds or reuses a CastConnector, then either tells it to
 * connect on an already connected client or builds a new GoogleApiClient whose connection
 * callbacks go to that connector. The current client is looked up through selectedRoute, so
 * isConnected, reset and disconnect act on the last route that connect built a client for.
 */
package com.fenvolia.autocast.cast;

import android.content.Context;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.request.Request;
import com.fenvolia.common.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class CastSessionManager extends MediaRouter.Callback {
    /**
     * Static, so devices found by any manager instance are shared by all of them; keyed by
     * dash-stripped route id.
     */
    private static HashMap<String, CastDevice> castDevices = new HashMap<>();

    protected CastConfig config;
    CastConnector session;
    /**
     * Raw route ids with dashes kept, claimed by onRouteAdded; the list is also the lock for that
     * method's check-then-add.
     */
    ArrayList<String> connectedRouteIds = new ArrayList<String>();
    private MediaRouter.RouteInfo selectedRoute;
    /**
     * Keyed by dash-stripped route id; an entry appears only after connect has set a client in the
     * holder.
     */
    private HashMap<String, ValueHolder<GoogleApiClient>> clientsByRouteId = new HashMap<>();
    /**
     * One connector per dash-stripped route id, filled lazily by createSession; no method here
     * removes entries.
     */
    private HashMap<String, CastConnector> sessionsByRouteId = new HashMap<>();
    protected Context context;
    public Runnable onDisconnected;

    public CastSessionManager(Context context, CastConfig config, Runnable onDisconnected) {
        this.context = context;
        this.onDisconnected = onDisconnected;
        this.config = config;
    }

    private String getRouteId(MediaRouter.RouteInfo routeInfo) {
        // Every dash is removed, e.g. "ab-12-cd" becomes "ab12cd".
        return routeInfo.getId().replace("-","");
    }

    private ValueHolder<GoogleApiClient> getCurrentClient() {
        return getClientFor(selectedRoute);
    }

    private ValueHolder<GoogleApiClient> getClientFor(MediaRouter.RouteInfo routeInfo) {
        // A null route, as before the first client is built, gives an empty holder instead of
        // null, so callers need no null check.
        if (routeInfo == null) return new ValueHolder<>();

        String routeId = getRouteId(routeInfo);
        ValueHolder<GoogleApiClient> client = clientsByRouteId.get(routeId);
        // A missing entry also gives a fresh empty holder that is not stored; connect stores it
        // with putClient once a client is set.
        if (client == null) client = new ValueHolder<>();
        return client;
    }

    private void putClient(MediaRouter.RouteInfo routeInfo, ValueHolder<GoogleApiClient> client) {
        clientsByRouteId.put(getRouteId(routeInfo), client);
    }

    @Override
    public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo providerInfo) {
        super.onProviderAdded(router, providerInfo);
    }

    // Connects to the first Google Cast route that shows up
    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
        super.onRouteAdded(router, routeInfo);

        // Caches the device for any added route whose extras carry one, so connect can later find
        // it by dash-stripped id.
        CastDevice selectedDevice = CastDevice.getFromBundle(routeInfo.getExtras());
        if (selectedDevice != null)
            castDevices.put(getRouteId(routeInfo), selectedDevice);
        String routeId = routeInfo.getId();
        synchronized (connectedRouteIds) {
            AutoCastHelper.debug(context, "Current chromecast Ids: " + connectedRouteIds.toString());
            // A route is claimed only while no id is held, so at most one id is claimed until
            // disconnect clears the list.
            if (connectedRouteIds.size() == 0
                    && !connectedRouteIds.contains(routeId)
                    && CastRouteManager.isGoogleCastRoute(routeInfo)) {
                AutoCastHelper.toast(context, "found");
                // A route that shouldConnect rejects is not claimed, so a later route can still be
                // picked; the route callback below runs either way.
                if (AutoCastHelper.shouldConnect(config, routeInfo)) {
                    connectedRouteIds.add(routeId);
                    connect(routeInfo);
                }
                if (config.getMediaRouteCallback() != null)
                    config.getMediaRouteCallback().run(routeInfo);
            }
        }
    }

    protected void connect(MediaRouter.RouteInfo routeInfo) {
        String routeId = getRouteId(routeInfo);
        // Prefers the cached device, falling back to the route's extras and caching what is found.
        CastDevice selectedDevice = castDevices.get(routeId);
        if (selectedDevice == null)
            selectedDevice = CastDevice.getFromBundle(routeInfo.getExtras());

        if (selectedDevice != null)
            castDevices.put(routeId, selectedDevice);

        // Without a device no client can be built, so a non-reconnect result is dispatched and no
        // state changes.
        if (selectedDevice == null) {
            config.dispatchResult(new ConnectionArgs().setReconnect(false));
            return;
        }

        ValueHolder<GoogleApiClient> client = getClientFor(routeInfo);
        // Assigned before any client exists, because this connector is both the session the other
        // methods use and the connection callback registered below.
        session = createSession(context, client, routeId);

        // A connected client for this route is reused; only the connector is told to connect, and
        // selectedRoute keeps its value.
        if (client.hasValue() && client.get().isConnected())
            session.connect();
        else {
            // The listener's callback marks the session unlaunched before running the caller's
            // onDisconnected.
            CastStatusListener statusListener =
                    new CastStatusListener(context, client, isSessionSharingEnabled(), () -> {
                        setSessionLaunched(false);
                        onDisconnected.run();
                    });

            Cast.CastOptions.Builder castOptions = new Cast.CastOptions.Builder(selectedDevice, statusListener);

            // The client goes into the holder passed to createSession; connection failures
            // dispatch a non-reconnect result.
            client.set(
                new GoogleApiClient.Builder(context).addApi(Cast.API, castOptions.build())
                    .addConnectionCallbacks(session)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) result -> config.dispatchResult(new ConnectionArgs().setReconnect(false)))
                    .build());

            // GoogleApiClient connects asynchronously, so after this method returns isConnected
            // stays false until the connection completes.
            client.get().connect();
            putClient(routeInfo, client);
            selectedRoute = routeInfo;
        }
    }

    protected boolean isSessionSharingEnabled() {
        return true;
    }

    protected CastConnector createSession(Context context, ValueHolder<GoogleApiClient> client, String routeId) {

        // Reuses this route's connector, keeping its state across connects; on reuse the holder
        // argument is ignored.
        CastConnector existingConnector = sessionsByRouteId.get(routeId);
        if (existingConnector == null) {
            existingConnector = new CastConnector(context, config, client);
            sessionsByRouteId.put(routeId, existingConnector);
            return existingConnector;
        } else {
            return existingConnector;
        }
    }


    public void reset() {
        if (getCurrentClient().get() != null) {
            stopSession();
            disconnect();
        }
    }

    /**
     * Only a connected client is disconnected. Emptying the holder and the id list, also after a
     * failed connection, lets the next discovered route connect.
     */
    public void disconnect() {
        ValueHolder<GoogleApiClient> client = getCurrentClient();
        if (client.get() != null) {
            if (client.get().isConnected()) {
                client.get().disconnect();
            } else {
                AutoCastHelper.toast(context, "Can't stop: apiClient is not connected.");
            }
            client.set(null);
            connectedRouteIds.clear();
        }
    }

    public void stopSession() {
        if (session != null)
            session.stop();
    }

    public void sendRequest(Request request) {
        if (session != null)
            session.sendRequest(request);
    }

    public MessageChannel getMessageChannel() {
        if (session == null) {
            return null;
        }
        return session.getMessageChannel();
    }

    public boolean isSessionReady() {
        // isConnected is checked first, so session is only used once a client exists, and connect
        // builds one only after assigning session.
        return isConnected() && session.isSessionConnected();
    }

    public void setSessionLaunched(boolean launched) {
        if (session != null)
            session.setSessionLaunched(launched);
    }

    public boolean isConnected() {
        ValueHolder<GoogleApiClient> client = getCurrentClient();
        return client.hasValue() && client.get().isConnected();
    }

}
