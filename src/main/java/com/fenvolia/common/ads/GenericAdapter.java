/*
 * Adapts a typed list to a ListView. Each row is a control view built by a factory, and item and
 * control hold references to each other so either can reach its partner. Deletions animate the
 * visible row, then remove the item and notify after the animation ends. The caller's list is
 * changed in place.
 */
package com.fenvolia.common.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenvolia.common.controls.ListController;
import com.fenvolia.common.controls.ControlFactory;
import com.fenvolia.common.items.ListItem;

import java.util.ArrayList;

public class GenericAdapter<TArrayList extends ArrayList<TItem>, TItem extends ListItem<TArrayList, TItem, TControl>, TControl extends ListController<TItem, TArrayList, TControl>> extends BaseAdapter implements AdapterListener<TArrayList, TItem> {
    private Activity context;
    private ControlFactory<TControl, TItem, TArrayList> controlFactory;
    private TArrayList list;
    private ListView listView;


    public GenericAdapter(Activity context, TArrayList list, ControlFactory<TControl, TItem, TArrayList> controlFactory, ListView listView) {
        this.context = context;
        this.list = list;
        this.controlFactory = controlFactory;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * remove and insert do not notify the ListView, so the caller triggers notifyDataSetChanged
     * after using them.
     */
    public void remove(TItem item) {
        list.remove(item);
    }

    public void insert(TItem item, int location) {
        list.add(location, item);
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end give 0. Otherwise the id is the hash of the item's adapter id,
        // for example an AdItem's package name.
        if (list.size() > position) {
            TItem item = list.get(position);
            return item.getAdapterItemId().hashCode();
        } else
            return 0;
    }

    private View getChildAtList(int i) {
        // ListView children cover only the visible rows, so a list index is shifted by the first
        // visible position: index 12 with row 10 at the top is child 2.
        return listView.getChildAt(i - listView.getFirstVisiblePosition());
    }

    @Override
    public void deleteItem(TItem item) {
        int index = list.indexOf(item);
        // Items not in the list are ignored.
        if (index >= 0) deleteItem(index);
    }

    public void deleteItem(int index) {
        final TItem item = list.get(index);
        final Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
        animation.setDuration(500);
        getChildAtList(index).startAnimation(animation);
        // remove the item and refresh the list once the slide-out animation has finished, so the
        // list view never sees the data change without a notification
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The inner runOnUiThread keeps the removal and the notification on the UI thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.remove(item);
                        notifyDataSetChanged();
                    }
                });
            }
        }, animation.getDuration());
    }

    public void deleteAllItems() {
        int size = list.size();
        // This always removes the head, so a list of three is emptied by three removals of index
        // 0. The single notification follows on the UI thread.
        for (int i = 0; i < size; i++) {
            list.remove(0);
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a recycled view, a new control is created with the item already attached. A
        // recycled view is cast back to the control type, then relinked both ways and repopulated
        // for the new position.
        if (convertView == null) {
            TItem item = list.get(position);
            TControl control = controlFactory.create(context, item, this);
            item.setControl(control);
            return control;
        } else {
            TControl control = (TControl) convertView;
            TItem item = list.get(position);
            item.setControl(control);
            control.setItem(item);
            control.populateControl(item);
            return convertView;
        }
    }

    public TArrayList getList() {
        return list;
    }
}
