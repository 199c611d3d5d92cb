/*
 * Base screen for a list of database items. A subclass supplies the Dao, the adapter, the type
 * name, and what add and row clicks do. onCreate wires the list and the add button, then fills the
 * list. refreshList rebuilds the adapter from scratch, which is how changes become visible, and
 * getItemActions ties the subclass's provider to that refresh, so the list reloads after any
 * chosen action.
 */
package com.fenvolia.common8.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fenvolia.common.R;
import com.fenvolia.common.adapters.DbItemAdapter;
import com.fenvolia.common.db.DbItem;
import com.fenvolia.common8.db.Dao;

/**
 * Lists the items of a Dao with an add button; clicking a row opens the item, and each row's
 * actions button offers the provider's actions.
 */
public abstract class ActivityDbList extends Activity {
    /**
     * Set to this at the start of onCreate; null before then.
     */
    protected Activity context;
    /**
     * Made once in onCreate, before the list is first filled, so instantiateAdapter may use it.
     */
    protected Dao dao;
    /**
     * Replaced, not updated, by every refreshList; row clicks read whichever adapter is current.
     */
    protected DbItemAdapter adapter;
    protected ListView listView;

    protected abstract Dao instantiateDao();

    protected abstract DbItemAdapter instantiateAdapter();

    protected abstract String getItemTypeName();

    protected abstract void addItem();

    protected abstract void onItemClick(DbItem item);

    protected abstract boolean isLiteNoTrial();

    protected abstract ItemActionsProvider getItemActionsProvider();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout must contain listView and buttonAdd, since the casts and listener calls below
        // use both.
        setContentView(R.layout.activity_db_list);
        dao = instantiateDao();
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter field at click time, so after a refresh the new adapter's item
                // is used; the adapter's items must be DbItem for the cast.
                ActivityDbList.this.onItemClick((DbItem) adapter.getItem(position));
            }
        });
        Button buttonAdd = (Button) findViewById(R.id.buttonAdd);
        // The label is "Add " plus the type name, e.g. "Add Task" for a type name of "Task".
        buttonAdd.setText("Add " + getItemTypeName());
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem();
            }
        });
        // Runs last, because it calls instantiateAdapter, which may need dao, and setAdapter needs
        // listView already found.
        refreshList();
    }

    /**
     * Builds a new adapter and sets it, discarding the old one; this is the whole refresh, so
     * instantiateAdapter must read current data.
     */
    protected void refreshList() {
        adapter = instantiateAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Each call makes a fresh ItemActions whose onDone refreshes this list after the chosen action
     * has run.
     */
    protected ItemActions getItemActions() {
        return new ItemActions(getItemActionsProvider(), new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }

    /**
     * Shows the item's toString in a plain dialog titled with the type name; OK only closes it.
     */
    protected void showItem(DbItem item) {
        new AlertDialog.Builder(context)
                .setTitle(getItemTypeName())
                .setMessage(item.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
