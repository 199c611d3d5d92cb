/*
 * Holds a Cast device's readings as text, so each getter can be published as the Tasker variable
 * named in its annotation; the setters convert raw values into that text. Every field stays null
 * until its setter is called.
 */
package com.fenvolia.autocast;

import com.fenvolia.common.tasker.TaskerVariable;

/**
 * Status of the Cast device: the running app, the volume and mute state.
 */
public class ChromecastStatus {
    private String status;
    private String volume;
    private String muted;
    private String appId;
    private String appDetails;
    private String appExtras;

    @TaskerVariable(Name = "status", Label = "Chromecast Status (Running App)")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @TaskerVariable(Name = "chromecastvolume", Label = "Chromecast Volume (0 to 100)")
    public String getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        // Turns the Cast volume fraction into a rounded percentage: 0.456 gives Math.round(45.6) =
        // 46, stored as "46"; 1.0 gives "100".
        this.volume = Integer.toString((int) Math.round(volume * 100));
    }

    @TaskerVariable(Name = "muted", Label = "Chromecast Is Muted")
    public String getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        // Stored as "true" or "false".
        this.muted = Boolean.toString(muted);
    }

    @TaskerVariable(Name = "appid", Label = "Running App Id")
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @TaskerVariable(Name = "appdetails", Label = "Running App Details")
    public String getAppDetails() {
        return appDetails;
    }

    public void setAppDetails(String appDetails) {
        // DeviceCommand fills this with the running app's name from its metadata.
        this.appDetails = appDetails;
    }

    @TaskerVariable(Name = "appextras", Label = "Running App Extras")
    public String getAppExtras() {
        return appExtras;
    }

    public void setAppExtras(String appExtras) {
        this.appExtras = appExtras;
    }
}
