package com.fenvolia.common.action;

/**
 * A runnable that takes one parameter; usable as a {@link Callback}.
 */
public interface ParamRunnable<T> extends Callback<T> {
}
