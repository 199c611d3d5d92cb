/*
 * Runtime retention lets the annotation be read by reflection on the input class.
 */
package com.fenvolia.common.tasker.dynamic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On an input class: stored fields that moved into a nested input, each as "path.field".
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TaskerInputClassMoved {
    // Each entry names a field's new place, for example "sub.text" for a field text that now sits
    // inside the nested input sub.
    String[] MovedKeys();
}
