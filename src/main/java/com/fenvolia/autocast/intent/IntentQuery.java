/*
 * A Tasker action that reports casting state: fire records whether casting is active, picks the
 * configured cast device, runs a DeviceCommand against it and keeps both results in
 * localVarSources. fillLocalVarsAndValues later turns each recorded object into Tasker local
 * variables with the "ac" prefix, so fire must run first or only the base class variables appear.
 * getConfigClassMap ties each boolean config key to the classes that option covers, and
 * addKeysToList registers those keys next to the cast device string key.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocast.CastingStatus;
import com.fenvolia.autocast.ChromecastStatus;
import com.fenvolia.autocast.OtherAppStatus;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.activity.ActivityConfigQuery;
import com.fenvolia.autocast.channel.commands.DeviceCommand;
import com.fenvolia.autocast.channel.commands.DeviceCommandParams;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.request.event.RequestEventDataProgress;
import com.fenvolia.autocast.service.ServiceLongRunningTaskerActionAutoCast;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import java.util.ArrayList;
import java.util.HashMap;

public class IntentQuery extends IntentTaskerActionPlugin {
    /**
     * Built on the first call and then shared by all instances; each key is a boolean config
     * string resource and each value lists the classes that option relates to.
     */
    private static HashMap<Integer, ArrayList<Class<?>>> configClassMap;
    /**
     * Filled by fire and read by fillLocalVarsAndValues; entries are never removed, so a second
     * fire on the same instance appends to the earlier ones.
     */
    ArrayList<Object> localVarSources = new ArrayList<>();

    public IntentQuery(Context context, Intent intent) {
        super(context, intent);
    }

    public IntentQuery(Context context) {
        super(context);
    }

    /**
     * The ChromecastStatus key maps to two classes, ChromecastStatus and RequestEventDataProgress,
     * while the other two keys map to one class each.
     */
    public static HashMap<Integer, ArrayList<Class<?>>> getConfigClassMap() {
        if (configClassMap==null) {
            configClassMap = new HashMap<>();
            ArrayList<Class<?>> configAutoCastCasting = new ArrayList<>();
            configAutoCastCasting.add(CastingStatus.class);
            configClassMap.put(R.string.config_AutoCastCasting, configAutoCastCasting);
            ArrayList<Class<?>> configOtherAppStatus = new ArrayList<>();
            configOtherAppStatus.add(OtherAppStatus.class);
            configClassMap.put(R.string.config_OtherAppStatus, configOtherAppStatus);
            ArrayList<Class<?>> configCast = new ArrayList<>();
            configCast.add(ChromecastStatus.class);
            configCast.add(RequestEventDataProgress.class);

            configClassMap.put(R.string.config_ChromecastStatus,configCast);
        }
        return configClassMap;
    }

    /**
     * Copies the key set into a new list, so the order follows HashMap iteration rather than the
     * order the keys were put.
     */
    private ArrayList<Integer> getConfigKeys(){
        ArrayList<Integer> configKeys = new ArrayList<>();
        configKeys.addAll(getConfigClassMap().keySet());
        return configKeys;
    }

    public String getCastDevice(){
        return getTaskerValue(R.string.config_CastDevice);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addStringKey(R.string.config_CastDevice);

        // One boolean key per entry of the config map, three in all.
        for (Integer configKey :getConfigKeys()) {
            addBooleanKey(configKey);
        }
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> localVarsAndValues) {
        super.fillLocalVarsAndValues(localVarsAndValues);
        for (Object addVar : localVarSources) {
            localVarsAndValues.putAll(getLocalVarAndValues(context,"ac",addVar));
        }
    }

    @Override
    public ActionFireResult fire() {
        // Recorded before the device is looked up, so this value is present even when fire returns
        // the no-device error below.
        localVarSources.add(new CastingStatus().getValue(IntentCastBase.isCasting()));

        CastDevice2 selectedDevice = IntentCastBase.selectDevice(context,getCastDevice());
        // A null device ends the action with an error result and no command is run.
        if (selectedDevice == null) return new ActionFireResult("No cast devices available. Please add one in the main AutoCast app.");

        DeviceCommand execCommand = new DeviceCommand(new DeviceCommandParams(context,selectedDevice.getId()));
        // The command's result value is recorded before its runner is run.
        localVarSources.add(execCommand.getResult().getValue());
        execCommand.getRunner().run();

        return new ActionFireResult();
    }

    @Override
    public void setExtraStringBlurb() {
        StringBuilder builder = new StringBuilder();
        appendIfNotNull(builder,"Cast Device", IntentCastBase.getDeviceName(context,getCastDevice()));
        super.setExtraStringBlurb(builder.toString());
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigQuery.class;
    }

    @Override
    public Class<?> getLongRunningServiceClass() {
        return ServiceLongRunningTaskerActionAutoCast.class;
    }
}
