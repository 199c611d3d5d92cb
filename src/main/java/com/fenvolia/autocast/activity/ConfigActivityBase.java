/*
 * Gives every casting config screen two shared parts: its log messages go to AutoCast's log, and
 * its Cast Device row is filled in onCreate. The static setCastDeviceValues is also reused by the
 * Query and Settings screens, which have device rows of their own.
 */
package com.fenvolia.autocast.activity;

import android.os.Bundle;
import android.preference.ListPreference;

import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceList;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.common.lists.ListMapper;
import com.fenvolia.common.tasker.ActivityConfigBackgroundServiceBase;
import com.fenvolia.common.tasker.IntentBackgroundServiceBase;

/**
 * Base of the config screens of AutoCast's casting actions, which run in the cast service; their
 * messages go to AutoCast's log. Their Cast Device row lists the saved devices; with none chosen
 * the action casts to the favourite one.
 */
public abstract class ConfigActivityBase<TIntent extends IntentBackgroundServiceBase> extends ActivityConfigBackgroundServiceBase<TIntent> {
    @Override
    protected void insertLogSystem(String message) {
        // Messages from the shared background-service screen are written to the AutoCast tab of
        // the log.
        AutoCastHelper.insertLog(context, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate has built the preferences, since findPreference needs them.
        setCastDeviceValues((ListPreference) findPreference(getString(R.string.config_CastDevice)),
                CastDeviceManager.getInstance(this.context).selectAll());
    }

    /**
     * Lists devices in a device row: entries show device names, while the stored values are device
     * ids.
     */
    public static void setCastDeviceValues(ListPreference pref, CastDeviceList items) {
        // Example: a device named "Living Room" with id "abc" shows as "Living Room" and stores
        // "abc"; entries keep the order of the list.
        setListPreferenceValues(pref, items, new ListMapper.Mapper<CastDevice2, String>() {
            @Override
            public String run(CastDevice2 device) {
                return device.getName();
            }
        }, new ListMapper.Mapper<CastDevice2, String>() {
            @Override
            public String run(CastDevice2 device) {
                return device.getId();
            }
        });
    }
}
