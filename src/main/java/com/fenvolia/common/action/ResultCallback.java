package com.fenvolia.common.action;

/**
 * Receives a result; usable wherever an {@link Action} or a {@link Callback} is taken.
 */
public interface ResultCallback<T> extends Action<T>, Callback<T> {
}
