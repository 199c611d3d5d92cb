package com.fenvolia.common.dialogs;

import java.util.ArrayList;

/**
 * The choices of a list dialog.
 */
public class SoundList extends ArrayList<SoundItem> {
}
