/*
 * Three-argument callback shaped after an activity's result handler, returning nothing.
 */
package com.fenvolia.common.action;

/**
 * Receives an activity result: request code, result code and data.
 */
public interface ActivityResultListener<TRequest, TResult, TData> {
    void run(TRequest requestCode, TResult resultCode, TData data);
}
