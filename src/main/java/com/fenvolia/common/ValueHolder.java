/*
 * Holds one mutable reference that several parties read and write; a null value counts as no
 * value.
 */
package com.fenvolia.common;

/**
 * A box for a value that is set later, shared by whoever holds the box.
 */
public class ValueHolder<T> {
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    public boolean hasValue() {
        return value != null;
    }
}
