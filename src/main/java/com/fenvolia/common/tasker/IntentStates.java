/*
 * An ArrayList of plugin states with lookup by plugin instance id. Lookup scans the list in order
 * and returns the first match, or null if none matches. get(String) and add take the class's own
 * lock, while the other inherited list methods do not.
 */
package com.fenvolia.common.tasker;

import java.util.ArrayList;

public abstract class IntentStates<TIntent extends IntentTaskerPlugin, TUpdate, TState extends IntentState<TIntent, TUpdate>> extends ArrayList<TState> {
    private static final long serialVersionUID = -827294306772563746L;
    private final Object lock = new Object();

    public TState get(String pluginInstanceId) {
        synchronized (lock) {
            for (TState taskerIntent : this) {
                if (pluginInstanceId.equals(taskerIntent.getPluginInstanceId()))
                    return taskerIntent;
            }
        }
        return null;
    }

    /**
     * Delegates to the id lookup using the plugin object's instance id.
     */
    public TState get(TIntent taskerIntent) {
        return get(taskerIntent.getPluginInstanceID());
    }

    @Override
    public boolean add(TState bleIntent) {
        synchronized (lock) {
            return super.add(bleIntent);
        }
    }
}
