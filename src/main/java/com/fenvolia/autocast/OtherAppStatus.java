/*
 * Adds to the device status an "otherapp" Tasker variable, which DeviceCommand sets by comparing
 * the running app's id with the app id in its params.
 */
package com.fenvolia.autocast;

import com.fenvolia.common.tasker.TaskerVariable;

/**
 * The device's status together with whether an app other than AutoCast's receiver is running.
 */
public class OtherAppStatus extends ChromecastStatus {
    private String otherApp;

    @TaskerVariable(Name = "otherapp", Label = "Other App Running")
    public String getOtherApp() {
        return otherApp;
    }

    public void setOtherApp(boolean otherApp) {
        // Stored as "true" or "false".
        this.otherApp = Boolean.toString(otherApp);
    }
}
