/*
 * An ArrayList of choices plus one flag; selectFirst starts false and is read or written only
 * through its accessors.
 */
package com.fenvolia.common.dialogs.choice;

import java.util.ArrayList;

/**
 * The items of a choice dialog; with selectFirst the first one starts selected.
 */
public class ChoiceItems extends ArrayList<ChoiceItem> {
    private boolean selectFirst;

    public boolean isSelectFirst() {
        return selectFirst;
    }

    public void setSelectFirst(boolean selectFirst) {
        this.selectFirst = selectFirst;
    }
}
