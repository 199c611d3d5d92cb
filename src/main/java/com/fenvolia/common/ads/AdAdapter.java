/*
 * Binds an AdList to a ListView by fixing GenericAdapter's type parameters to the ad item and
 * control types. It adds no behavior of its own.
 */
package com.fenvolia.common.ads;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.controls.ItemControlFactory;

public class AdAdapter extends GenericAdapter<AdList, AdItem, AdControl> {
    public AdAdapter(Activity context, AdList list, ItemControlFactory<AdControl, AdItem, AdList> controlFactory, ListView listView) {
        super(context, list, controlFactory, listView);
    }
}
