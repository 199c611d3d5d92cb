/*
 * Substitutes the client's secret key for the placeholder text SECRET_KEY_PATH_VARIABLE in request
 * URLs, so a key can be embedded in the path. Requests without the placeholder pass straight
 * through. Requests with it fail with ExceptionAuth when no key is configured.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorAnnotationAuthorizationURLPathSecretKey extends InterceptorBase {

    public InterceptorAnnotationAuthorizationURLPathSecretKey(ClientArgs clientArgs) {
        super(clientArgs);
    }
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl originalHttpUrl = originalRequest.url();
        // Only the encoded path is searched, so a placeholder that appears solely in the query
        // triggers nothing.
        int index = originalHttpUrl.encodedPath().indexOf("SECRET_KEY_PATH_VARIABLE");
        if (index < 0) return chain.proceed(originalRequest);

        String keyValue = getClientArgs().getSecretKey();
        if (Util.isEmpty(keyValue)) {
            throw new ExceptionAuth("Service should have a secret key");
        }

       String newHttpUrl = originalHttpUrl.toString();
        // The replacement runs on the whole URL string and replaces every occurrence, including
        // any in the query once the path check has matched.
        newHttpUrl = newHttpUrl.replace("SECRET_KEY_PATH_VARIABLE", keyValue);


        Request request = originalRequest.newBuilder().url(HttpUrl.parse(newHttpUrl)).build();

        return chain.proceed(request);
    }
}
