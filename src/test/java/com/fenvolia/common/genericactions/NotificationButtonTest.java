/*
 * Posts notifications through NotificationInfo's builder and long constructor and reads them back
 * from Robolectric's notification manager. That manager finds them by the hash of the string given
 * as id. The tests follow a button's intent into ServiceGenericActions and an intent that passes
 * through ActivityRunIntentWithUnlockedScreen. They also check what the posted notifications
 * carry: the content and delete intents, the media session, and the channel importance. Every post
 * uses notifyAutomaticTypeSync, so the result can be read back at once.
 */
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

import java.io.FileOutputStream;

/**
 * The lite notice as the Cast Screen action posts it, with a button whose action runs through
 * ServiceGenericActions; an action that unlocks the screen first.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationButtonTest {
    /**
     * Static, so execute can report to the test whichever Recorded instance the service ends up
     * running. It is never reset between tests.
     */
    static String ran;

    /**
     * Records its text when executed, so the test can tell that the button ran this action with
     * the text it was given.
     */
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
        // The notification is read back on the next line without idling the looper, so
        // notifyAutomaticTypeSync has posted it by the time it returns.
        new NotificationInfo(context).setTitle("Lite Version").setText("Using lite version").setAction(IntentFactory.fromAction("com.example.autocast.unlock")).setId("AutoCastLite")
                .setAction1(action).setAction1Label("Unlock").notifyAutomaticTypeSync();

        // The id "AutoCastLite" becomes the platform id through String.hashCode, which is what the
        // shadow is queried with.
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification("AutoCastLite".hashCode());
        assertEquals("Lite Version", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Using lite version", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("com.example.autocast.unlock", shadowOf(notification.contentIntent).getSavedIntent().getAction());
        assertEquals("Unlock", notification.actions[0].title.toString());

        // The button's PendingIntent wraps an intent for ServiceGenericActions. Calling
        // onHandleIntent directly runs the action on the test thread instead of a worker thread.
        Intent button = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(ServiceGenericActions.class, button).create().get().onHandleIntent(button);
        assertEquals("unlock", ran);
    }

    @Test
    public void actionThatUnlocksTheScreenFirstStillRuns() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With the last argument true, the saved intent points at
        // ActivityRunIntentWithUnlockedScreen rather than delivering test.RUN itself, as the next
        // assertion checks.
        PendingIntent run = NotificationInfo.getActionPendingIntent(new Intent("test.RUN"), NotificationInfo.NotificationInfoActionType.BroadcastReceiver, null, true);
        Intent unlock = shadowOf(run).getSavedIntent();
        assertEquals(ActivityRunIntentWithUnlockedScreen.class.getName(), unlock.getComponent().getClassName());

        Robolectric.buildActivity(ActivityRunIntentWithUnlockedScreen.class, unlock).create();
        // The activity passes the broadcast on later, so the loop idles and sleeps up to 500
        // times, about five seconds, until a broadcast appears.
        for (int i = 0; i < 500 && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("test.RUN", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    private static Notification posted(Context context, String id) {
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(id.hashCode());
    }

    @Test
    public void pictureFromUrlKeepsTheCallersDeleteIntent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The picture was downloaded before, so it comes from the cache.
        new FileOutputStream(context.getFileStreamPath("picture.png")).close();
        // FLAG_IMMUTABLE satisfies the platform's requirement that every PendingIntent declare its
        // mutability. The test.DELETED action is what the assertion looks for.
        PendingIntent deleted = PendingIntent.getBroadcast(context, 0, new Intent("test.DELETED"), PendingIntent.FLAG_IMMUTABLE);
        new NotificationInfo(context).setTitle("Picture").setText("A picture").setId("Picture")
                .setPictureUrl("http://127.0.0.1/picture.png").setActionDeletePending(deleted).notifyAutomaticTypeSync();
        // The delete intent set through setActionDeletePending must survive onto the posted
        // notification after the picture is attached.
        assertEquals("test.DELETED", shadowOf(posted(context, "Picture").deleteIntent).getSavedIntent().getAction());
    }

    @Test
    public void mediaNotificationsShareOneSession() {
        Context context = RuntimeEnvironment.getApplication();
        for (String id : new String[]{"Media1", "Media2"}) {
            NotificationInfo media = new NotificationInfo(context).setTitle("Media").setText(id).setId(id);
            // Forces the media style, since nothing else in these notifications marks them as
            // media.
            media.setForceMediaNotification(true);
            media.notifyAutomaticTypeSync();
        }
        // Both posts must carry an equal session token, so the two media notifications share one
        // session rather than each getting its own. The cast fixes the assertEquals overload for
        // getParcelable's generic result.
        assertEquals((Object) posted(context, "Media1").extras.getParcelable(Notification.EXTRA_MEDIA_SESSION),
                posted(context, "Media2").extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
    }

    @Test
    public void priorityAboveMaxGetsAHighImportanceChannel() {
        // 3 is above Notification.PRIORITY_MAX, which is 2, and the channel built for it must
        // still get IMPORTANCE_HIGH.
        NotificationInfo urgent = new NotificationInfo(RuntimeEnvironment.getApplication()).setTitle("Urgent").setText("Now").setPriority(3);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, urgent.createNotificationChannel().getImportance());
    }

    @Test
    public void notificationBuiltWithoutTextsIsPosted() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the id "Plain" and the title are set, and every other argument is null, false or
        // zero. The notification must still post with its title.
        new NotificationInfo(context, "Plain", null, "Title only", null, null, null, false, 0, null, false, null, null, null, null, null, null,
                null, true, 0, null, null, null, null, null, false, (String[]) null).notifyAutomaticTypeSync();
        assertEquals("Title only", posted(context, "Plain").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
