/*
 * Default error hook for Retrofit calls, created reflectively by CallAdapterFactoryFenvolia with
 * the service class, so subclasses need a public (Class) constructor. preHandle never claims a
 * throwable here, and handle logs the mapped RetrofitException and returns it unchanged.
 */
package com.fenvolia.retrofit;

import android.util.Log;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;

public class ErrorHandler {

    private static final String TAG = "RetrofitError";
    private Class serviceClass;
    private final RetrofitFenvolia retrofitFenvolia;

    public ErrorHandler(Class serviceClass) {
        this.serviceClass = serviceClass;
        retrofitFenvolia = Util.getAnnotation(serviceClass, RetrofitFenvolia.class);
    }

    public RetrofitFenvolia getRetrofitFenvolia() {
        return retrofitFenvolia;
    }

    public RetrofitException handle(RetrofitException retrofitException) {
        Log.e(TAG, retrofitException.toString());
        return retrofitException;
    }

    public Class getServiceClass() {
        return serviceClass;
    }

    public boolean preHandle(Throwable throwable) {
        return false;
    }
}
