/*
 * List row showing one icon's image and name, with a selected flag exposed through Checkable so
 * list choice handling and the adapter factory can read and set it.
 */
package com.fenvolia.icon;

import android.app.Activity;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolia.common.CommonResources;
import com.fenvolia.common.ads.AdapterListener;
import com.fenvolia.common.items.BaseItem;
import com.fenvolia.common.views.ControlView;

public class IconView extends ControlView implements Checkable {
    /**
     * Only stored here; changing it does not redraw the row in this class.
     */
    private boolean selected;

    @Override
    public void populateControl(BaseItem item) {
        // Casts, so only an IconItem may be bound.
        this.bindIcon((IconItem) item);
    }

    public IconView(Activity context, IconItem item, AdapterListener<DrawableIconList, IconItem> adapterValuesListener) {
        super(context, item, adapterValuesListener);
    }

    @Override
    protected int getLayoutResId() {
        return CommonResources.layout.control_system_icon;
    }

    public void bindIcon(IconItem icon) {
        // Both views are looked up in the row layout on every bind; the image uses the resolved
        // id, so unusable drawables show the launcher icon.
        ImageView iconImage = (ImageView) findViewById(CommonResources.id.imageViewIcon);
        iconImage.setImageResource(icon.getIconResId());
        TextView iconName = (TextView) findViewById(CommonResources.id.textViewIconName);
        iconName.setText(icon.getName());
    }

    @Override
    public boolean isChecked() {
        return isIconSelected();
    }

    @Override
    public void setChecked(boolean checked) {
        setSelectedIcon(checked);
    }

    @Override
    public void toggle() {
        setSelectedIcon(!isIconSelected());
    }

    public boolean isIconSelected() {
        return selected;
    }

    public void setSelectedIcon(boolean selected) {
        this.selected = selected;
    }
}
