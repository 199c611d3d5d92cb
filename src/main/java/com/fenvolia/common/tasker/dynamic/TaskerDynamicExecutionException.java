/*
 * Unchecked exception that carries only a message and turns it into an ActionFireResult on
 * request.
 */
package com.fenvolia.common.tasker.dynamic;

import com.fenvolia.common.tasker.ActionFireResult;

/**
 * Thrown by an output provider (or fire) to end the action with this message as its error.
 */
public class TaskerDynamicExecutionException extends RuntimeException {
    public TaskerDynamicExecutionException(String message) {
        super(message);
    }

    /**
     * Builds a new error result from the message on each call.
     */
    public ActionFireResult getActionFireResult() {
        return new ActionFireResult(getMessage());
    }
}
