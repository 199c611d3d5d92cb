/*
 * Runs as a blocking Tasker action. It checks that the chosen device is known and waits up to 30
 * seconds for a connection. It then sends a volume command and a mute command and reads the
 * device's settings back as the action's output. Each step blocks the calling thread in turn, and
 * a failure at any step throws out of execute with no output.
 */
package com.fenvolia.autocast.devicesettings;

import com.fenvolia.autocast.cast.route.MuteCommand;
import com.fenvolia.autocast.cast.route.RouteCommand;
import com.fenvolia.autocast.cast.route.RouteQuery;
import com.fenvolia.autocast.cast.route.SettingsCastSession;
import com.fenvolia.autocast.cast.route.VolumeCommand;
import com.fenvolia.autocast.devicesettings.json.CurrentDeviceSettings;
import com.fenvolia.autocast.devicesettings.json.InputDeviceSettings;
import com.fenvolia.autocast.intent.IntentDeviceSettings;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicExecutionException;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProvider;

import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;

/**
 * Sets the chosen device's volume and mute, then returns its current settings. Runs off the main
 * thread: it waits for the device.
 */
public class DeviceSettingsOutputProvider extends TaskerDynamicOutputProvider<InputDeviceSettings, IntentDeviceSettings> {
    /**
     * How long the device may take to be found and connected, in seconds.
     */
    private static final long TIMEOUT_SECONDS = 30;

    @Override
    public Class<?> getOuputClass(InputDeviceSettings input) {
        // The output shape is the same for every input.
        return CurrentDeviceSettings.class;
    }

    @Override
    public ITaskerDynamicOutput<InputDeviceSettings> execute(InputDeviceSettings input) {
        String device = input.getCastDevice();
        // A device id that the input cannot name is treated the same as no id at all.
        if (device == null || input.getDeviceName(device) == null)
            throw new TaskerDynamicExecutionException("Cast device not found: " + device);
        final IntentTaskerActionPlugin.SettingAction mute = input.getMute();
        // Works out the new mute state from the current one: Enable mutes, Disable unmutes, Toggle
        // flips, and any other setting, null included, keeps the current state. For example,
        // Toggle on a muted device gives false.
        RouteCommand muteCommand = new MuteCommand(muted -> {
            if (mute == IntentTaskerActionPlugin.SettingAction.Enable) return true;
            if (mute == IntentTaskerActionPlugin.SettingAction.Disable) return false;
            if (mute == IntentTaskerActionPlugin.SettingAction.Toggle) return !muted;
            return muted;
        });
        SettingsCastSession session = new SettingsCastSession(new RouteQuery(input.getTaskerIntent().getContext(), device));
        // Waits for the connection alone, through a cache that leaves the search running:
        // cancelling it would end in errors that RxJava can't deliver. The settings are applied
        // only once the device is there.
        session.applySettings(new RouteCommand[0]).cache().timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS,
                Completable.error(new TaskerDynamicExecutionException("Cast device not reached: " + input.getDeviceName(device)))).blockingAwait();
        // This runs only after the connection wait above has succeeded, and the volume command
        // goes before the mute command.
        session.applySettings(new RouteCommand[]{new VolumeCommand(input.getDeviceSettingsVolume()), muteCommand}).blockingAwait();
        // The settings are read after the commands, so the output shows the values the commands
        // left.
        CurrentDeviceSettings settings = session.getCurrentSettings().blockingGet();
        // This is called once the settings are read; if it fails, its error is thrown and the
        // settings read above are not returned.
        session.start().blockingAwait();
        return settings;
    }
}
