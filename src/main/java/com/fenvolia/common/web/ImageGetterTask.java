/*
 * Plugs ImageManager.getImage into ImageTask, so getNoExceptions can block until the bitmap
 * arrives.
 */
package com.fenvolia.common.web;

import android.graphics.Bitmap;

import com.fenvolia.common.action.ResultCallback;

/**
 * Waits for ImageManager.getImage.
 */
class ImageGetterTask extends ImageTask<Bitmap> {
    ImageGetterTask(ImageGetter getter) {
        super(getter);
    }

    @Override
    protected void get(ImageGetterArguments args, ResultCallback<Bitmap> callback) {
        // Reads url, width, height and useCache, but not fileName or forceDownload, unlike
        // CacheImageBitmapGetterTask.
        ImageManager.getImage(args.context, args.url, callback, args.width, args.height, args.useCache);
    }
}
