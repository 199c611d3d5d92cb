/*
 * Kept at run time so the scopes can be read by reflection, as ArgsGoogleAuth.getFromAPI does.
 */
package com.fenvolia.retrofit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a Retrofit service interface: requests carry a Google OAuth token for these scopes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AuthorizationGoogle {
    /**
     * Required, with no default; the capitalised name is used as written.
     */
    String[] Scopes();
}
