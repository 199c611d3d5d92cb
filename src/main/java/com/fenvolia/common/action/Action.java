/*
 * Callback-style interface that takes a single value and returns nothing.
 */
package com.fenvolia.common.action;

/**
 * Runs with one value.
 */
public interface Action<T> {
    void run(T value);
}
