/*
 * One value entry for RequestSetValues, with an id, a single string value and an optional list of
 * values, all set by chained calls.
 */
package com.fenvolia.autocast.request;

import java.util.ArrayList;

public class ValueToSet extends RequestBase {
    private ArrayList<String> values;
    private String id;
    private String value;

    public ValueToSet addValue(String value1) {
        getValues().add(value1);
        return this;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * Created on first use, so addValue works without an earlier setValues and this never returns
     * null.
     */
    public ArrayList<String> getValues() {
        if (values == null) {
            values = new ArrayList<>();
        }
        return values;
    }

    public ValueToSet setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Stored as "true" or "false".
     */
    public ValueToSet setValue(boolean value) {
        this.value = Boolean.toString(value);
        return this;
    }

    public ValueToSet setValue(String value) {
        this.value = value;
        return this;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }
}
