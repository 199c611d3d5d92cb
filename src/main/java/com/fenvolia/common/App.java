package com.fenvolia.common;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the running instance so code without a Context can reach it.
 */
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static App get() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
