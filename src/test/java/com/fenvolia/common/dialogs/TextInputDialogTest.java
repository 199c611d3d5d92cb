/*
 * Checks TextInputDialog.showInputDialog when the OK callback opens a second prompt straight away.
 * Closing the first dialog through OK must not reach the cancel callback. The preset "Ann" is
 * submitted untouched, so OK hands on the initial value when nothing is typed.
 */
package com.fenvolia.common.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * OK passes the text on; only other ways of closing the prompt count as a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class TextInputDialogTest {
    @Test
    public void okThatOpensAFollowUpPromptIsNoCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] entered = {null};
        boolean[] cancelled = {false};
        AlertDialog first = TextInputDialog.showInputDialog(activity, "Name", "Your name", "Ann", value -> {
            entered[0] = value;
            // Opening the follow-up prompt from inside the OK callback is the case under test, and
            // its own answer is ignored.
            TextInputDialog.showInputDialog(activity, "Age", "Your age", null, age -> { });
        }, () -> cancelled[0] = true);
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any dismiss or cancel handling of the first dialog before cancelled is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("Ann", entered[0]);
        assertFalse(cancelled[0]);
    }
}
