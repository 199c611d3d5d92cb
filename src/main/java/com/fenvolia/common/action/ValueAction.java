/*
 * Raw Callback whose run takes Object, so any value is accepted.
 */
package com.fenvolia.common.action;

/**
 * Runs with one untyped value; usable as any {@link Callback}.
 */
@SuppressWarnings("rawtypes")
public interface ValueAction extends Callback {
    void run(Object value);
}
