package com.fenvolia.icon;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.ads.GenericAdapter;
import com.fenvolia.common.views.ViewFactory;

/**
 * Only fixes the generic types for icon rows. It adds no behaviour of its own.
 */
public class IconListAdapter extends GenericAdapter<DrawableIconList, IconItem, IconView> {
    public IconListAdapter(Activity activity, DrawableIconList list, ViewFactory<IconView, IconItem, DrawableIconList> viewFactory, ListView listView) {
        super(activity, list, viewFactory, listView);
    }
}
