/*
 * ArrayList of icon choices carrying two fixed row sizes that IconListDialog applies to every row:
 * iconSize as layout width and height, textSize through setTextSize.
 */
package com.fenvolia.common.dialogs.list;

import java.util.ArrayList;

/**
 * The choices of an IconListDialog, with the icon size (pixels) and text size (sp) of every row.
 */
public class IconListItems extends ArrayList<IconListItem> {
    private final int iconSize;
    private final int textSize;

    public IconListItems(int iconSize, int textSize) {
        this.iconSize = iconSize;
        this.textSize = textSize;
    }

    public int getIconSize() {
        return iconSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
