/*
 * Opens both event config screens with the edit-event intent. A test passes only if setup
 * completes and the checked preferences are in the expected state.
 */
package com.fenvolia.autocast.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.fenvolia.autocast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The event config screens open from Tasker's edit-event action.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityConfigEventTest {
    /**
     * Edit-event action, unlike the edit-setting action used by the action config screens.
     */
    private static final Intent EDIT = new Intent("net.dinglisch.android.tasker.ACTION_EDIT_EVENT");

    @Test
    public void eventScreensOpen() {
        ActivityConfigEvent event = Robolectric.buildActivity(ActivityConfigEvent.class, EDIT).setup().get();
        // findPreference returns null for a missing key, so this fails if the event type list was
        // not built.
        assertNotNull(event.findPreference(event.getString(R.string.config_ChromecastEventTypes)));

        // No screen chosen yet: there is no message to pick.
        ActivityConfigEventMessage message = Robolectric.buildActivity(ActivityConfigEventMessage.class, EDIT).setup().get();
        assertFalse(message.findPreference(message.getString(R.string.config_MessageKey)).isEnabled());
    }
}
