/*
 * Holds one selectable option for a Tasker input: an id, a display name and whether it starts
 * selected. The int constructor looks the name up as a string resource through ContextHolder's
 * context, so that context must already be available when it runs.
 */
package com.fenvolia.common.tasker.dynamic;

import com.fenvolia.common.ContextHolder;

public class TaskerInputOption {
    private String id;
    private String name;
    private boolean selectedByDefault;

    public TaskerInputOption(String id, String name, boolean selectedByDefault) {
        this.id = id;
        this.name = name;
        this.selectedByDefault = selectedByDefault;
    }

    /**
     * Resolves the display name from a string resource id through the app context.
     */
    public TaskerInputOption(String id, int name, boolean selectedByDefault) {
        this(id, ContextHolder.getContext().getString(name), selectedByDefault);
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final boolean getSelectedByDefault() {
        return selectedByDefault;
    }

    public final void setSelectedByDefault(boolean selectedByDefault) {
        this.selectedByDefault = selectedByDefault;
    }

    /**
     * Yields the id only for an option selected by default and null for every other option.
     */
    public final String toDefaultValueString() {
        return selectedByDefault ? id : null;
    }
}
