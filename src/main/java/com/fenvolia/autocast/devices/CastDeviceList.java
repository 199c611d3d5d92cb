/*
 * A list of saved Cast devices, with a helper that rewrites every stored row so that one device is
 * the favourite.
 */
package com.fenvolia.autocast.devices;

import android.content.Context;

import java.util.ArrayList;

public class CastDeviceList extends ArrayList<CastDevice2> {

    /**
     * The favourite is the one saved device marked default: marking one unmarks all the others.
     */
    public static void setFavourite(Context context, CastDevice2 favourite) {
        CastDeviceManager manager = CastDeviceManager.getInstance(context);
        for (CastDevice2 device : manager.selectAll()) {
            // Devices are matched by id, so the favourite need not be the stored object. Every row
            // is written back, even unchanged ones, and an id that matches no saved device leaves
            // every device unmarked.
            device.setDefault(device.getId().equals(favourite.getId()));
            manager.update(device);
        }
    }
}
