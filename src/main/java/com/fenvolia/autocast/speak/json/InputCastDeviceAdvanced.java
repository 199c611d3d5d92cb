/*
 * Holds the advanced-screen input for naming a device by text. When this name is not empty,
 * InputCastDevice.getCastDevice lets a known device whose name matches it replace the device
 * picked from the list. Subclasses add their own advanced inputs.
 */
package com.fenvolia.autocast.speak.json;

import com.fenvolia.autocast.R;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public abstract class InputCastDeviceAdvanced extends TaskerDynamicInput {
    private String speakDeviceName;

    public InputCastDeviceAdvanced(IntentTaskerActionPluginDynamic taskerAction, TaskerDynamicInput parent) {
        super(taskerAction, parent);
    }

    @TaskerInput(
            Name = R.string.aa_input_cast_device_specfic,
            Description = R.string.aa_input_cast_device_specfic_description,
            Order = 10)
    public String getSpeakDeviceName() {
        return speakDeviceName;
    }

    public void setSpeakDeviceName(String speakDeviceName) {
        this.speakDeviceName = speakDeviceName;
    }
}
