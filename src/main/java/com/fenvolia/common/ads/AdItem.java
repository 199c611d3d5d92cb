/*
 * Holds one ad's name, description, package name and icon URL as parsed by AdList, and exposes its
 * bound control as the image control.
 */
package com.fenvolia.common.ads;

import com.fenvolia.common.items.ImageControl;
import com.fenvolia.common.items.ImageItem;
import com.fenvolia.common.items.ListItem;

public class AdItem extends ListItem<AdList, AdItem, AdControl> implements ImageItem {
    private String name;
    private String description;
    private String packageName;
    private String iconUrl;

    /**
     * The package name is the adapter identity, so GenericAdapter derives the row id from its
     * hash. Two ads with the same package get the same id.
     */
    @Override
    public Object getAdapterItemId() {
        return getPackageName();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    /**
     * AdControl implements ImageControl, so the bound control serves directly as the image
     * control.
     */
    @Override
    public ImageControl getImageControl() {
        return this.getControl();
    }
}
