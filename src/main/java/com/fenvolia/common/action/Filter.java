/*
 * Single-input function whose call may throw any checked exception.
 */
package com.fenvolia.common.action;

/**
 * Maps an input to an output (a Boolean output selects items).
 */
public interface Filter<TInput, TOutput> {
    TOutput call(TInput input) throws Exception;
}
