package com.fenvolia.common;

/**
 * Holds the types of a result that background work hands back to a waiting caller.
 */
public class BackgroundTask {
    public static class Result {
        /**
         * Receives the result; the first one set is kept and wakes the waiting thread.
         */
        public static class Caller {
            private final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
            private volatile Object result;

            public void setResult(Object result) {
                if (latch.getCount() == 0) return;
                this.result = result;
                latch.countDown();
            }

            Object await(long timeoutMillis) throws InterruptedException {
                latch.await(timeoutMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
                return result;
            }
        }
    }
}
