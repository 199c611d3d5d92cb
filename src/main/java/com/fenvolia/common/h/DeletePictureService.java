/*
 * Runs each intent on IntentService's single worker thread and removes the cached file named by
 * EXTRA_FILE_NAME through ImageManager.
 */
package com.fenvolia.common.h;

import android.app.IntentService;
import android.content.Intent;

import com.fenvolia.common.web.ImageManager;

/**
 * Deletes a notification's cached picture when the notification is dismissed.
 */
public class DeletePictureService extends IntentService {
    public static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";

    public DeletePictureService() {
        // The name is given to the worker thread.
        super("DeletePictureService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing extra leaves nothing to delete, so nothing is done.
        String fileName = intent == null ? null : intent.getStringExtra(EXTRA_FILE_NAME);
        if (fileName != null) {
            ImageManager.deleteCachedImage(this, fileName);
        }
    }
}
