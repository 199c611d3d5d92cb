/*
 * Base service for Tasker plugin services. When a start intent arrives, it moves into the
 * foreground with the subclass's title and then passes the intent on to IntentServiceParallel. It
 * also builds one plugin factory per service instance, on first use.
 */
package com.fenvolia.common.tasker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvolia.common8.NotificationInfo;

public abstract class IntentServiceTasker<TIntent extends IntentTaskerPlugin> extends IntentServiceParallel {
    public IntentServiceTasker(String name) {
        super(name);
    }

    protected abstract IntentTaskerPluginFactory<TIntent> getIntentFactory(Context context);

    private IntentTaskerPluginFactory<TIntent> factory;

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent skips the foreground step but is still passed to the superclass.
        if (intent != null) {
            NotificationInfo.startForegroundServiceIfNeeded(this, getForegroundTitle(), null);
        }
        super.onStart(intent, startId);
    }

    protected abstract String getForegroundTitle();

    /**
     * The factory is created on first use and reused after that; subclasses call this rather than
     * getIntentFactory.
     */
    protected final IntentTaskerPluginFactory<TIntent> getIntentFactoryNotNull() {
        if (factory==null)
            factory = getIntentFactory(this);
        return factory;
    }
}
