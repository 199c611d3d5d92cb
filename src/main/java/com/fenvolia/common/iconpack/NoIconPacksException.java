/*
 * Checked exception with a fixed message that marks an empty icon-pack lookup.
 */
package com.fenvolia.common.iconpack;

/**
 * No icon pack is installed.
 */
public class NoIconPacksException extends Exception {
    public NoIconPacksException() {
        super("No icon packs installed");
    }
}
