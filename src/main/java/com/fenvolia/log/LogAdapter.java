/*
 * Uses the platform single-text row layout and overrides only the text, so row inflation and
 * recycling stay with ArrayAdapter.
 */
package com.fenvolia.log;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shows the logs of a category in the log list, one formatted line each.
 */
public class LogAdapter extends ArrayAdapter<LogEntry> {
    private final LogItemFormatter formatter;

    public LogAdapter(Context context, LogList logs, LogItemFormatter formatter, ListView listView) {
        // ArrayAdapter keeps the given LogList itself, so changes to that list show after
        // notifyDataSetChanged.
        super(context, android.R.layout.simple_list_item_1, logs);
        this.formatter = formatter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_list_item_1 is a TextView; super fills it with toString,
        // which the formatter's text then replaces.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(formatter.format(getItem(position)));
        return view;
    }
}
