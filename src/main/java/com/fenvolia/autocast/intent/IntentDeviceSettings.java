/*
 * Device settings action that reads its input as InputDeviceSettings, reports outputs through
 * DeviceSettingsOutputProvider and opens ActivityConfigDeviceSettings for configuration, while the
 * dynamic plugin base does the rest.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocast.activity.ActivityConfigDeviceSettings;
import com.fenvolia.autocast.devicesettings.DeviceSettingsOutputProvider;
import com.fenvolia.autocast.devicesettings.json.InputDeviceSettings;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProviders;

public class IntentDeviceSettings extends IntentTaskerActionPluginDynamicBase<InputDeviceSettings> {
    public IntentDeviceSettings(Context context) {
        super(context);
    }

    public IntentDeviceSettings(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void addOutputProviders(TaskerDynamicOutputProviders taskerDynamicOutputProviders) {
        // The only output provider this action registers.
        taskerDynamicOutputProviders.add(new DeviceSettingsOutputProvider());
    }

    @Override
    protected Class<? extends InputDeviceSettings> getInputClass() {
        return InputDeviceSettings.class;
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigDeviceSettings.class;
    }
}
