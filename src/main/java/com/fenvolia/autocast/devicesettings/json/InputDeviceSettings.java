/*
 * Carries the Tasker inputs for a device-settings action on top of the cast-device input: a volume
 * string and a mute option code. Tasker fills the fields through the setters, and getMute turns
 * the stored code into a SettingAction.
 */
package com.fenvolia.autocast.devicesettings.json;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.speak.json.InputCastDevice;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class InputDeviceSettings extends InputCastDevice<InputDeviceSettingsAdvanced> {
    private String deviceSettingsMute;
    private String deviceSettingsVolume;

    public InputDeviceSettings(IntentTaskerActionPluginDynamic taskerAction, TaskerDynamicInput input) {
        super(taskerAction, input);
    }

    /**
     * Each option pairs a code with its label, so the stored mute value is a code such as 2 for
     * Disable.
     */
    @TaskerInput(Description = R.string.label_mute_settings, Name = R.string.label_mute, Options = {"0:Don't Change", "1:Enable", "2:Disable", "3:Toggle"}, OptionsBlurb = "getSettingActionBlurb", Order = 20)
    public String getDeviceSettingsMute() {
        return this.deviceSettingsMute;
    }

    @TaskerInput(Description = R.string.label_volume_set, Name = R.string.label_volume, Order = 10)
    public String getDeviceSettingsVolume() {
        // Returned exactly as entered, with no parsing or range check here.
        return this.deviceSettingsVolume;
    }

    public void setDeviceSettingsMute(String deviceSettingsMute) {
        this.deviceSettingsMute = deviceSettingsMute;
    }

    public void setDeviceSettingsVolume(String deviceSettingsVolume) {
        this.deviceSettingsVolume = deviceSettingsVolume;
    }

    public IntentTaskerActionPlugin.SettingAction getMute() {
        // Converts the raw option code through the inherited getSettingAction, so what each code
        // means is decided there.
        return getSettingAction(getDeviceSettingsMute());
    }

    @Override
    protected InputDeviceSettingsAdvanced getNewAdvanced(IntentTaskerActionPluginDynamic taskerAction, TaskerDynamicInput input) {
        // Supplies the advanced-options object that the base class builds for this input type.
        return new InputDeviceSettingsAdvanced(taskerAction, input);
    }
}
