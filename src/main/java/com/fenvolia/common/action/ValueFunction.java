/*
 * Single-input function whose call may throw any checked exception.
 */
package com.fenvolia.common.action;

/**
 * Computes a value from an input.
 */
public interface ValueFunction<TInput, TOutput> {
    TOutput call(TInput input) throws Exception;
}
