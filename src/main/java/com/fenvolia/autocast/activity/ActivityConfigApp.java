/*
 * Configuration screen for the app-level AutoCast action, built on ConfigActivityBase. It supplies
 * IntentApp instances, new or read from an incoming intent, plus the layout, icon temp file name
 * and service name. It also keeps the "stop but keep current screen" checkbox enabled opposite to
 * the start options.
 */
package com.fenvolia.autocast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;

import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.intent.IntentApp;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

public class ActivityConfigApp extends ConfigActivityBase {

    protected int getTimeout(IntentApp intentApp) {
        // 5 * 60 * 1000 = 300000 ms, five minutes, whatever intentApp holds.
        return 5 * 60 * 1000;
    }

    @Override
    protected void notifyException(Throwable e) {
        AutoCastHelper.notifyException(this.context, e);
    }

    protected IntentApp createAppFromIntent(Intent intent) {
        return new IntentApp(this, intent);
    }

    @Override
    protected IntentTaskerPlugin instantiateTaskerIntent(Intent intent) {
        return createAppFromIntent(intent);
    }

    @Override
    protected IntentTaskerPlugin instantiateTaskerIntent() {
        return createApp();
    }

    @Override
    protected String getIconTempFileName() {
        return "ACSIcon";
    }

    @Override
    protected int isSynchronous(IntentTaskerPlugin taskerIntent) {
        // The base class's int result here is the 300000 ms timeout from getTimeout.
        return getTimeout((IntentApp) taskerIntent);
    }

    CheckBoxPreference stopKeepScreenPref;

    @Override
    protected int getLayoutId() {
        return R.layout.config_app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void doBeforeSettingPrefValues() {
        super.doBeforeSettingPrefValues();

        // This is assigned in this hook, and enableStartOptions dereferences it, so
        // enableStartOptions needs this hook to have run first.
        stopKeepScreenPref = (CheckBoxPreference) findPreference(getString(R.string.config_StopButKeepCurrentScreen));
    }

    @Override
    protected String getServiceName() {
        return "AutoCast";
    }

    protected IntentApp createApp() {
        return new IntentApp(this);
    }

    @Override
    protected void enableStartOptions(boolean enable) {
        super.enableStartOptions(enable);
        // The inverse is deliberate: the checkbox is usable only while start options are disabled.
        stopKeepScreenPref.setEnabled(!enable);
    }
}
