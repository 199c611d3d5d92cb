/*
 * Two constructors pick the icon source: one sets a URI and the other a drawable resource id,
 * leaving the unused field at null or 0.
 */
package com.fenvolia.common.dialogs.list;

/**
 * A choice of an IconListDialog: an id, a name and an icon (a URI, or a drawable resource shown
 * at the list's icon size).
 */
public class IconListItem {
    /**
     * Kept so callers can tell which item was chosen; the dialog itself shows only the name and
     * icon.
     */
    private String id;
    private String name;
    private String iconUri;
    private int iconResId;

    public IconListItem(String id, String name, String iconUri) {
        this.id = id;
        this.name = name;
        this.iconUri = iconUri;
    }

    public IconListItem(String id, String name, int iconResId, int iconSize) {
        this.id = id;
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUri() {
        return iconUri;
    }

    public int getIconResId() {
        return iconResId;
    }
}
