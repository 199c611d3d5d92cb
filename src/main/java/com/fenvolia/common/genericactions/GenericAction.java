/*
 * Base of deferred actions: each instance carries an id, and optionally the extras of the intent
 * that delivered it, while subclasses supply execute.
 */
package com.fenvolia.common.genericactions;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * Something to do later, e.g. when a notification or its button is clicked. It travels as JSON
 * (its class name and fields) to ServiceGenericActions, which runs execute.
 */
public abstract class GenericAction {
    /**
     * A fresh random UUID per instance; setId can replace it, for example to keep the id of an
     * action that was read back.
     */
    private String id = UUID.randomUUID().toString();
    /**
     * The transient modifier keeps the Bundle out of the serialized form, so an action read back
     * has null extras until setOriginalExtras is called.
     */
    private transient Bundle originalExtras;

    public abstract void execute(Context context);

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The extras of the intent that brought the action (e.g. a notification's reply text).
     */
    public Bundle getOriginalExtras() {
        return originalExtras;
    }

    public void setOriginalExtras(Bundle originalExtras) {
        this.originalExtras = originalExtras;
    }
}
