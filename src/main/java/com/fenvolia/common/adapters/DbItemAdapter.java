/*
 * Adapts a typed item list to a ListView: counts and lookups read the list directly, each row is
 * built by the ControlFactory with this adapter passed as the listener, and deleting an item
 * removes it and redraws.
 */
package com.fenvolia.common.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvolia.common.R;
import com.fenvolia.common.ads.AdapterListener;
import com.fenvolia.common.controls.ControlFactory;
import com.fenvolia.common8.activity.ItemActions;

import java.util.ArrayList;

/**
 * Shows the items of an ActivityDbList, one row view made by the factory for each; the row's
 * actions button shows the item's actions.
 */
public class DbItemAdapter<TArrayList extends ArrayList<TItem>, TItem, TViewHolder extends View> extends BaseAdapter implements AdapterListener<TArrayList, TItem> {
    private final Activity context;
    private final TArrayList list;
    private final ControlFactory<TViewHolder, TItem, TArrayList> factory;
    private final ItemActions<?, ?, ?, TItem, ?> itemActions;

    public DbItemAdapter(Activity context, TArrayList list, ControlFactory<TViewHolder, TItem, TArrayList> factory, ItemActions<?, ?, ?, TItem, ?> itemActions) {
        this.context = context;
        this.list = list;
        this.factory = factory;
        this.itemActions = itemActions;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured as final so the click handler below keeps this row's item.
        final TItem item = list.get(position);
        // The row view comes from the factory on each call, with this adapter as its listener so
        // the row can delete its own item.
        TViewHolder view = factory.create(context, item, this);
        view.findViewById(R.id.buttonItemActions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemActions.show(context, item);
            }
        });
        return view;
    }

    @Override
    public void deleteItem(TItem item) {
        // remove uses the item's equals, so only the first equal item goes; notifyDataSetChanged
        // then redraws the list.
        list.remove(item);
        notifyDataSetChanged();
    }
}
