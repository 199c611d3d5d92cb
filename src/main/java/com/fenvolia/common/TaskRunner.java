/*
 * Turns an asynchronous Worker into a blocking call. It starts the worker, waits on the worker's
 * done signal for the time-out from its params, then returns the result the worker stored.
 * getWithExceptions reports a failed start, a time-out and an interruption as checked exceptions,
 * while getNoExceptions logs them and returns null.
 */
package com.fenvolia.common;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Starts a {@link Worker} and blocks the calling thread until the worker sets its result (at most
 * the params' time-out, else ten minutes). Must not be called on the thread the worker needs (e.g.
 * the main thread).
 */
public class TaskRunner<TParams extends WorkerParams, TProgress, TResult, TWorker extends Worker> {
    private static final long TIMEOUT_MINUTES = 10;
    private final TWorker worker;

    public TaskRunner(TWorker worker) {
        this.worker = worker;
    }

    @SuppressWarnings("unchecked")
    public TResult getWithExceptions() throws ExecutionException, TimeoutException {
        try {
            if (!worker.start()) throw new ExecutionException(new IllegalStateException("The task could not start"));
            Integer timeOutMillis = worker.getParams() == null ? null : worker.getParams().getTimeOutMillis();
            // No params, or params with no time-out, fall back to ten minutes, i.e. 600000 ms; a
            // params time-out of 5000 waits five seconds.
            long timeout = timeOutMillis != null ? timeOutMillis : TimeUnit.MINUTES.toMillis(TIMEOUT_MINUTES);
            if (!worker.getDone().await(timeout, TimeUnit.MILLISECONDS)) throw new TimeoutException();
            return (TResult) worker.getResult();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            throw new ExecutionException(e);
        } catch (ExecutionException | TimeoutException e) {
            // Rethrown as they are, so the generic catch below does not wrap them a second time.
            throw e;
        } catch (Exception e) {
            throw new ExecutionException(e);
        }
    }

    /**
     * The result, or null when the task failed or timed out.
     */
    public TResult getNoExceptions() {
        try {
            return getWithExceptions();
        } catch (Exception e) {
            Util.logException(App.getContext(), e);
            return null;
        }
    }
}
