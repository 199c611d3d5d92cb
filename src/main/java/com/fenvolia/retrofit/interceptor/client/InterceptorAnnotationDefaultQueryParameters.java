/*
 * Writes each key/value pair listed in the DefaultQueryParameters annotation into the request URL,
 * using the hook of InterceptorAnnotation.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.annotation.DefaultQueryParameter;
import com.fenvolia.retrofit.annotation.DefaultQueryParameters;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Adds the query parameters named by the service interface's DefaultQueryParameters.
 */
public class InterceptorAnnotationDefaultQueryParameters extends InterceptorAnnotation<DefaultQueryParameters> {
    public InterceptorAnnotationDefaultQueryParameters(ClientArgs clientArgs) {
        super(clientArgs, DefaultQueryParameters.class);
    }

    @Override
    protected void processAnnotation(DefaultQueryParameters annotation, Request request, Request.Builder builder) throws IOException {
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        for (DefaultQueryParameter parameter : annotation.Parameters()) {
            // setQueryParameter replaces every existing value of the key, so a pair overrides a
            // value the call already set, and a later pair with the same key beats an earlier one.
            // For example, ?page=2 with the pair page=1 becomes ?page=1.
            urlBuilder.setQueryParameter(parameter.Key(), parameter.Value());
        }
        // The rebuilt URL replaces the request's URL on the builder that InterceptorAnnotation
        // sends.
        builder.url(urlBuilder.build());
    }
}
