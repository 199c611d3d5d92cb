/*
 * An ExceptionAuth that also records which service class it concerns, so a handler can tell which
 * service's token failed. It is built either from a message or from the causing exception.
 */
package com.fenvolia.retrofit;

import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;

/**
 * No Google token could be had for a service: not signed in, or the token call failed.
 */
public class ExceptionGoogleAuth extends ExceptionAuth {
    private final Class serviceClass;

    public ExceptionGoogleAuth(String message, Class serviceClass) {
        super(message);
        this.serviceClass = serviceClass;
    }

    public ExceptionGoogleAuth(Throwable cause, Class serviceClass) {
        super(cause);
        this.serviceClass = serviceClass;
    }

    public Class getServiceClass() {
        return serviceClass;
    }
}
