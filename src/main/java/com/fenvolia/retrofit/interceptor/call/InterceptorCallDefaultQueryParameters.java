/*
 * Adds each key/value pair from a DefaultQueryParameters annotation on the call to the query
 * parameter map. The constructor fixes the annotation type, and addQueryParameters returns without
 * changes when the annotation is absent or its Parameters array is empty.
 */
package com.fenvolia.retrofit.interceptor.call;

import com.fenvolia.retrofit.annotation.DefaultQueryParameter;
import com.fenvolia.retrofit.annotation.DefaultQueryParameters;

import io.reactivex.Single;

import java.lang.annotation.Annotation;
import java.util.HashMap;

public class InterceptorCallDefaultQueryParameters<TAnnotation extends Annotation> extends InterceptorCall<Single<?>,DefaultQueryParameters> {
    public InterceptorCallDefaultQueryParameters(Annotation[] annotations) {
        super(annotations, DefaultQueryParameters.class);
    }

    @Override
    public void addQueryParameters(HashMap<String, String> queryParameters) {
        DefaultQueryParameters parameters = getAnnotation();
        if (parameters == null || parameters.Parameters().length == 0) return;
        for (DefaultQueryParameter  parameter : parameters.Parameters()) {
            // put overwrites an existing key, so a duplicate Key keeps the later Value and also
            // replaces any value already in the map.
            queryParameters.put(parameter.Key(),parameter.Value());
        }
    }
}
