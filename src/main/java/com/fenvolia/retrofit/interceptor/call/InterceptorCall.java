/*
 * Base for per-call interceptors that add query parameters and headers to maps supplied by the
 * caller, driven by an annotation of type TAnnotation among the call's annotations. Both add
 * methods do nothing by default. Subclasses override them and read the annotation through
 * getAnnotation, which searches the stored array with Util.findAnnotation.
 */
package com.fenvolia.retrofit.interceptor.call;

import com.fenvolia.common.Util;

import java.lang.annotation.Annotation;
import java.util.HashMap;

public abstract class InterceptorCall<T,TAnnotation extends Annotation> {
    private Class<TAnnotation> annotationClass;
    private Annotation[] annotations;

    public InterceptorCall(Annotation[] annotations, Class<TAnnotation> annotationClass) {
        this.annotations = annotations;
        this.annotationClass = annotationClass;
    }

    public void addQueryParameters(HashMap<String,String> queryParameters) {

    }

    public void addHeaders(HashMap<String, String> headers) {

    }

    protected TAnnotation getAnnotation() {
        return Util.findAnnotation(annotations, annotationClass);
    }
}
