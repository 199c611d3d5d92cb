/*
 * Two-argument callback returning nothing; the first argument is the status.
 */
package com.fenvolia.common.action;

/**
 * Receives a status together with the value it concerns.
 */
public interface StatusCallback<TStatus, TValue> {
    void run(TStatus status, TValue value);
}
