/*
 * Choice item that always passes a null icon URI and carries a drawable resource and a nullable
 * width instead.
 */
package com.fenvolia.common.dialogs.model;

import com.fenvolia.common.dialogs.choice.ChoiceItem;

/**
 * A list option with an icon resource shown at the given width.
 */
public class DialogListItem extends ChoiceItem {
    private final int iconRes;
    /**
     * Integer rather than int, so it may be null.
     */
    private final Integer width;

    public DialogListItem(String id, String label, int iconRes, Integer width) {
        super(id, label, null);
        this.iconRes = iconRes;
        this.width = width;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Integer getWidth() {
        return width;
    }
}
