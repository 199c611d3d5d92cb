/*
 * Builds an IconView for each icon row and marks as selected the one whose name equals the name
 * given at construction, so the current choice shows as checked when the list is drawn.
 */
package com.fenvolia.icon;

import android.app.Activity;

import com.fenvolia.common.ads.AdapterListener;
import com.fenvolia.common.items.BaseItem;
import com.fenvolia.common.views.ControlView;
import com.fenvolia.common.views.ViewFactory;

public class IconAdapterFactory implements ViewFactory {
    private String defaultIconName;

    @Override
    public ControlView create(Activity context, BaseItem item, AdapterListener adapterValuesListener) {
        // Casts to IconItem, so any other item type throws ClassCastException.
        return createIconView(context, (IconItem) item, adapterValuesListener);
    }

    public IconView createIconView(Activity context, IconItem item, AdapterListener<DrawableIconList, IconItem> adapterValuesListener) {
        IconView iconView =  new IconView(context, item, adapterValuesListener);
        if (defaultIconName.equals(item.getName())) iconView.setSelectedIcon(true);
        return iconView;
    }

    public IconAdapterFactory(String defaultIconName) {
        this.defaultIconName = defaultIconName;
    }
}
