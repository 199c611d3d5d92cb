/*
 * Holds one selectable icon, a drawable resource id paired with a display name, and decides which
 * drawable id is actually shown. getIconResId loads the resource once and keeps its id only for
 * bitmap or vector drawables. It caches that outcome, and anything else falls back to the launcher
 * icon.
 */
package com.fenvolia.icon;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import com.fenvolia.common.App;
import com.fenvolia.common.CommonResources;
import com.fenvolia.common.items.BaseItem;
import com.fenvolia.common8.AndroidVersion;

public class IconItem extends BaseItem<DrawableIconList, IconItem, IconView> {
    private int resourceId;
    private Integer resolvedIcon;

    private String name;
    public IconItem(final int resourceId) {
        // Without a name, the app's name string is used.
        this(resourceId, App.getInstance().getString(CommonResources.string.app_name));
    }
    public IconItem(int resourceId, String name) {
        this.setResourceId(resourceId);
        this.setName(name);
    }

    public int getIconResId() {
        App app = App.getInstance();
        // Before the app instance exists the raw id is returned and nothing is cached, so
        // resolution is retried on the next call.
        if (app == null) return resourceId;
        if (resolvedIcon == null) {
            Drawable drawable = null;
            try {
                // The two-argument getDrawable is used from Lollipop on; a missing id such as 0
                // throws, is swallowed, and leaves drawable null.
                drawable = AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP) ? app.getResources().getDrawable(resourceId, null) : app.getResources().getDrawable(resourceId);
            } catch (Throwable e) {}
            // Only bitmap and vector drawables are used; anything else falls back to the launcher icon
            Integer id = CommonResources.drawable.ic_launcher;
            if (drawable == null)
                id = CommonResources.drawable.ic_launcher;
            else if (drawable instanceof BitmapDrawable || (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP) && drawable instanceof VectorDrawable) )
                id = resourceId;
            resolvedIcon = id;
        }
        if (resolvedIcon == null || resolvedIcon == 0)
            return CommonResources.drawable.ic_launcher;
        else
            return resolvedIcon;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public Object getAdapterItemId() {
        // The adapter id is the resource id, not the name.
        return resourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
