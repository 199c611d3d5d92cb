/*
 * Two abstract overloads, differing only in argument type, that convert between T and text.
 */
package com.fenvolia.common.tasker.dynamic.editor;

/**
 * Converts a value of an input type to the text stored for Tasker and back, lists joined by the
 * separator.
 */
public abstract class StringConverter<T> {
    public abstract String convert(T value, String separator);

    public abstract T convert(String value, String separator);
}
