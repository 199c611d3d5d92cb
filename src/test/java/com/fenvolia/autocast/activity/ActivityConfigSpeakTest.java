/*
 * Opens the Speak editor with a shadow that reports an installed speech engine and checks its
 * dialogs. On first use it asks whether to use Drive, and answering no turns remote files off.
 * Pressing back on a new action without text brings up a warning and saves nothing. A second
 * editor opened afterwards must not ask the question again. The dialogs appear asynchronously, so
 * the test polls while idling the main looper.
 */
package com.fenvolia.autocast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.fenvolia.autocast.SpeakSettings;
import com.fenvolia.autocast.intent.IntentSpeakTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The Speak config screen: the one-time Drive or local question, and a new action without text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntentSpeakTest.ShadowInstalledEngine.class)
public class ActivityConfigSpeakTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ActivityConfigSpeak edit() {
        Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setClass(context, ActivityConfigSpeak.class);
        return Robolectric.buildActivity(ActivityConfigSpeak.class, intent).setup().get();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each time so posted
     * work runs; the final assert fails the test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void asksOnceForDriveOrLocalAndRefusesAnEmptyText() throws Exception {
        ActivityConfigSpeak activity = edit();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Use Google Drive?", shadowOf(question).getTitle().toString());
        // The negative button keeps files local: DriveChoiceState then records that a choice was
        // made and remote files stay disabled.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(DriveChoiceState::isChoiceMade);
        assertFalse(SpeakSettings.isRemoteFileEnabled());

        // The action has no text, so back must not save: the result code stays non-OK and a
        // warning dialog is shown instead.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().startsWith("These settings are not valid"));

        // After the stored choice, a second editor waits and idles, yet the latest dialog is still
        // the earlier warning, which shows the Drive question was not asked again.
        edit();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
    }
}
