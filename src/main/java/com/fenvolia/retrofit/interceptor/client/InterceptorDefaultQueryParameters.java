/*
 * Writes the client args' custom query parameters into every request URL, reading the map again
 * for each request so that changes apply from the next call.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the client args' custom query parameters to every request.
 */
public class InterceptorDefaultQueryParameters extends InterceptorBase {
    public InterceptorDefaultQueryParameters(ClientArgs clientArgs) {
        super(clientArgs);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HashMap<String, String> parameters = getClientArgs().getCustomQueryParameters();
        // With no parameters, the original request goes on as it came, without rebuilding its URL.
        if (parameters.isEmpty()) return chain.proceed(request);
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            // setQueryParameter drops existing values of the key first, so ?lang=de with the pair
            // lang=en gives ?lang=en rather than both values.
            urlBuilder.setQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return chain.proceed(request.newBuilder().url(urlBuilder.build()).build());
    }
}
