package com.fenvolia.common.genericactions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.IntentFactory;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.activity.ActivityRunIntentWithUnlockedScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The lite notice as the Cast Screen action posts it, with a button whose action runs through
 * ServiceGenericActions; an action that unlocks the screen first.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationButtonTest {
    static String ran;

    public static class Recorded extends GenericAction {
        String text;

        @Override
        public void execute(Context context) {
            ran = text;
        }
    }

    @Test
    public void liteNoticeShowsAndItsButtonRunsItsAction() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Recorded action = new Recorded();
        action.text = "unlock";
        new NotificationInfo(context).setTitle("Lite Version").setText("Using lite version").setAction(IntentFactory.fromAction("com.example.autocast.unlock")).setId("AutoCastLite")
                .setAction1(action).setAction1Label("Unlock").notifyAutomaticTypeSync();

        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification("AutoCastLite".hashCode());
        assertEquals("Lite Version", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Using lite version", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("com.example.autocast.unlock", shadowOf(notification.contentIntent).getSavedIntent().getAction());
        assertEquals("Unlock", notification.actions[0].title.toString());

        Intent button = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(ServiceGenericActions.class, button).create().get().onHandleIntent(button);
        assertEquals("unlock", ran);
    }

    @Test
    public void actionThatUnlocksTheScreenFirstStillRuns() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PendingIntent run = NotificationInfo.getActionPendingIntent(new Intent("test.RUN"), NotificationInfo.NotificationInfoActionType.BroadcastReceiver, null, true);
        Intent unlock = shadowOf(run).getSavedIntent();
        assertEquals(ActivityRunIntentWithUnlockedScreen.class.getName(), unlock.getComponent().getClassName());

        Robolectric.buildActivity(ActivityRunIntentWithUnlockedScreen.class, unlock).create();
        for (int i = 0; i < 500 && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("test.RUN", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
