/*
 * Keeps the collection of condition states for one plugin type and answers condition checks
 * against it. The collection is created lazily through getNewStates and can be cleared.
 * requestStates clears it, asks for this plugin's configurations to be queried, and after five
 * seconds passes whatever addRequestedState collected to a callback. The three check methods
 * differ: one looks up a single configuration, one reports whether any state changed, and one
 * stops at the first satisfied state.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fenvolia.common.action.Action;

public abstract class IntentStateHelper<TIntent extends IntentTaskerConditionPlugin, TUpdate, TState extends IntentState<TIntent, TUpdate>, TStates extends IntentStates<TIntent, TUpdate, TState>> {
    private static final String INTENT_STATE_REQUEST = "IntentStateRequest";
    protected Context context;
    private final Object lock = new Object();
    private TStates states;


    public IntentStateHelper(Context context) {
        this.context = context;
    }

    /**
     * The lock makes concurrent callers share one collection instead of each creating their own.
     */
    public TStates getStates() {
        synchronized (lock) {
            if (states == null)
                states = getNewStates();
            return states;
        }
    }

    /**
     * Replaces the collection without taking the lock, unlike getStates and resetStates.
     */
    public void setStates(TStates states) {
        this.states = states;
    }

    public void resetStates() {
        synchronized (lock) {
            states = null;
        }
    }

    public void requestStates(final Action<TStates> callback) {
        resetStates();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the callback also runs on that thread.
        Handler handler = new Handler();
        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_STATE_REQUEST, true);
        IntentTaskerActionPlugin.RequestQuery(context, getConfigActivity(), bundle);
        // The delay is a fixed wait, not a completion signal, so states that arrive after five
        // seconds are missing when the callback runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.run(getStates());
            }
        }, 5000);
    }

    protected abstract Class<?> getConfigActivity();

    protected abstract TState getNewState(TIntent taskerIntent);

    protected abstract TStates getNewStates();

    public boolean addRequestedState(TIntent taskerIntent) {
        Bundle passThroughData = taskerIntent.getPassThroughData();
        // A missing pass-through bundle is treated as a state request, so the check below only
        // rejects bundles that lack the request flag or hold it as false.
        if (passThroughData == null) {
            passThroughData = new Bundle();
            passThroughData.putBoolean(INTENT_STATE_REQUEST, true);
        }

        if (passThroughData == null || !passThroughData.getBoolean(INTENT_STATE_REQUEST))
            return false;

        // Reuses the state for this plugin instance id if one exists, otherwise creates and adds
        // one; either way it is then updated from the new plugin object.
        TState existingState = getStates().get(taskerIntent);
        if (existingState == null) {
            existingState = getNewState(taskerIntent);
            getStates().add(existingState);
        }
        existingState.update(taskerIntent);
        return true;
    }

    /**
     * Returns false when no state is stored for this plugin instance.
     */
    public boolean isConditionSatisfied(TIntent taskerIntent, TUpdate intent) {
        TState state = getStates().get(taskerIntent);
        if (state != null) {
            boolean stateSatisfiedOne = state.isConditionSatisfied(intent);
            Log.v("BLE" + "Plugin", "Is stateSatisfiedOne:" + stateSatisfiedOne);
            return stateSatisfiedOne;
        }
        return false;
    }

    public boolean isStateSatisfied(TUpdate intent) {
        // Every state is evaluated, so each one's last result is updated; true if any changed.
        boolean anyStateChanged = false;
        for (TState state : getStates()) {
            // The left operand is read before isConditionSatisfied stores the new result. For
            // example, last false and now true gives true, meaning the state changed.
            boolean stateSatisfiedAll = state.isLastConditionSatisfied() != state.isConditionSatisfied(intent);
            Log.v("BLE" + "Plugin", "Is stateSatisfiedAll:" + stateSatisfiedAll);
            anyStateChanged |= stateSatisfiedAll;
        }
        return anyStateChanged;
    }

    public boolean isEventSatisfied(TUpdate intent) {
        // Returns at the first satisfied state, so states after it are not evaluated and keep
        // their earlier last result.
        for (TState state : getStates()) {
            boolean eventSatisfiedOne = state.isConditionSatisfied(intent);
            Log.v("BLE" + "Plugin", "Is eventSatisfiedAll:" + eventSatisfiedOne);
            if (eventSatisfiedOne)
                return eventSatisfiedOne;
        }
        return false;
    }
}
