/*
 * Builds a ChoiceDialog with three labels, -1 as its selected index and false as its last
 * argument. It selects the second row and presses OK, and expects the OK callback to get the row's
 * label rather than its index.
 */
package com.fenvolia.common.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A list dialog with an OK button reports the item the user tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogTest {
    @Test
    public void okReportsTheTappedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] picked = {null};
        new ChoiceDialog(activity, "Pick", new String[]{"one", "two", "three"}, -1, false).showDialog(value -> picked[0] = value, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 is the second label, so the expected value is "two".
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so a callback posted by the button has run before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("two", picked[0]);
    }
}
