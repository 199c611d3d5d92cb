package com.fenvolia.common.db;

import com.fenvolia.common.controls.ListController;
import com.fenvolia.common.items.ListItem;

import java.util.ArrayList;

/**
 * An item stored in a database table and listed by ActivityDbList.
 */
public abstract class DbItem<TArrayList extends ArrayList<TItem>, TItem extends DbItem<TArrayList, TItem, TControl>, TControl extends ListController<TItem, TArrayList, TControl>> extends ListItem<TArrayList, TItem, TControl> {
}
