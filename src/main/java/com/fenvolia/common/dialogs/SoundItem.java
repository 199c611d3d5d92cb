/*
 * Pairs a stored value with its display name; both are set only by the constructor.
 */
package com.fenvolia.common.dialogs;

/**
 * A choice of a list dialog: the value it stands for and the name shown.
 */
public class SoundItem {
    private String value;
    private String name;

    public SoundItem(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
