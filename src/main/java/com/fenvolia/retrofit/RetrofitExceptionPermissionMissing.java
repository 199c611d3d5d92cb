/*
 * Marker subtype of RetrofitException for missing account permission. The public constructor
 * copies an existing exception's fields; the package-private one serves
 * RetrofitException.googleAuthError.
 */
package com.fenvolia.retrofit;

import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitExceptionPermissionMissing extends RetrofitException {

    public RetrofitExceptionPermissionMissing(RetrofitException retrofitException) {
        super(retrofitException);
    }

    RetrofitExceptionPermissionMissing(String message, String url, Response response, Kind kind, Throwable exception, Retrofit retrofit) {
        super(message, url, response, kind, exception, retrofit);
    }
}
