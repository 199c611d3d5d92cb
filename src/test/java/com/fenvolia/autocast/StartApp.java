/*
 * Drives the cast devices screen the way a user would and writes PNG snapshots. After each click,
 * the main looper is idled so that posted work and dialog updates run before the next lookup.
 */
package com.fenvolia.autocast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.ListView;

import com.fenvolia.autocast.activity.ActivityCastDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: starts the AutoCast application in Robolectric, its host, with two
 * stand-in Cast devices on loopback, and opens the launcher (the saved devices screen). It adds
 * both devices through the screen's add dialog, marks the first as favourite, and saves
 * screenshots to target/start-app-add.png (the add dialog) and target/start-app.png (the list).
 * Not a test (surefire leaves it out by name): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        // Set before the application and screen are used, so both routes are listed from the
        // start. Entries are name@address, separated by commas.
        System.setProperty(MediaRouter.DEVICES_PROPERTY, "Living Room TV@127.0.0.1,Kitchen Speaker@127.0.0.1");
        AutoCast app = (AutoCast) RuntimeEnvironment.getApplication();
        assertNotNull(app);
        System.out.println("AutoCast started: " + app.getPackageName());

        ActivityCastDevices activity = Robolectric.buildActivity(ActivityCastDevices.class).setup().get();
        // Round i clicks row i of a freshly opened add dialog: row 0 in the first round and row 1
        // in the second, so each device is added once.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.buttonAdd).performClick();
            // Runs the click's posted work so the dialog exists before getLatestDialog reads it.
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // Only the first dialog is captured, while no device has been chosen yet.
            if (i == 0)
                screenshot(dialog.getWindow().getDecorView(), "target/start-app-add.png");
            shadowOf(dialog).clickOnItem(i);
            ShadowLooper.idleMainLooper();
        }
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        // Builds the first saved row from the adapter and clicks its actions button. Item 0 of the
        // resulting dialog is the favourite action.
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.buttonItemActions).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        screenshot(activity.getWindow().getDecorView(), "target/start-app.png");
    }

    private static void screenshot(View view, String path) throws IOException {
        // The bitmap takes the view's laid-out size. A view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist or the
        // stream fails to open.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
