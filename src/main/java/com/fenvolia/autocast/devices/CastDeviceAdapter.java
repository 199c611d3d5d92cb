/*
 * Binds saved Cast devices to a list through the shared DbItemAdapter, passing along the view
 * holder factory and the item actions that act on the device manager.
 */
package com.fenvolia.autocast.devices;

import android.app.Activity;

import com.fenvolia.common.adapters.DbItemAdapter;
import com.fenvolia.common8.activity.ItemActions;

public class CastDeviceAdapter extends DbItemAdapter<CastDeviceList, CastDevice2, CastDeviceViewHolder> {

    public CastDeviceAdapter(Activity context, CastDeviceList list, CastDeviceViewHolderFactory factory, ItemActions<CastDeviceManager, CastDeviceAdapter, CastDeviceList, CastDevice2, CastDeviceViewHolder> itemActions) {
        super(context, list, factory, itemActions);
    }
}
