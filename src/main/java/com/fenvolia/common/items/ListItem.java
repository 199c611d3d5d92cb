/*
 * Base of list and table items. The three type parameters tie an item to its own list class and
 * controller type, so subclasses get typed getters without casts.
 */
package com.fenvolia.common.items;

import com.fenvolia.common.controls.ListController;

import java.util.ArrayList;

/**
 * An item of a list (and of a SQLiteTableHelper table): an id, a name and the control showing it.
 */
public abstract class ListItem<TArrayList extends ArrayList<TItem>, TItem extends ListItem<TArrayList, TItem, TControl>, TControl extends ListController<TItem, TArrayList, TControl>> {
    private String id;
    private String name;
    private TControl control;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the id unless a subclass overrides it, so two items with equal ids give equal
     * adapter ids.
     */
    public Object getAdapterItemId() {
        return getId();
    }

    public TControl getControl() {
        return control;
    }

    /**
     * The control is not part of any stored row; it is only held here.
     */
    public void setControl(TControl control) {
        this.control = control;
    }
}
