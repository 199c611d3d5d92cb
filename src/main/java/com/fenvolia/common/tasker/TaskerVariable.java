/*
 * Read at run time through reflection on getter methods; its elements give the variable's name,
 * labels, API range, and whether it holds several values.
 */
package com.fenvolia.common.tasker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is returned to Tasker as a local variable.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TaskerVariable {
    String Name() default "";

    String Label() default "";

    String HtmlLabel() default "";

    /**
     * MinApi and MaxApi default to 1 and Integer.MAX_VALUE, so a variable with no bounds set
     * covers every API level.
     */
    int MinApi() default 1;

    int MaxApi() default Integer.MAX_VALUE;

    /**
     * False by default: the getter yields one value.
     */
    boolean Multiple() default false;

    String Dynamic() default "";
}
