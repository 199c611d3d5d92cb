/*
 * A list row uses this callback to ask its adapter to delete items or refresh.
 */
package com.fenvolia.common.ads;

import java.util.ArrayList;

public interface AdapterListener<TArrayList extends ArrayList<TItem>, TItem> {
    void deleteItem(final TItem item);

    void notifyDataSetChanged();
}
