/*
 * Tests that the Single from DialogRx.showAlertDialog emits false when the shown dialog's negative
 * button is clicked. The main looper is drained before the click so the dialog exists, and after
 * it so the answer reaches the observer.
 */
package com.fenvolia.reactive.rx.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogRxTest {
    @Test
    public void alertDialogNegativeButtonGivesFalse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestObserver<Boolean> answer = DialogRx.showAlertDialog(activity, "Privacy Policy", "https://example.com/policy", true).test();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        answer.assertValue(false);
    }
}
