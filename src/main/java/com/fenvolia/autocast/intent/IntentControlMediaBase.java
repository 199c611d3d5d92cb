/*
 * Base for actions that send a media command to a cast device. It reads the command id, volume,
 * seek, disconnect and wait-for-end settings and lists them in the blurb. Starting and resuming
 * casting both go straight to connecting the cast device. setupSession adjusts the session setup
 * after the base class has run, and the action is not kept running afterwards. Subclasses decide
 * how the command is carried out.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.activity.ActivityConfigControlMedia;
import com.fenvolia.autocast.cast.CastConfig;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.ActionFireResult;

public abstract class IntentControlMediaBase extends IntentCastBase {
    public IntentControlMediaBase(Context context) {
        super(context);
    }

    public IntentControlMediaBase(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void startCasting(ResultCallback<ActionFireResult> result) {
        // Start and resume take the same path; both only connect to the cast device.
        connectCastDevice(result);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        // Settings keys shared by every media control action. Subclasses add their own keys after
        // calling this.
        addBooleanKey(R.string.config_DisconnectFromReceiver);
        addStringKey(R.string.config_CommandId);
        addStringKey(R.string.config_Volume);
        addStringKey(R.string.config_Seek);
        addBooleanKey(R.string.config_WaitForMediaEnd);
    }

    @Override
    protected void resumeCasting(ResultCallback<ActionFireResult> result) {
        connectCastDevice(result);
    }

    /**
     * Media is controlled where it already plays: the running app (AutoCast's receiver or another
     * app) is joined, never launched.
     */
    @Override
    public void setupSession(ResultCallback<ActionFireResult> callback, CastConfig input) {
        super.setupSession(callback, input);
        // Runs after the base setup, so this value replaces whatever the base set.
        input.setJoinExisting(false);
    }

    @Override
    protected boolean shouldKeepRunning() {
        return false;
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigControlMedia.class;
    }

    @Override
    protected String getDefaultNotificationTitle() {
        return null;
    }

    @Override
    public String getServiceName() {
        return null;
    }

    public Boolean getDisconnectFromReceiver() {
        // An unset flag reads as false, here and in getWaitForMediaEnd.
        return this.getTaskerValue(R.string.config_DisconnectFromReceiver, false);
    }

    public Boolean getWaitForMediaEnd() {
        return this.getTaskerValue(R.string.config_WaitForMediaEnd, false);
    }

    public String getSeek() {
        String seek = this.getTaskerValue(R.string.config_Seek);
        // An unset seek becomes "0", so callers never get null from this method.
        return seek == null ? "0" : seek;
    }

    @Override
    public void setExtraStringBlurb() {
        super.setExtraStringBlurb();
        StringBuilder message = new StringBuilder(super.getExtraStringBlurb());
        appendIfNotNull(message, "Disconnect", getDisconnectFromReceiver());
        appendIfNotNull(message, "Command", getCommandName());
        appendIfNotNull(message, "Volume", getVolume());
        appendIfNotNull(message, "Seek", getSeek());
        appendIfNotNull(message, "Wait For End", getWaitForMediaEnd());
        super.setExtraStringBlurb(message.toString());
    }

    public String getCommandId() {
        return this.getTaskerValue(R.string.config_CommandId);
    }

    public String getCommandName() {
        // Maps the stored id to its display entry through the paired value and entry arrays.
        return getEntryFromListValue(R.array.config_CommandId_values, R.array.config_CommandId_entries, getCommandId());
    }

    public String getVolume() {
        // Has no default, so it returns null when unset, unlike getSeek.
        return this.getTaskerValue(R.string.config_Volume);
    }

    public boolean isNoCommand() {
        String commandId = this.getCommandId();
        // A missing id and the explicit "none" value both count as no command.
        return commandId == null || "none".equals(commandId);
    }
}
