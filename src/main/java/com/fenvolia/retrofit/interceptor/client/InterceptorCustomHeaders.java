/*
 * Copies every entry of the client args' custom header map onto each outgoing request before
 * passing it down the chain.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the client args' custom headers to every request.
 */
public class InterceptorCustomHeaders extends InterceptorBase {
    public InterceptorCustomHeaders(ClientArgs clientArgs) {
        super(clientArgs);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The map is read on every request, so a change to it applies from the next call. An empty
        // map sends the request unchanged.
        HashMap<String, String> headers = getClientArgs().getCustomHeaders();
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any value already set under that name, so a configured header
            // overrides one the call set itself.
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
