/*
 * Groups DefaultQueryParameter pairs and is read at run time; it may sit on the interface, on a
 * method, or on both.
 */
package com.fenvolia.retrofit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Query parameters added to every request: on a service interface for all its calls, on a method
 * for that call.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface DefaultQueryParameters {
    // Pairs are kept in the order written.
    DefaultQueryParameter[] Parameters();
}
