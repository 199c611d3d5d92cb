/*
 * Runs a cast action as a Tasker background service: fire or fireWhenAlreadyRunning reports early
 * success unless told to wait, then subclasses start or resume casting, usually through
 * getOrCreateSession and connect. Sessions live in a static RouteList shared by every instance and
 * keyed by session id, which comes from the configured device, else the selected device, else a
 * fixed name. setupSession wires a CastConfig's callbacks back to this action, and the paused and
 * actionStarted flags carry state between those callbacks. The destroy action releases the
 * matching session, or connects a fallback Disconnect session when none exists.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceList;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.autocast.cast.ConnectionArgs;
import com.fenvolia.autocast.cast.CastConfig;
import com.fenvolia.autocast.cast.CastRouteManager;
import com.fenvolia.autocast.cast.FallbackRouteManager;
import com.fenvolia.autocast.cast.MessageChannel;
import com.fenvolia.autocast.cast.RouteList;
import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.request.Request;
import com.fenvolia.autocast.service.ServiceBackgroundTaskerActionAutoCast;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentBackgroundServiceBase;

import java.util.Iterator;

public abstract class IntentCastBase extends IntentBackgroundServiceBase {
    /**
     * Static, so every action instance sees the same sessions; it is created lazily in
     * getOrCreateSession, and until then getSession and isCasting report nothing.
     */
    protected static RouteList sessions;
    /**
     * True after the session callback fires and false after the connect callback; configure reads
     * it to decide whether the app stops on disconnect.
     */
    boolean paused = false;
    /**
     * Makes startSession or onSessionResumed run at most once per fire; both fire entry points
     * reset it before casting.
     */
    private boolean actionStarted = false;

    /**
     * Wraps the action callback so a finished connection reaches the onConnected hook.
     */
    private ResultCallback<ConnectionArgs> createConnectionCallback(final ResultCallback<ActionFireResult> callback) {
        return new ResultCallback<ConnectionArgs>() {
            public void onDoneResult(ConnectionArgs result) {
                IntentCastBase.this.onConnected(result, callback);
            }

            @Override
            public void run(ConnectionArgs result) {
                onDoneResult(result);
            }
        };
    }

    public CastRouteManager newSession(CastConfig input, Runnable doWhenDisconnected, ResultCallback<ActionFireResult> callback) {
        // The session is keyed by getSessionId; the action callback is not used here.
        return new CastRouteManager(this.context, getSessionId(), input, doWhenDisconnected);
    }

    /**
     * Hook for subclasses, reached through the result callback that setupSession installs; empty
     * by default.
     */
    protected void onConnected(ConnectionArgs result, ResultCallback<ActionFireResult> callback) {
    }

    public void configure(CastConfig input) {
        // A paused session keeps the app running on disconnect.
        input.setStopAppOnDisconnect(!this.paused);
    }

    protected abstract void startCasting(ResultCallback<ActionFireResult> resultCallback);

    protected abstract void startSession(CastConfig config, ConnectionArgs connection, ResultCallback<ActionFireResult> resultCallback);

    public void sendRequest(Request request) {
        // With no matching session the request is dropped silently.
        CastRouteManager session = getSession();
        if (session != null) {
            session.sendRequest(request);
        }
    }

    // Picks the given device, else the default one, else the first stored one
    public static CastDevice2 selectDevice(Context context, String deviceId) {
        // An explicit id gets no fallback, so an unknown id gives whatever the manager returns for
        // it.
        if (deviceId != null) {
            return CastDeviceManager.getInstance(context).select(deviceId);
        }
        CastDeviceList selectAll = CastDeviceManager.getInstance(context).selectAll();
        // No stored devices means no device, which makes fire report an error.
        if (selectAll.size() == 0) {
            return null;
        }
        Iterator it = selectAll.iterator();
        while (it.hasNext()) {
            CastDevice2 device = (CastDevice2) it.next();
            if (device.isDefault()) {
                return device;
            }
        }
        // With no device marked default, the first one in the list wins.
        return selectAll.get(0);
    }

    public static String getDeviceName(Context context, String deviceId) {
        CastDevice2 device = selectDevice(context, deviceId);
        // Shown in the blurb when no device can be found.
        return device != null ? device.getName() : "First Available";
    }

    /**
     * Looks at the first session, whichever device it is keyed by.
     */
    public static boolean isCasting() {
        if (sessions != null) {
            CastRouteManager session = sessions.findById(null);
            if (session != null) {
                return session.isConnected();
            }
        }
        return false;
    }

    public void setupSession(final ResultCallback<ActionFireResult> callback, final CastConfig config) {
        config.setConnectCallback(new ResultCallback<ConnectionArgs>() {
            public void onDoneResult(ConnectionArgs result) {
                IntentCastBase.this.paused = false;
                // A result that is not a reconnect ends the action with a false result; a
                // reconnect starts the session, but only on the first call since the last fire.
                if (!result.isReconnect()) {
                    callback.run(new ActionFireResult(Boolean.valueOf(false)));
                } else if (!IntentCastBase.this.actionStarted) {
                    IntentCastBase.this.startSession(config, result, callback);
                    IntentCastBase.this.actionStarted = true;
                }
            }

            @Override
            public void run(ConnectionArgs result) {
                onDoneResult(result);
            }
        });
        config.setSessionCallback(new ResultCallback<ConnectionArgs>() {
            public void onDoneResult(ConnectionArgs result) {
                // Marks the session as paused before reporting, so a later configure keeps the app
                // running on disconnect.
                IntentCastBase.this.paused = true;
                if (!result.isReconnect()) {
                    callback.run(new ActionFireResult(Boolean.valueOf(false)));
                } else if (!IntentCastBase.this.actionStarted) {
                    IntentCastBase.this.onSessionResumed(config, result, callback);
                    IntentCastBase.this.actionStarted = true;
                }
            }

            @Override
            public void run(ConnectionArgs result) {
                onDoneResult(result);
            }
        });
        // The device is resolved again each time, so a changed setting applies to a reused
        // session.
        config.setDevice(getSelectedDevice());
        config.setResultCallback(createConnectionCallback(callback));
        // Subclasses decide whether the connection reconnects by itself.
        config.setAutoReconnect(shouldKeepRunning());
        // Runs last so that configure sees every other setting and can still override it.
        configure(config);
    }

    public void setCastDevice(String deviceId) {
        setTaskerValue(R.string.config_CastDevice, deviceId);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addBooleanKey(R.string.config_DontStopAutoCastWhenExiting);
        addStringKey(R.string.config_CastDevice);
        addBooleanKey(R.string.config_WaitForResult);
    }

    protected void onSessionResumed(CastConfig config, ConnectionArgs result, ResultCallback<ActionFireResult> callback) {
    }

    protected abstract void resumeCasting(ResultCallback<ActionFireResult> resultCallback);

    public IntentCastBase(Context context, Intent intent) {
        super(context, intent);
    }

    public IntentCastBase(Context context) {
        super(context);
    }

    protected abstract boolean shouldKeepRunning();

    protected void connectCastDevice(ResultCallback<ActionFireResult> callback) {
        // Creates or reuses the session for this device and connects it; the outcome arrives
        // through the callbacks set in setupSession.
        getOrCreateSession(callback).connect();
    }

    public CastRouteManager getOrCreateSession(ResultCallback<ActionFireResult> callback) {
        if (sessions == null) {
            sessions = new RouteList();
        }
        // Looked up by session id, so two actions on the same device share one session.
        CastRouteManager sessionActual = getSession();
        if (sessionActual == null) {
            // A new session joins an existing one on the receiver instead of replacing it.
            CastConfig config = new CastConfig().setAppId("YOUR_CAST_APP_ID").setJoinExisting(true);
            setupSession(callback, config);
            // The disconnect task does nothing, so losing the connection leaves the session in the
            // list.
            sessionActual = newSession(config, new Runnable() {
                @Override
                public void run() {
                }
            }, callback);
            sessions.add(sessionActual);
        } else {
            // A reused session gets its callbacks rebound to this caller's callback, or results
            // would go to the action that created it.
            setupSession(callback, sessionActual.getConfig());
        }
        return sessionActual;
    }

    public String getCastDevice() {
        return getTaskerValue(R.string.config_CastDevice);
    }

    public String getCastDeviceName() {
        return getDeviceName(this.context, getCastDevice());
    }

    public void finishIfNotWaiting(ResultCallback<ActionFireResult> callback) {
        // When not waiting, success is reported before casting begins, so the callback may be
        // called again later by the session callbacks.
        if (!getWaitForResult().booleanValue()) {
            callback.run(new ActionFireResult(Boolean.valueOf(true)));
        }
    }

    public CastDevice2 getSelectedDevice() {
        return selectDevice(this.context, getCastDevice());
    }

    @Override
    public void fire(ResultCallback<ActionFireResult> callback) {
        // A missing device ends the action with an error message before any session is made.
        if (getSelectedDevice() == null) {
            callback.run(new ActionFireResult("No device to cast to. Please add one in the main AutoCast app."));
            return;
        }
        // Reset first so the coming connect callback may start the session.
        this.actionStarted = false;
        finishIfNotWaiting(callback);
        startCasting(callback);
    }

    @Override
    public void fireWhenAlreadyRunning(ResultCallback<ActionFireResult> callback) {
        // Unlike fire, this path does not check that a device exists.
        this.actionStarted = false;
        finishIfNotWaiting(callback);
        resumeCasting(callback);
    }

    public Boolean getWaitForResult() {
        return getTaskerValue(R.string.config_WaitForResult, Boolean.valueOf(false));
    }

    @Override
    protected int getDefaultNotificationIcon() {
        return R.drawable.ic_launcher;
    }

    @Override
    protected String getDefaultNotificationText() {
        return "Casting now...";
    }

    @Override
    protected int getDefaultStatusBarNotificationIcon() {
        return R.drawable.cast;
    }

    @Override
    public ResultCallback<ResultCallback<ActionFireResult>> getDestroyAction() {
        return new ResultCallback<ResultCallback<ActionFireResult>>() {
            public void destroy(final ResultCallback<ActionFireResult> resultCallback) {
                Log.d("CASTING", "Destroying ServiceCast");
                // Found by the current session id, so only the session for this action's device is
                // torn down.
                CastRouteManager session = IntentCastBase.this.getSession();
                if (session != null) {
                    // Removed before release so no other action can pick up a released session.
                    IntentCastBase.sessions.remove(session);
                    // Rebinds the callbacks to the destroy callback before release, so any
                    // callback release triggers goes there.
                    IntentCastBase.this.setupSession(resultCallback, session.getConfig());
                    session.release();
                    // Success is reported right after release, without waiting for any disconnect
                    // to finish.
                    resultCallback.run(new ActionFireResult(Boolean.valueOf(true)));
                    return;
                }
                CastConfig disconnectConfig = new CastConfig().setAppId("YOUR_CAST_APP_ID");
                // With no session in the list, a separate fallback session named Disconnect is
                // connected just to end the cast.
                CastRouteManager disconnectSession = new FallbackRouteManager(IntentCastBase.this.context, "Disconnect", disconnectConfig);
                IntentCastBase.this.setupSession(resultCallback, disconnectSession.getConfig());
                // Set after setupSession, which would otherwise replace it with the action's start.
                disconnectConfig.setConnectCallback(new ResultCallback<ConnectionArgs>() {
                    public void onDoneResult(ConnectionArgs result) {
                        // The destroy result carries the flag from the connection result.
                        resultCallback.run(new ActionFireResult(Boolean.valueOf(result.isReconnect())));
                    }

                    @Override
                    public void run(ConnectionArgs result) {
                        onDoneResult(result);
                    }
                });
                disconnectSession.connect();
            }

            @Override
            public void run(ResultCallback<ActionFireResult> resultCallback) {
                destroy(resultCallback);
            }
        };
    }

    @Override
    public Class<?> getLongRunningServiceClass() {
        return ServiceBackgroundTaskerActionAutoCast.class;
    }

    @Override
    protected String getNotifierAction() {
        return "com.example.autocast.ACTION_CASTING_CHANGED";
    }

    public Boolean getDontStopAutoCastWhenExiting() {
        return getTaskerValue(R.string.config_DontStopAutoCastWhenExiting, Boolean.valueOf(false));
    }

    public String getSessionId() {
        // For example, with no device configured and a default device with id d1, the id is d1;
        // with no devices at all it is AutoCast.
        String castDevice = getCastDevice();
        if (castDevice == null) {
            CastDevice2 device = getSelectedDevice();
            if (device != null) {
                castDevice = device.getId();
            }
        }
        return castDevice == null ? "AutoCast" : castDevice;
    }

    @Override
    protected void insertLogBackgroundService(String note) {
        AutoCastHelper.insertLog(this.context, note);
    }

    protected MessageChannel getMessageChannel() {
        CastRouteManager session = getSession();
        // Null when there is no session for this device.
        return session != null ? session.getMessageChannel() : null;
    }

    public CastRouteManager getSession() {
        // Null before any session list exists, as well as when no session has this id.
        return sessions != null ? sessions.findById(getSessionId()) : null;
    }

    @Override
    public void setExtraStringBlurb() {
        super.setExtraStringBlurb();
        StringBuilder build = new StringBuilder(getExtraStringBlurb());
        // The blurb lists each setting in this order after the base class's own text.
        appendIfNotNull(build, "Don't Stop AutoCast when Extiting", getDontStopAutoCastWhenExiting());
        appendIfNotNull(build, "Cast Device", getCastDeviceName());
        appendIfNotNull(build, "Wait For Result", getWaitForResult());
        super.setExtraStringBlurb(build.toString());
    }
}
