/*
 * Shows a list dialog backed by an adapter that always reads the current items field, so
 * updateItems can swap the whole list and redraw the open dialog. Each row inflates
 * icon_list_item, applies the list's text and icon sizes, and loads its icon through Picasso from
 * a URI or from a drawable resource. Taps report the item at that position in the current list.
 */
package com.fenvolia.common.dialogs.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolia.common.R;
import com.fenvolia.common.action.ResultCallback;
import com.squareup.picasso.Picasso;

/**
 * A dialog listing IconListItems; the items can be replaced while it is open. The callback gets
 * the chosen item, or null when the dialog is cancelled.
 */
public class IconListDialog {
    private final Context context;
    private IconListItems items;
    private BaseAdapter adapter;

    public IconListDialog(Context context) {
        this.context = context;
    }

    public void show(String title, IconListItems items, final ResultCallback<IconListItem> callback) {
        this.items = items;
        // The adapter reads IconListDialog.this.items rather than the parameter, so later
        // replacements are seen.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return IconListDialog.this.items.size();
            }

            @Override
            public Object getItem(int position) {
                return IconListDialog.this.items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Read once into a local, so the item and its sizes come from the same list.
                IconListItems items = IconListDialog.this.items;
                IconListItem item = items.get(position);
                // A fresh row is inflated on each call; parent is passed but not attached, so the
                // right layout params are created.
                View view = LayoutInflater.from(context).inflate(R.layout.icon_list_item, parent, false);
                TextView textView = (TextView) view.findViewById(R.id.textViewName);
                textView.setText(item.getName());
                textView.setTextSize(items.getTextSize());
                ImageView imageView = (ImageView) view.findViewById(R.id.imageViewIcon);
                // Sizes come from the list, not from the item, so every row's icon is the same
                // square size in pixels.
                imageView.getLayoutParams().width = items.getIconSize();
                imageView.getLayoutParams().height = items.getIconSize();
                // Items built with the resource constructor have a null URI and take the else
                // branch.
                if (item.getIconUri() != null)
                    Picasso.with(context).load(item.getIconUri()).into(imageView);
                else
                    imageView.setImageResource(item.getIconResId());
                return view;
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.run(IconListDialog.this.items.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.run(null);
                    }
                })
                .show();
    }

    /**
     * Must follow show, which creates the adapter; before that call, adapter is null.
     */
    public void updateItems(IconListItems items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }
}
