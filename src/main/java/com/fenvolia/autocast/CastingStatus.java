/*
 * Publishes the casting flag to Tasker as the text variable "casting", which holds "true" or
 * "false".
 */
package com.fenvolia.autocast;

import com.fenvolia.common.tasker.TaskerVariable;

/**
 * Whether AutoCast is casting a screen right now.
 */
public class CastingStatus {
    private boolean casting;

    /**
     * Sets the flag and returns this same object, so it can be filled and passed along in one
     * expression.
     */
    public CastingStatus getValue(boolean casting) {
        this.casting = casting;
        return this;
    }

    @TaskerVariable(Name = "casting", Label = "AutoCast Is Casting")
    public String getCasting() {
        return Boolean.toString(casting);
    }
}
