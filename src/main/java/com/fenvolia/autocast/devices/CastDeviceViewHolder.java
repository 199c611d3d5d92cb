/*
 * Shows one saved Cast device as a list row, and populateControl fills the row from the device.
 */
package com.fenvolia.autocast.devices;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolia.autocast.R;
import com.fenvolia.common.ads.AdapterListener;
import com.fenvolia.common.controls.ListController;

/**
 * Row of one saved Cast device: name, IP address and a mark on the favourite.
 */
public class CastDeviceViewHolder extends ListController<CastDevice2, CastDeviceList, CastDeviceViewHolder> {

    public CastDeviceViewHolder(Activity context, CastDevice2 item, AdapterListener<CastDeviceList, CastDevice2> list) {
        super(context, item, list);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.control_cast_device;
    }

    @Override
    public void populateControl(CastDevice2 item) {
        ((TextView) findViewById(R.id.textViewName)).setText(item.getName());
        ((TextView) findViewById(R.id.textViewDetails)).setText(item.getIpAddress());
        // INVISIBLE rather than GONE keeps the mark's space, so names line up in rows with and
        // without the mark.
        findViewById(R.id.textViewFavourite).setVisibility(item.isDefault() ? VISIBLE : INVISIBLE);
    }
}
