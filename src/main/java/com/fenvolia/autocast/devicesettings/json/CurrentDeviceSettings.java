/*
 * Holds a device's volume and mute state and exposes both as Tasker output variables: mute as a
 * boolean string and volume as a whole-number percentage.
 */
package com.fenvolia.autocast.devicesettings.json;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.TaskerVariable;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;

public final class CurrentDeviceSettings implements ITaskerDynamicOutput<InputDeviceSettings> {
    private final boolean _mute;

    @TaskerVariable(HtmlLabel = "Current Mute Status: true or false", Label = "Mute", Name = "mute")
    public final String getMute() {
        return Util.getBooleanString(Boolean.valueOf(this._mute));
    }

    public CurrentDeviceSettings(double volume, boolean mute) {
        this._volume = volume;
        this._mute = mute;
    }

    @TaskerVariable(HtmlLabel = "Current Device Volume", Label = "Volume", Name = "volume")
    public final String getVolume() {
        // Scales the stored level by 100 and rounds to the nearest whole number, so 0.456 becomes
        // 45.6 and then 46.
        return Util.getLongString(Long.valueOf(Math.round(this._volume * 100)));
    }

    private final double _volume;
}
