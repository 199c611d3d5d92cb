/*
 * Builds on the shared full-version preference screen and adds AutoCast's parts: the device row
 * filled from the saved devices, the lite check tied to the unlock package, and a list of Tasker
 * variables that grows with each ticked query option. Every configuration is accepted as valid.
 * The Tasker intent is an IntentQuery, either read from an existing intent or started empty.
 */
package com.fenvolia.autocast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;

import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.devices.CastDeviceManager;
import com.fenvolia.autocast.intent.IntentQuery;
import com.fenvolia.common.billing.LiteCheck;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.TaskerVariableClass;

import java.util.ArrayList;
import java.util.Map;

/**
 * Tasker configuration screen for the Query action: the device to ask and what to ask it.
 */
public class ActivityConfigQuery extends PreferenceActivitySingleInAppFullVersion<IntentQuery> {

    /**
     * Filled in onCreate with the saved devices, which show as names and are stored as ids.
     */
    protected ListPreference castDevicePref;

    @Override
    protected int getLayoutId() {
        return R.layout.config_query;
    }

    @Override
    protected void notifyException(Throwable e) {
        // Errors are logged and also shown as a toast through AutoCastHelper.
        AutoCastHelper.notifyException(this.context, e);
    }

    @Override
    protected boolean offerTrial() {
        // No trial is offered for this action.
        return false;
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
    protected IntentQuery instantiateTaskerIntent(Intent intent) {
        // Wraps an intent that Tasker passes in; the overload without arguments starts an empty
        // IntentQuery.
        return new IntentQuery(this, intent);
    }

    @Override
    protected IntentQuery instantiateTaskerIntent() {
        return new IntentQuery(this);
    }

    /**
     * Tasker waits for the answer, which comes from the device.
     */
    @Override
    protected int isSynchronous(IntentQuery intent) {
        // Returns 60000 for every intent, whatever options are ticked.
        return 60000;
    }

    /**
     * Each ticked option announces the variables of its classes.
     */
    @Override
    protected void fillManualVarNames(IntentQuery intent, ArrayList<TaskerVariableClass> vars) {
        // The base's variables come first, and the ones for ticked options are added after them.
        super.fillManualVarNames(intent, vars);
        // Example: if the option with key K is ticked and maps to two classes, the variables of
        // both are added with the prefix "ac"; an option never set reads as false and adds
        // nothing.
        for (Map.Entry<Integer, ArrayList<Class<?>>> option : IntentQuery.getConfigClassMap().entrySet())
            if (intent.getTaskerValue(option.getKey(), false))
                for (Class<?> varClass : option.getValue())
                    addVars("ac", varClass, vars, false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        castDevicePref = (ListPreference) findPreference(getString(R.string.config_CastDevice));
        // Filled on every creation, so devices saved since the last visit show up in the list.
        ConfigActivityBase.setCastDeviceValues(castDevicePref, CastDeviceManager.getInstance(this.context).selectAll());
    }

    @Override
    protected String getSeparateFullVersionPackageName() {
        // The same unlock package that AutoCastHelper.isLite checks.
        return "com.fenvolia.autocast.unlock";
    }

    @Override
    protected boolean isLite() {
        return AutoCastHelper.isLite(this);
    }

    @Override
    protected boolean isResultValid(IntentQuery result) {
        return true;
    }

    @Override
    protected boolean isLiteNoTrial() {
        return AutoCastHelper.isLiteNoTrial(this);
    }

    @Override
    public void isLiteWithCheck(ResultCallback<Boolean> isLite) {
        // Without lite, the callback gets false at once; otherwise the licence is refreshed with
        // the public key and the callback gets that fresh answer.
        if (!isLite())
            isLite.run(false);
        else
            LiteCheck.refreshLiteWithCallback(this, getPublicKey(), isLite);
    }
}
