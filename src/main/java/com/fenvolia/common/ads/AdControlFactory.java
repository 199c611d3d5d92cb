/*
 * Creates AdControl rows for the adapter. The untyped create entry point casts the item to AdItem
 * and delegates to the typed createControl.
 */
package com.fenvolia.common.ads;

import android.app.Activity;

import com.fenvolia.common.controls.ItemControl;
import com.fenvolia.common.controls.ItemControlFactory;
import com.fenvolia.common.items.ListItem;

public class AdControlFactory implements ItemControlFactory {
    @Override
    public ItemControl create(Activity context, ListItem item, AdapterListener adapter) {
        // An item that is not an AdItem fails here with ClassCastException.
        return createControl(context, (AdItem) item, adapter);
    }


    public AdControl createControl(Activity context, AdItem item, AdapterListener<AdList, AdItem> adapterListener) {
        return new AdControl(context, item, adapterListener);
    }
}
