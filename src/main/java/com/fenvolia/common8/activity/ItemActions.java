/*
 * A list of actions rebuilt on every show. It is cleared, the provider adds actions through
 * add(order, title, action), the actions are sorted by order, and their titles become the dialog
 * items. The index the user picks maps back to the same sorted list, so the title shown and the
 * action run always match.
 */
package com.fenvolia.common8.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The actions of a list item, asked from the provider each time they are shown; onDone runs after
 * the chosen action.
 */
public class ItemActions<TDao, TAdapter, TArrayList, TItem, TViewHolder> extends ArrayList<ItemAction<TDao, TAdapter, TArrayList, TItem, TViewHolder>> {
    private final ItemActionsProvider<TDao, TAdapter, TArrayList, TItem, TViewHolder> provider;
    private final Runnable onDone;

    public ItemActions(ItemActionsProvider<TDao, TAdapter, TArrayList, TItem, TViewHolder> provider, Runnable onDone) {
        this.provider = provider;
        this.onDone = onDone;
    }

    /**
     * Writes order and title into the action object itself, so adding the same object twice leaves
     * both entries with the last order and title.
     */
    public void add(int order, String title, ItemAction<TDao, TAdapter, TArrayList, TItem, TViewHolder> action) {
        action.order = order;
        action.title = title;
        add(action);
    }

    /**
     * Lists the item's actions in a dialog, lowest order first, and runs the one chosen.
     */
    public void show(final Context context, final TItem item) {
        // Clearing first drops the previous show's actions, so each dialog reflects the provider's
        // answer for this item only.
        clear();
        provider.addActions(this, item);
        // Sorts in place. Collections.sort is stable, so equal orders keep the order the provider
        // added them in; e.g. orders 2, 0, 1 are listed as 0, 1, 2.
        Collections.sort(this, new Comparator<ItemAction>() {
            @Override
            public int compare(ItemAction a, ItemAction b) {
                return a.order - b.order;
            }
        });
        // Titles are read after sorting, so the dialog's which index equals the list index.
        String[] titles = new String[size()];
        for (int i = 0; i < size(); i++) {
            titles[i] = get(i).title;
        }
        new AlertDialog.Builder(context)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        get(which).run(context, item);
                        // Runs after the chosen action returns; in ActivityDbList this reloads the
                        // list.
                        onDone.run();
                    }
                })
                .show();
    }
}
