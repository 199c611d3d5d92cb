/*
 * Single-method consumer of one typed value that returns nothing.
 */
package com.fenvolia.common.action;

/**
 * Receives one value.
 */
public interface Callback<T> {
    void run(T value);
}
