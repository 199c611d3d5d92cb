package com.fenvolia.common;

import com.fenvolia.common.action.ResultCallback;

/**
 * Turns a callback-style result into a blocking call.
 */
public class BlockingHelper {
    /**
     * Runs starter with a caller and waits up to timeoutMillis for the result it sets. Returns null
     * when none came in time or on any error.
     */
    public static Object getNoExceptionsStatic(long timeoutMillis, ResultCallback<BackgroundTask.Result.Caller> starter) {
        BackgroundTask.Result.Caller caller = new BackgroundTask.Result.Caller();
        try {
            starter.run(caller);
            return caller.await(timeoutMillis);
        } catch (Exception e) {
            return null;
        }
    }
}
