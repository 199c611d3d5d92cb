/*
 * Carries a Worker's input; a null timeout, the starting value, leaves the limit unset.
 */
package com.fenvolia.common;

/**
 * The input of a {@link Worker}, with an optional limit on how long its runner waits.
 */
public class WorkerParams {
    private Integer timeOutMillis;

    public Integer getTimeOutMillis() {
        return timeOutMillis;
    }

    public void setTimeOutMillis(Integer timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
    }
}
