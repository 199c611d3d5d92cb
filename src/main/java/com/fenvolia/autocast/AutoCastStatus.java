/*
 * A Chromecast status together with the type of change that produced it; the event condition
 * matches on that type through getEventType, which is also published to Tasker as "eventtype".
 */
package com.fenvolia.autocast;

import com.fenvolia.common.tasker.TaskerVariable;

/**
 * A device status change (changed, volume, disconnected) with the status read at that moment.
 */
public class AutoCastStatus extends ChromecastStatus implements CastEventUpdate {
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    @Override
    @TaskerVariable(Label = "Chromecast Event Type that triggered the Tasker event", Name = "eventtype")
    public String getEventType() {
        return type;
    }

    @Override
    public String toString() {
        // Example: type "volume" with status "X" gives "volume: X"; an unset type prints as
        // "null".
        return type + ": " + getStatus();
    }
}
