/*
 * Defines the Tasker input that picks a cast device, plus a lazily built advanced screen whose
 * type each subclass chooses. Device ids come from CastDeviceManager. getDevices offers each
 * device as an option with the colons in its id swapped for REPLACEMENT, and getCastDevice
 * restores them. A device name typed on the advanced screen can override the picked id when a
 * known device's name matches it.
 */
package com.fenvolia.autocast.speak.json;

import android.content.Context;
import android.support.annotation.Keep;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceList;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.common.App;
import com.fenvolia.common.CollectionUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import java.util.ArrayList;
import java.util.List;

@Keep
public abstract class InputCastDevice<TAdvanced extends InputCastDeviceAdvanced> extends TaskerDynamicInput {
    /**
     * Stands in for ":" inside stored ids, because the colon after the id in each option separates
     * the id from the device name.
     */
    public static final String REPLACEMENT = "######";

    public InputCastDevice(IntentTaskerActionPluginDynamic taskerAction, TaskerDynamicInput parent) {
        super(taskerAction, parent);
    }

    /**
     * Created on first read by getSpeakAdvancedSettings, or set directly.
     */
    private TAdvanced speakAdvanced;
    private String speakDevice;

    /**
     * Starts from the picked id. If the advanced name is not empty and some device's name matches
     * it, that device's id is used instead; with no match the picked id stays. For example, a
     * stored "a######b" with no name returns "a:b", and a null id stays null.
     */
    public String getCastDevice() {
        String device = getSpeakDevice();

        String deviceNameFromSettings = getSpeakAdvancedSettings().getSpeakDeviceName();
        if (Util.isNotEmpty(deviceNameFromSettings)){
            CastDeviceList castDevices = CastDeviceManager.getInstance(App.getContext()).selectAll();
            final Context context = getTaskerIntent().getContext();
            CastDevice2 deviceObject = CollectionUtil.find(context, castDevices, new Filter<CastDevice2, Boolean>() {
                @Override
                public Boolean call(CastDevice2 castDevice) throws Exception {
                    return Util.matches(context, castDevice.getName(), deviceNameFromSettings, "%$)()&$)($/$#", false, true, false);
                }
            });
            if (deviceObject!=null) device = deviceObject.getId();
        }

        return device != null ? device.replace(REPLACEMENT, ":") : device;
    }

    /**
     * The annotation names this as the options blurb. It maps a stored id back to a device name,
     * or to null when the manager has no such device.
     */
    public String getDeviceName(String deviceId) {
        CastDevice2 castDevice = CastDeviceManager.getInstance(App.getContext()).select(deviceId.replace(REPLACEMENT, ":"));
        return castDevice == null ? null : castDevice.getName();
    }

    @TaskerInput(
            Name = R.string.aa_input_cast_device,
            Description = 2131755243,
            OptionsDynamic = "getDevices",
            OptionsBlurb = "getDeviceName",
            Order = 1)
    public String getSpeakDevice() {
        // May still hold REPLACEMENT; getCastDevice gives the usable id.
        return speakDevice;
    }

    @TaskerInput(
            Name = R.string.aa_input_advanced_settings,
            Description = 2131755243,
            IsScreen = true,
            Order = 300)
    public TAdvanced getSpeakAdvancedSettings() {
        // Built lazily with this input as parent, so callers never get null.
        if (speakAdvanced==null)
            speakAdvanced = getNewAdvanced(getTaskerIntent(), this);
        return speakAdvanced;
    }

    protected abstract TAdvanced getNewAdvanced(IntentTaskerActionPluginDynamic taskerAction, TaskerDynamicInput parent);

    public void setSpeakAdvancedSettings(TAdvanced speakAdvancedSettings) {
        this.speakAdvanced = speakAdvancedSettings;
    }

    public void setSpeakDevice(String speakDevice) {
        this.speakDevice = speakDevice;
    }

    /**
     * The OptionsDynamic source for the device input. A device with id "a:b" and name "Kitchen"
     * becomes "a######b:Kitchen".
     */
    public String[] getDevices() {
        List<String> result = new ArrayList<>();
        result.addAll(CollectionUtil.transform(CastDeviceManager.getInstance(App.getContext()).selectAll(), new Filter<CastDevice2, String>() {
            @Override
            public String call(CastDevice2 castDevice) throws Exception {
                return castDevice.getId().replace(":",REPLACEMENT) + ":" + castDevice.getName();
            }
        }));
        return result.toArray(new String[result.size()]);
    }
}
