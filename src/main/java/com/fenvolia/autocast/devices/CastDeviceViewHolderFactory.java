/*
 * Lets a generic list build one CastDeviceViewHolder for each device, passing on the activity, the
 * device and the list's adapter listener.
 */
package com.fenvolia.autocast.devices;

import android.app.Activity;

import com.fenvolia.common.ads.AdapterListener;
import com.fenvolia.common.controls.ControlFactory;

public class CastDeviceViewHolderFactory implements ControlFactory<CastDeviceViewHolder, CastDevice2, CastDeviceList> {

    @Override
    public CastDeviceViewHolder create(Activity context, CastDevice2 item, AdapterListener<CastDeviceList, CastDevice2> list) {
        return new CastDeviceViewHolder(context, item, list);
    }
}
