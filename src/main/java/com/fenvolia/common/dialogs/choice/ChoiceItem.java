/*
 * Immutable base for choice entries; subclasses choose the id, label and icon.
 */
package com.fenvolia.common.dialogs.choice;

/**
 * One item of a choice dialog: the id that is reported, the label that is shown and an optional
 * icon URI.
 */
public class ChoiceItem {
    private final String id;
    private final String label;
    /**
     * May be null, as DialogListItem always passes, when the item has no icon URI.
     */
    private final String iconUri;

    public ChoiceItem(String id, String label, String iconUri) {
        this.id = id;
        this.label = label;
        this.iconUri = iconUri;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getIconUri() {
        return iconUri;
    }
}
