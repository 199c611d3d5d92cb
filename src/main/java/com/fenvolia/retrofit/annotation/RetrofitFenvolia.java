/*
 * Service-level settings read by reflection when a client is built for the annotated interface.
 */
package com.fenvolia.retrofit.annotation;

import com.fenvolia.retrofit.ErrorHandler;
import com.fenvolia.retrofit.args.ClientArgs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a Retrofit service interface: its base URL (used when the client args give none), how
 * errors come back, the service's name for messages, and the ErrorHandler class to build.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RetrofitFenvolia {
    /**
     * An empty default means no base URL here, so one must then come from ClientArgs.
     */
    String BaseUrl() default "";

    /**
     * Same default as ClientArgs.getErrorHandling's fallback, ReturnAsError.
     */
    ClientArgs.ErrorHandling ErrorHandling() default ClientArgs.ErrorHandling.ReturnAsError;

    String ServiceName() default "";

    /**
     * The default is the base ErrorHandler class itself.
     */
    Class<? extends ErrorHandler> ErrorHandler() default ErrorHandler.class;
}
