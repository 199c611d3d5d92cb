package com.fenvolia.common.dialogs.model;

import java.util.ArrayList;

/**
 * The options of a list dialog.
 */
public class DialogListItems extends ArrayList<DialogListItem> {
}
