/*
 * Unchecked, so plug-in constructors can throw it without declaring it.
 */
package com.fenvolia.common.tasker;

/**
 * Thrown when a plug-in intent can't be built from what Tasker sent.
 */
public class TaskerIntentException extends RuntimeException {
    public TaskerIntentException(String message) {
        super(message);
    }
}
