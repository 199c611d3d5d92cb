/*
 * Base LinearLayout for list rows: the constructor inflates the subclass's layout into itself,
 * stores the item, then lets the subclass fill the views.
 */
package com.fenvolia.common.controls;

import android.app.Activity;
import android.widget.LinearLayout;

import com.fenvolia.common.ads.AdapterListener;
import com.fenvolia.common.items.ListItem;

import java.util.ArrayList;

/**
 * The row view of a list item: inflates getLayoutResId() and fills it with populateControl.
 */
public abstract class ListController<TItem extends ListItem<TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>, TControl extends ListController<TItem, TArrayList, TControl>> extends LinearLayout {
    protected Activity context;
    protected AdapterListener<TArrayList, TItem> list;
    private TItem item;

    public ListController(Activity context, TItem item, AdapterListener<TArrayList, TItem> list) {
        super(context);
        this.context = context;
        this.list = list;
        // Inflation must come before populateControl so the subclass can find its views;
        // getLayoutResId runs during construction, before subclass fields are set, so it must not
        // rely on them.
        inflate(context, getLayoutResId(), this);
        setItem(item);
        populateControl(item);
    }

    protected abstract int getLayoutResId();

    public abstract void populateControl(TItem item);

    public TItem getItem() {
        return item;
    }

    public void setItem(TItem item) {
        this.item = item;
    }
}
