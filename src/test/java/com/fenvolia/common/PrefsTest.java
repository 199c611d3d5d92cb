/*
 * Checks Prefs' repeat limits on the Robolectric application. isRepeatEventAllowed checks a key
 * and records it in the same call. shouldSend only checks, and markSent records, so the second
 * test must call markSent before a repeat is refused.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The repeat rules that keep a device's events from firing twice in a row (receiver events and
 * media progress updates).
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void sameEventTypeRepeatsOnlyAfterItsInterval() {
        Context context = RuntimeEnvironment.getApplication();
        // The first "media" call passes and counts as sent, so the call right after it falls
        // inside the interval of 2 and is refused.
        assertTrue(Prefs.isRepeatEventAllowed(context, "media", 2));
        assertFalse(Prefs.isRepeatEventAllowed(context, "media", 2));
        // Each event type keeps its own record, so "status" passes even though "media" was just
        // refused.
        assertTrue(Prefs.isRepeatEventAllowed(context, "status", 2));
    }

    @Test
    public void progressIsSentAgainOnlyAfterItsInterval() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Prefs.shouldSend(context, "timeupdate", 2, false));
        Prefs.markSent(context, "timeupdate");
        assertFalse(Prefs.shouldSend(context, "timeupdate", 2, false));
    }
}
