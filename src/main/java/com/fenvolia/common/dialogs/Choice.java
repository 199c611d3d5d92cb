/*
 * Immutable option record for a ChoiceList; all three fields are fixed at construction and there
 * are no setters.
 */
package com.fenvolia.common.dialogs;

/**
 * One entry of a {@link ChoiceList}: the label shown, the value reported and whether it starts
 * selected.
 */
public class Choice {
    private final String label;
    private final String value;
    /**
     * Holds the initial selection state only; being final, it never changes when the user toggles
     * the entry.
     */
    private final boolean selected;

    public Choice(String label, String value, boolean selected) {
        this.label = label;
        this.value = value;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }
}
