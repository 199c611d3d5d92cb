/*
 * Shows one ad row. The layout resource supplies the name, description and icon views, and bind
 * fills them from an AdItem, loading the icon URL through the shared Picasso instance.
 */
package com.fenvolia.common.ads;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolia.common.CommonResources;
import com.fenvolia.common.controls.ItemControl;
import com.fenvolia.common.items.ImageControl;
import com.fenvolia.common.items.ListItem;
import com.fenvolia.common.web.ImageManager;

public class AdControl extends ItemControl implements ImageControl {
    @Override
    public void populateControl(ListItem item) {
        // Because of this cast, the control accepts only AdItem instances; any other ListItem
        // throws ClassCastException.
        bind((AdItem) item);
    }

    public AdControl(Activity context, AdItem item, AdapterListener<AdList, AdItem> adapter) {
        super(context, item, adapter);
    }

    @Override
    protected int getLayoutResId() {
        return CommonResources.layout.control_ad;
    }

    /**
     * The views are looked up on every call, so a recycled control is refilled in place for
     * whichever ad it now shows.
     */
    public void bind(final AdItem ad) {
        TextView textViewDesc = (TextView) findViewById(CommonResources.id.textViewDesc);
        ImageView imageView = (ImageView) findViewById(CommonResources.id.imageViewIcon);
        TextView textViewName = (TextView) findViewById(CommonResources.id.textViewName);
        textViewDesc.setText(ad.getDescription());
        ImageManager.getPicasso().load(ad.getIconUrl()).into(imageView);
        textViewName.setText(ad.getName());
    }

    @Override
    public ImageView getImageView() {
        return (ImageView) findViewById(CommonResources.id.imageViewIcon);
    }

}
