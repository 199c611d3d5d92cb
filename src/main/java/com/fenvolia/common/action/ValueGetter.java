/*
 * Supplier-like call that takes no input and may throw any exception.
 */
package com.fenvolia.common.action;

/**
 * Returns a value when asked.
 */
public interface ValueGetter<T> {
    T call() throws Exception;
}
