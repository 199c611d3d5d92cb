/*
 * Plugs ImageManager.getCacheImageContent into ImageTask, so getNoExceptions can block until the
 * image's Uri arrives, or give null.
 */
package com.fenvolia.common.web;

import android.net.Uri;

import com.fenvolia.common.action.ResultCallback;

/**
 * Waits for ImageManager.getCacheImageContent.
 */
class ImageContentGetterTask extends ImageTask<Uri> {
    ImageContentGetterTask(ImageGetter getter) {
        super(getter);
    }

    @Override
    protected void get(ImageGetterArguments args, ResultCallback<Uri> callback) {
        // Only context, url and fileName are read; width, height, forceDownload and useCache have
        // no effect on this task.
        ImageManager.getCacheImageContent(args.context, args.url, args.fileName, callback);
    }
}
