/*
 * Gives condition plugins a common base that overrides only the variable-name prefix and passes
 * both constructor forms straight to IntentTaskerConditionPlugin.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

/**
 * Condition plugins whose Tasker variable names use the "ac" prefix.
 */
public abstract class IntentConditionBase extends IntentTaskerConditionPlugin {
    /**
     * Returns the same constant for every instance, and subclasses inherit it unless they override
     * it again.
     */
    @Override
    protected String getVarNamePrefix() {
        return "ac";
    }

    public IntentConditionBase(Context context, Intent intent) {
        super(context, intent);
    }

    public IntentConditionBase(Context context) {
        super(context);
    }
}
