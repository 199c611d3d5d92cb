/*
 * Turns ImageManager's callback-style calls into one blocking call. A subclass's get starts the
 * request and hands over a callback, and getNoExceptions waits on a latch until that callback
 * fires or the timeout passes. The arguments travel from ImageGetterArguments, through an
 * ImageGetter, into the task's constructor, and are read only when getNoExceptions runs.
 */
package com.fenvolia.common.web;

import android.content.Context;

import com.fenvolia.common.action.ResultCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits for an image that ImageManager gets asynchronously; null on timeout or error.
 */
abstract class ImageTask<T> {
    public static class ImageGetterArguments {
        public Context context;
        public String url;
        public String fileName;
        public boolean forceDownload;
        public Integer width;
        public Integer height;
        public boolean useCache;
        /**
         * The wait defaults to 60000 ms, one minute; setTimeOutMillis must be called before
         * getNoExceptions for a new value to apply.
         */
        private int timeOutMillis = 60000;

        public void setTimeOutMillis(int timeOutMillis) {
            this.timeOutMillis = timeOutMillis;
        }
    }

    public static class ImageGetter {
        private final ImageGetterArguments args;

        public ImageGetter(ImageGetterArguments args) {
            this.args = args;
        }
    }

    private final ImageGetterArguments args;

    ImageTask(ImageGetter getter) {
        this.args = getter.args;
    }

    protected abstract void get(ImageGetterArguments args, ResultCallback<T> callback);

    /**
     * Returns the value the callback delivered, which may itself be null. It also returns null
     * when the latch times out first, or when get or the wait throws, interruption included.
     */
    public T getNoExceptions() {
        // A one-slot array, because the anonymous callback can only write through a final local.
        final Object[] result = new Object[1];
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            get(args, new ResultCallback<T>() {
                @Override
                public void run(T value) {
                    result[0] = value;
                    latch.countDown();
                }
            });
            // The boolean from await is ignored: on timeout result[0] is still null, so null is
            // returned. A callback that fires after that writes into an array nobody reads.
            latch.await(args.timeOutMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return null;
        }
        return (T) result[0];
    }
}
