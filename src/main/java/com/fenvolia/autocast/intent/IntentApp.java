/*
 * Cast action that only connects to the selected device, joins any running session, and reports
 * success when the connect callback starts the session. It never keeps running or auto-reconnects,
 * and it treats a resume exactly like a fresh start. It adds one Tasker option that decides
 * whether the app is stopped when the connection ends.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.activity.ActivityConfigApp;
import com.fenvolia.autocast.cast.CastConfig;
import com.fenvolia.autocast.cast.ConnectionArgs;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.ActionFireResult;

public class IntentApp extends IntentCastBase {
    public IntentApp(Context context, Intent intent) {
        super(context, intent);
    }

    public IntentApp(Context context) {
        super(context);
    }

    public Boolean getKeepCurrentScreen() {
        // Defaults to false when the option is unset, which leaves stop-on-disconnect on.
        return getTaskerValue(R.string.config_StopButKeepCurrentScreen, Boolean.valueOf(false));
    }

    @Override
    protected void startSession(CastConfig input, ConnectionArgs connection, ResultCallback<ActionFireResult> callback) {
        // Nothing more is needed once connected, so success is reported at once.
        callback.run(new ActionFireResult(Boolean.valueOf(true)));
    }

    @Override
    protected void startCasting(ResultCallback<ActionFireResult> callback) {
        connectCastDevice(callback);
    }

    @Override
    public void setupSession(ResultCallback<ActionFireResult> callback, CastConfig input) {
        super.setupSession(callback, input);
        input.setJoinExisting(true);
        // Runs after super.setupSession so it replaces the value configure set there from the
        // paused flag; XOR with true negates, so keeping the screen turns stop-on-disconnect off.
        input.setStopAppOnDisconnect(getKeepCurrentScreen().booleanValue() ^ true);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        // Registers the extra option so it is stored along with the base keys.
        addBooleanKey(R.string.config_StopButKeepCurrentScreen);
    }

    @Override
    protected void resumeCasting(ResultCallback<ActionFireResult> callback) {
        startCasting(callback);
    }

    @Override
    protected boolean shouldKeepRunning() {
        // Makes setupSession turn auto-reconnect off for this action.
        return false;
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigApp.class;
    }

    @Override
    protected String getDefaultNotificationText() {
        return "Listening for events now...";
    }

    @Override
    protected String getDefaultNotificationTitle() {
        return "AutoCast";
    }

    @Override
    public String getServiceName() {
        return "AutoCast";
    }

    @Override
    public void setExtraStringBlurb() {
        super.setExtraStringBlurb();
        StringBuilder build = new StringBuilder(getExtraStringBlurb());
        // Adds the option to the blurb the base classes have already built.
        appendIfNotNull(build, "Keep Current Screen", getKeepCurrentScreen());
        super.setExtraStringBlurb(build.toString());
    }
}
