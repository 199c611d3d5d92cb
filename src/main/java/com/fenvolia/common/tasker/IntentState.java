/*
 * Holds the state of one Tasker plugin configuration, identified by its plugin instance id.
 * Subclasses decide satisfaction in isConditionSatisfiedSpecific, and isConditionSatisfied records
 * each result so callers can compare it with the next one.
 */
package com.fenvolia.common.tasker;

public abstract class IntentState<TIntent extends IntentTaskerPlugin, TUpdate> {
    private String pluginInstanceId;
    private boolean lastConditionSatisfied = false;

    public String getPluginInstanceId() {
        return pluginInstanceId;
    }

    public void setPluginInstanceId(String pluginInstanceId) {
        this.pluginInstanceId = pluginInstanceId;
    }

    public IntentState(TIntent taskerIntent) {
        setPluginInstanceId(taskerIntent.getPluginInstanceID());
    }

    public abstract void update(TIntent intent);
    /**
     * Each call overwrites the stored last result, so reading isLastConditionSatisfied first gives
     * the previous value.
     */
    public boolean isConditionSatisfied(TUpdate intent) {
        boolean isConditionSatisfied = isConditionSatisfiedSpecific(intent);
        setLastConditionSatisfied(isConditionSatisfied);
        return isConditionSatisfied;
    }
    /**
     * Equality and hash code use only the plugin instance id, so two states for the same
     * configuration count as equal whatever their other fields hold.
     */
    public boolean equals(Object o) {
        IntentState intentState = (IntentState) o;
        return intentState.getPluginInstanceId().equals(getPluginInstanceId());
    }
    public int hashCode() {
        return getPluginInstanceId().hashCode();
    }

    protected abstract boolean isConditionSatisfiedSpecific(TUpdate intent);

    public boolean isLastConditionSatisfied() {
        return lastConditionSatisfied;
    }

    public void setLastConditionSatisfied(boolean lastConditionSatisfied) {
        this.lastConditionSatisfied = lastConditionSatisfied;
    }
}
