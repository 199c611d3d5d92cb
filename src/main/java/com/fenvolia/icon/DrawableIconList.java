/*
 * Icon list filled from the platform's android.R.drawable class, each static field becoming a
 * named icon.
 */
package com.fenvolia.icon;

import android.R;

public class DrawableIconList extends IconListBase {
    @Override
    public Class<R.drawable> getResourceClass() {
        return R.drawable.class;
    }

    public DrawableIconList() {
    }

    public DrawableIconList(int resourceId, String name) {
        super(resourceId,name);
    }
}
