/*
 * Always carries the fixed message "Cancelled"; callers tell it apart by its type.
 */
package com.fenvolia.reactive.rx.errors;

/**
 * The user closed or cancelled a dialog; not an error to report.
 */
public class CancelledException extends Exception {
    public CancelledException() {
        super("Cancelled");
    }
}
