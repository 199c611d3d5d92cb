/*
 * Two-argument function that may throw any checked exception to its caller.
 */
package com.fenvolia.common.action;

/**
 * Computes a value from two inputs (a context and an intent).
 */
public interface ContextIntentFunction<TFirst, TSecond, TOutput> {
    TOutput call(TFirst first, TSecond second) throws Exception;
}
