/*
 * A Tasker action that marks one saved cast device as the favourite: the configured device key is
 * resolved to a device, passed to CastDeviceList.setFavourite, and the callback receives success
 * or an error result.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.activity.ActivityConfigSettings;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceList;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.ActionFireResult;

public class IntentSettings extends IntentActionBase{

    public IntentSettings(Context context, Intent intent) {
        super(context, intent);
    }

    public IntentSettings(Context context) {
        super(context);
    }

    public String getFavouriteCastDevice() {
        return  getTaskerValue(R.string.config_SetFavouriteCastDevice);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addStringKey(R.string.config_SetFavouriteCastDevice);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder builder) {
        appendIfNotNull(builder, "Favourite Cast Device", getFavouriteCastDeviceName());
        super.appendToStringBlurb(builder);

    }

    public String getFavouriteCastDeviceName() {
        return IntentCastScreen.getDeviceName(context,getFavouriteCastDevice()) ;
    }

    @Override
    public void fire(ResultCallback<ActionFireResult> callback) {
        // A missing setting and a setting that matches no device both end with the same error
        // message, so the message alone does not tell them apart.
        String favouriteCastDevice = getFavouriteCastDevice();
        if (favouriteCastDevice != null) {
            CastDevice2 castDeviceToSet = IntentCastScreen.selectDevice(context, favouriteCastDevice);
            if (castDeviceToSet == null) {
                callback.run(new ActionFireResult("No device to set selected."));
                return;
            }
            // Success is reported right after setFavourite returns.
            CastDeviceList.setFavourite(context,castDeviceToSet);
            callback.run(new ActionFireResult());
            return;
        }

        callback.run(new ActionFireResult("No device to set selected."));
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigSettings.class;
    }


}
