package com.fenvolia.common;

/**
 * Work with no result, started on a background thread as soon as it is created.
 */
public abstract class NoResultTask {
    public NoResultTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doNoResult();
            }
        }).start();
    }

    protected abstract void doNoResult();
}
