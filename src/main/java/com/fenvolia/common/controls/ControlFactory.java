/*
 * Builds one row control per item, given the activity and the listener through which the row can
 * act on its list.
 */
package com.fenvolia.common.controls;

import android.app.Activity;

import com.fenvolia.common.ads.AdapterListener;

import java.util.ArrayList;

/**
 * Makes the row control of one item.
 */
public interface ControlFactory<TControl, TItem, TArrayList extends ArrayList<TItem>> {
    TControl create(Activity context, TItem item, AdapterListener<TArrayList, TItem> list);
}
