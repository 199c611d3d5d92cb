/*
 * An action run on one item. The type parameters only match it to ItemActions and
 * ItemActionsProvider; run itself uses just the item.
 */
package com.fenvolia.common8.activity;

import android.content.Context;

/**
 * One action offered on a list item; ItemActions.add gives it its order and title.
 */
public abstract class ItemAction<TDao, TAdapter, TArrayList, TItem, TViewHolder> {
    /**
     * Sort key for ItemActions.show; lower values are listed first.
     */
    int order;
    String title;

    public abstract void run(Context context, TItem item);
}
