/*
 * Attaches a secret key named by the AuthorizationSecretKey annotation to the request. Its
 * ParameterType decides whether the key goes into an Authorization header or a query parameter.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.AuthorizationSecretKey;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class InterceptorAnnotationAuthorizationSecretKey extends InterceptorAnnotation<AuthorizationSecretKey> {

    public InterceptorAnnotationAuthorizationSecretKey(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationSecretKey.class);
    }

    @Override
    protected void processAnnotation(AuthorizationSecretKey annotation, Request innerRequest, Request.Builder builder) throws IOException {
        String keyName = annotation.KeyName();
        // A key set in the client arguments overrides the annotation's KeyValue. If both are
        // empty, the request is left untouched.
        String keyValue = getClientArgs().getSecretKey();
        if (Util.isEmpty(keyValue)) {
            keyValue =annotation.KeyValue();
        }
        if (Util.isNotEmpty(keyValue))
            switch (annotation.ParameterType()) {
                case Header:
                    // For KeyName "key" and value "abc", this sends "Authorization: key abc".
                    builder.header("Authorization", keyName + " " + keyValue);
                    break;
                case Query:
                    // The URL is rebuilt from innerRequest rather than from the builder.
                    // addQueryParameter appends even when the name already exists, giving
                    // "key=abc" for the same example.
                    HttpUrl.Builder urlBuilder = innerRequest.url().newBuilder();
                    urlBuilder.addQueryParameter(keyName, keyValue);
                    builder.url(urlBuilder.build());
                    break;
            }
    }
}
