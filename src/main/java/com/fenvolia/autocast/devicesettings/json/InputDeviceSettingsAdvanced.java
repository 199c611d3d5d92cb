/*
 * Advanced-options type for the device-settings input; it adds nothing to InputCastDeviceAdvanced
 * and gives InputDeviceSettings its own type to return from getNewAdvanced.
 */
package com.fenvolia.autocast.devicesettings.json;

import com.fenvolia.autocast.speak.json.InputCastDeviceAdvanced;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public class InputDeviceSettingsAdvanced extends InputCastDeviceAdvanced {
    public InputDeviceSettingsAdvanced(IntentTaskerActionPluginDynamic taskerAction, TaskerDynamicInput input) {
        super(taskerAction, input);
    }
}
