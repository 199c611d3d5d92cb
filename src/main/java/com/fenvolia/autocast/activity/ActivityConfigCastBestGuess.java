/*
 * Configuration screen for the best-guess cast action, with full-version licensing handled by its
 * PreferenceActivitySingleInAppFullVersion base. onCreate fills the cast device list preference
 * from stored devices, with a first-available-device entry at the top. Every result is accepted as
 * valid. The lite check consults LiteCheck only when the app reports itself as lite.
 */
package com.fenvolia.autocast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;

import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDevice2;
import com.fenvolia.autocast.devices.CastDeviceList;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.autocast.intent.IntentCastBestGuess;
import com.fenvolia.common.billing.LiteCheck;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

public class ActivityConfigCastBestGuess extends PreferenceActivitySingleInAppFullVersion<IntentTaskerPlugin> {

    protected ListPreference castDevicePref;

    @Override
    protected int getLayoutId() {
        return R.layout.config_cast_best_guess;
    }

    @Override
    protected void notifyException(Throwable e) {
        AutoCastHelper.notifyException(this.context, e);
    }

    /**
     * No trial is offered, and the screen neither closes nor finishes with the Tasker intent after
     * ads.
     */
    @Override
    protected boolean offerTrial() {
        return false;
    }

    @Override
    protected boolean shouldCloseAfterAds() {
        return false;
    }

    @Override
    protected boolean shouldFinishWithTaskerIntentAfterAds() {
        return false;
    }

    protected IntentCastBestGuess createGuessFromIntent(Intent intent) {
        return new IntentCastBestGuess(this, intent);
    }

    @Override
    protected IntentTaskerPlugin instantiateTaskerIntent(Intent intent) {
        return createGuessFromIntent(intent);
    }

    @Override
    protected IntentTaskerPlugin instantiateTaskerIntent() {
        return createGuess();
    }

    protected IntentCastBestGuess createGuess() {
        return new IntentCastBestGuess(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        castDevicePref = (ListPreference) findPreference(getString(R.string.config_CastDevice));

        CastDeviceList items = CastDeviceManager.getInstance(this.context).selectAll();
        // Index 0 makes this fixed-id entry the first choice, ahead of every stored device.
        items.add(0, new CastDevice2("HAASUDHASDHH", "First Available Cast Device"));
        // The static helper from ConfigActivityBase fills the preference's entries from the list.
        ConfigActivityBase.setCastDeviceValues(castDevicePref, items);
    }

    @Override
    protected String getSeparateFullVersionPackageName() {
        // The package name of the separately installed full version, passed to the base class.
        return "com.fenvolia.autocast.unlock";
    }

    @Override
    protected boolean isLite() {
        return AutoCastHelper.isLite(this);
    }


    @Override
    protected boolean isResultValid(IntentTaskerPlugin result) {
        return isGuessValid((IntentCastBestGuess) result);
    }

    /**
     * Every guess passes, so isResultValid never rejects a result.
     */
    protected boolean isGuessValid(IntentCastBestGuess result){
        return true;
    }

    @Override
    protected boolean isLiteNoTrial() {
        return AutoCastHelper.isLiteNoTrial(this);
    }

    /**
     * A non-lite app answers false synchronously; a lite one refreshes its status through
     * LiteCheck with the public key and answers later through the same callback.
     */
    @Override
    public void isLiteWithCheck(ResultCallback<Boolean> isLite) {
        if (!isLite())
            isLite.run( false);
        else
            LiteCheck.refreshLiteWithCallback(this, getPublicKey(), isLite);
    }
}
