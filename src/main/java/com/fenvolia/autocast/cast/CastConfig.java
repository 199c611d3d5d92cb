/*
 * Settings object read by the connectors and sessions in this package. It holds the receiver app
 * id and the target device, the flags that pick the launch or join path and the stop behaviour,
 * and the callbacks those classes fire. Most setters return this so calls can be chained.
 * setResultCallback, setConnectionHandler, setStopAppOnDisconnect and setSessionCallback return
 * void and end a chain. Nothing here is synchronized; every field is a plain read and write.
 */
package com.fenvolia.autocast.cast;

import android.support.v7.media.MediaRouter;

import com.fenvolia.autocast.connection.ConnectionHandler;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.common.action.Action;

public class CastConfig {
    private String appId;
    /**
     * When true, CastConnector.connect launches the app through launchApplication with the session
     * as result callback. When false it joins through joinApplication, and a failed join is
     * handled by the autoReconnect rule.
     */
    private boolean joinExisting;
    /**
     * Run with reconnect true when a session connects, and with reconnect false when a launch or
     * join fails or the not-connected retries give up.
     */
    private Action<ConnectionArgs> connectCallback;
    /**
     * When true, a failed join is retried every second until the connector stops. When false, the
     * connect callback runs once with reconnect false.
     */
    private boolean autoReconnect = true;
    private Action<ConnectionArgs> resultCallback;
    private Action<MediaRouter.RouteInfo> mediaRouteCallback;
    private ConnectionHandler connectionHandler;
    /**
     * Read by CastSession.stopApp and ReconnectCastConnector.onConnected; while it is true they
     * ask the receiver to stop the app.
     */
    private boolean stopAppOnDisconnect = true;
    /**
     * Run by CastSession.notifyReady, with the client and the shared media player, once another
     * receiver app's media status has been read.
     */
    private Action<ConnectionArgs> sessionCallback;
    private CastDevice2 device;

    /**
     * The device to connect to; null takes the first Cast route found.
     */
    public CastDevice2 getDevice() {
        return device;
    }

    public CastConfig setDevice(CastDevice2 device) {
        this.device = device;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public CastConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public boolean isJoinExisting() {
        return joinExisting;
    }

    public CastConfig setJoinExisting(boolean joinExisting) {
        this.joinExisting = joinExisting;
        return this;
    }

    public Action<ConnectionArgs> getConnectCallback() {
        return connectCallback;
    }

    public CastConfig setConnectCallback(Action<ConnectionArgs> connectCallback) {
        this.connectCallback = connectCallback;
        return this;
    }

    /**
     * Does nothing while no result callback is set. CastConnector.onConnected sends it reconnect
     * true before it starts connecting.
     */
    public void dispatchResult(ConnectionArgs result) {
        if (resultCallback != null)
            resultCallback.run(result);
    }

    public void setResultCallback(Action<ConnectionArgs> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public CastConfig setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
        return this;
    }

    public Action<MediaRouter.RouteInfo> getMediaRouteCallback() {
        return mediaRouteCallback;
    }

    public ConnectionHandler getConnectionHandler() {
        return connectionHandler;
    }

    public void setConnectionHandler(ConnectionHandler connectionHandler) {
        this.connectionHandler = connectionHandler;
    }

    public boolean isStopAppOnDisconnect() {
        return stopAppOnDisconnect;
    }

    public void setStopAppOnDisconnect(boolean stopAppOnDisconnect) {
        this.stopAppOnDisconnect = stopAppOnDisconnect;
    }

    public Action<ConnectionArgs> getSessionCallback() {
        return sessionCallback;
    }

    public void setSessionCallback(Action<ConnectionArgs> sessionCallback) {
        this.sessionCallback = sessionCallback;
    }
}
