/*
 * Called by ItemActions.show each time the dialog opens; an implementation calls actions.add, with
 * an order and a title, for every action that applies to the item.
 */
package com.fenvolia.common8.activity;

/**
 * Adds the actions offered on one item.
 */
public interface ItemActionsProvider<TDao, TAdapter, TArrayList, TItem, TViewHolder> {
    void addActions(ItemActions<TDao, TAdapter, TArrayList, TItem, TViewHolder> actions, TItem item);
}
