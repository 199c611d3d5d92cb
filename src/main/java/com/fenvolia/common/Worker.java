/*
 * Lets asynchronous work report back once: start passes the stored params to doOnStart, the work
 * later calls setResult, and a caller waits on getDone before reading getResult.
 */
package com.fenvolia.common;

import java.util.concurrent.CountDownLatch;

/**
 * Work whose result arrives later: doOnStart starts it (false means it could not start) and the
 * work hands its result to setResult, which wakes the waiting {@link TaskRunner}.
 */
public abstract class Worker {
    private final WorkerParams params;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Object result;

    public Worker(WorkerParams params) {
        this.params = params;
    }

    protected abstract boolean doOnStart(WorkerParams params) throws Exception;

    /**
     * The first result set is kept.
     */
    protected void setResult(Object result) {
        // A latch already at zero means a result was already set, so later calls are dropped and
        // the first result stays.
        if (done.getCount() == 0) return;
        this.result = result;
        done.countDown();
    }

    boolean start() throws Exception {
        return doOnStart(params);
    }

    WorkerParams getParams() {
        return params;
    }

    CountDownLatch getDone() {
        return done;
    }

    Object getResult() {
        return result;
    }
}
