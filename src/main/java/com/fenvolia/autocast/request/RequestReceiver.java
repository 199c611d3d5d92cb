/*
 * A request carrying a string map, exposed to Tasker as two list variables, keys and values.
 */
package com.fenvolia.autocast.request;

import com.fenvolia.common.tasker.TaskerVariable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class RequestReceiver extends Request {
    private HashMap<String, String> values;

    public Set<String> getKeySet() {
        return values.keySet();
    }

    @TaskerVariable(Name = "keys", Label = "List of keys", Multiple = true)
    public String[] getKeys() {
        return getKeySet().toArray(new String[getKeySet().size()]);
    }

    /**
     * Keys and values come from the same unchanged HashMap, so the item at each index here matches
     * the key at the same index of getKeys.
     */
    @TaskerVariable(Name = "values", Label = "List of values", Multiple = true)
    public String[] getValueArray() {
        return getValueCollection().toArray(new String[getValueCollection().size()]);
    }

    public Collection<String> getValueCollection() {
        return values.values();
    }

    public HashMap<String, String> getValues() {
        return values;
    }

    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }
}
