/*
 * Template for interceptors driven by an annotation on the service interface. On each request,
 * intercept looks the annotation up on the client args' service class. When it is found, the
 * subclass edits a copy of the request through processAnnotation, and that copy is sent on.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Changes each request of a service whose interface carries TAnnotation; other services' requests
 * pass unchanged.
 */
public abstract class InterceptorAnnotation<TAnnotation extends Annotation> extends InterceptorBase {
    private final Class<TAnnotation> annotationClass;

    public InterceptorAnnotation(ClientArgs clientArgs, Class<TAnnotation> annotationClass) {
        super(clientArgs);
        this.annotationClass = annotationClass;
    }

    /**
     * Subclasses read the untouched request and write only to builder, because whatever builder
     * holds on return is what gets sent. Throwing here stops the call.
     */
    protected abstract void processAnnotation(TAnnotation annotation, Request request, Request.Builder builder) throws IOException;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The lookup runs on every request and is not cached.
        TAnnotation annotation = Util.getAnnotation(getClientArgs().getServiceClass(), annotationClass);
        if (annotation == null) return chain.proceed(request);
        Request.Builder builder = request.newBuilder();
        processAnnotation(annotation, request, builder);
        return chain.proceed(builder.build());
    }
}
