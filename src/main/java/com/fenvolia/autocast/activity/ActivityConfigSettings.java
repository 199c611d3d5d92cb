/*
 * Builds on the shared full-version preference screen for the Settings action, filling its
 * favourite-device row from the saved devices and accepting every configuration; the Tasker intent
 * is an IntentSettings, read from an existing intent or started empty.
 */
package com.fenvolia.autocast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;

import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.autocast.intent.IntentSettings;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;

/**
 * Tasker configuration screen of the Settings action: the saved device to make the favourite.
 */
public class ActivityConfigSettings extends PreferenceActivitySingleInAppFullVersion<IntentSettings> {

    /**
     * Filled in onCreate through ConfigActivityBase.setCastDeviceValues, so the entries show
     * device names and the stored value is a device id.
     */
    protected ListPreference favouriteCastDevicePref;

    @Override
    protected int getLayoutId() {
        return R.layout.config_settings;
    }

    @Override
    protected boolean shouldCloseAfterAds() {
        // After an ad, the screen stays open.
        return false;
    }

    @Override
    protected boolean shouldFinishWithTaskerIntentAfterAds() {
        // After an ad, the screen does not finish with the Tasker intent.
        return false;
    }

    @Override
    protected IntentSettings instantiateTaskerIntent(Intent intent) {
        return new IntentSettings(this, intent);
    }

    @Override
    protected IntentSettings instantiateTaskerIntent() {
        // Starts an empty IntentSettings; the overload above wraps an intent that Tasker passes
        // in.
        return new IntentSettings(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base builds the preferences first, so findPreference below can find the row.
        super.onCreate(savedInstanceState);

        favouriteCastDevicePref = (ListPreference) findPreference(getString(R.string.config_SetFavouriteCastDevice));
        // Reads every saved device on each creation, so newly saved devices appear in the list.
        ConfigActivityBase.setCastDeviceValues(favouriteCastDevicePref, CastDeviceManager.getInstance(this.context).selectAll());
    }

    @Override
    protected boolean isResultValid(IntentSettings result) {
        return true;
    }
}
