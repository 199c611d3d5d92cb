/*
 * Output type parameterised by the input it was made from; the hook receives that input together
 * with the map to fill.
 */
package com.fenvolia.common.tasker.dynamic;

import java.util.HashMap;

/**
 * What an output provider returns. Its @TaskerVariable getters become the action's variables; an
 * output may add more of its own here.
 */
public interface ITaskerDynamicOutput<TInput extends TaskerDynamicInput> {
    /**
     * Does nothing by default, so outputs that rely only on annotated getters need not override
     * it.
     */
    default void fillLocalVarsAndValues(TInput input, HashMap<String, String> outHashMap) {
    }
}
