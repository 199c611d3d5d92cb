/*
 * Holds the ClientArgs given at construction for subclasses, which read the service class, headers
 * or query parameters from it on each request.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import okhttp3.Interceptor;

/**
 * An OkHttp interceptor that knows the client args of its service.
 */
public abstract class InterceptorBase implements Interceptor {
    private final ClientArgs clientArgs;

    public InterceptorBase(ClientArgs clientArgs) {
        this.clientArgs = clientArgs;
    }

    protected ClientArgs getClientArgs() {
        return clientArgs;
    }
}
