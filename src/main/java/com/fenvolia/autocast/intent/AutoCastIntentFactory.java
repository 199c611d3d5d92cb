/*
 * Turns a Tasker intent into the matching AutoCast plug-in object by reflection, using the type
 * name stored in the intent.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

import java.lang.reflect.InvocationTargetException;

/**
 * Builds AutoCast's actions and conditions. The type id in a plug-in's bundle is the name of its
 * Intent* class in this package, built with its (Context, Intent) constructor; any other type
 * gives null.
 */
public class AutoCastIntentFactory<TIntent extends IntentTaskerPlugin> extends IntentTaskerPluginFactory<TIntent> {

    public AutoCastIntentFactory(Context context) {
        super(context);
    }

    @Override
    protected IntentTaskerPlugin create(Intent intent) {
        String type = IntentTaskerPlugin.getTaskerIntentType(context, intent);
        // Only names that begin with this package followed by ".Intent" pass, such as
        // com.fenvolia.autocast.intent.IntentSpeak.
        if (type == null || !type.startsWith(IntentActionBase.class.getPackage().getName() + ".Intent")) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(type);
            // Guards the cast below: a class that loads but is not a plug-in gives null.
            if (!IntentTaskerPlugin.class.isAssignableFrom(clazz)) {
                return null;
            }
            return (IntentTaskerPlugin) clazz.getConstructor(Context.class, Intent.class).newInstance(context, intent);
        } catch (InvocationTargetException e) {
            // The constructor itself threw, so its cause is rethrown rather than hidden behind a
            // null result.
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            // A missing class, a missing (Context, Intent) constructor or a class that cannot be
            // instantiated all give null.
            return null;
        }
    }
}
