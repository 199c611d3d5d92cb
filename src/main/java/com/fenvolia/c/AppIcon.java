/*
 * Pairs a drawable resource id with an optional description; the one-argument constructor leaves
 * the description null.
 */
package com.fenvolia.c;

/**
 * A notification icon: a drawable resource id and a description of it.
 */
public class AppIcon {
    private int resId;
    private String description;

    public AppIcon(int resId) {
        this(resId, null);
    }

    public AppIcon(int resId, String description) {
        this.resId = resId;
        this.description = description;
    }

    public int getResId() {
        return resId;
    }
}
