/*
 * Smoke-tests helper components by taking each through Robolectric's lifecycle, then checks the
 * picture flow. A file in the app's private files directory is served by the content provider
 * under the same name. DeletePictureService removes that file when given its name. startCommand
 * does not wait for the file to go, so the test polls for it to vanish instead of asserting at
 * once.
 */
package com.fenvolia.common.genericactions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvolia.autocast.service.ServiceAccessibility;
import com.fenvolia.common.activity.ActivityBlank;
import com.fenvolia.common.h.DeletePictureService;
import com.fenvolia.common8.activity.ActivityRunIntentWithUnlockedScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The manifest's helper components start; the image provider serves a cached file.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsStartTest {
    @Test
    public void componentsStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ActivityBlank.class).setup();
        Robolectric.buildActivity(ActivityGenericActions.class).setup();
        // ActivityRunIntentWithUnlockedScreen is given a PendingIntent in its extra. An immutable
        // one over an empty Intent lets it start without pointing at any component.
        PendingIntent none = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        Robolectric.buildActivity(ActivityRunIntentWithUnlockedScreen.class, new Intent().putExtra("com.fenvolia.EXTRA_INTENT_TO_RUN", none)).setup();
        Robolectric.buildService(ServiceAccessibility.class).create();

        File picture = context.getFileStreamPath("picture.png");
        // An empty file is enough, because the provider only has to open it, not decode an image.
        new FileOutputStream(picture).close();
        // The provider's path is the bare file name, so "picture.png" in the URI maps to the file
        // written just above.
        assertTrue(context.getContentResolver().openFileDescriptor(Uri.parse("content://com.fenvolia.autocast/picture.png"), "r") != null);
        Intent delete = new Intent(context, DeletePictureService.class).putExtra(DeletePictureService.EXTRA_FILE_NAME, "picture.png");
        Robolectric.buildService(DeletePictureService.class, delete).create().startCommand(0, 1);
        // Polls up to 100 times at 20 ms, about two seconds, tolerating a deletion that finishes
        // after startCommand returns.
        for (int i = 0; i < 100 && picture.exists(); i++) Thread.sleep(20);
        assertFalse(picture.exists());
    }
}
