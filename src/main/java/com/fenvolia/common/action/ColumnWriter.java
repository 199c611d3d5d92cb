/*
 * One-method hook that receives a parameter and returns nothing.
 */
package com.fenvolia.common.action;

/**
 * Writes columns into the given builder.
 */
public interface ColumnWriter<T> {
    void run(T param);
}
