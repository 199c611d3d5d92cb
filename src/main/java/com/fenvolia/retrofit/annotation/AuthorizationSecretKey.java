/*
 * Kept at run time and read by reflection from the service type.
 */
package com.fenvolia.retrofit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a Retrofit service interface: requests carry a key, as an Authorization header or as a
 * query parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AuthorizationSecretKey {
    enum ParameterType {Header, Query}

    /**
     * The header name, or the query parameter name, the key goes under.
     */
    String KeyName();

    /**
     * Optional; defaults to an empty string.
     */
    String KeyValue() default "";

    /**
     * Header unless Query is chosen.
     */
    ParameterType ParameterType() default ParameterType.Header;
}
