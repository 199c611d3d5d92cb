/*
 * Plugs ImageManager.getCacheImageBitmap into ImageTask, so getNoExceptions can block until the
 * bitmap arrives, or give null on timeout or error.
 */
package com.fenvolia.common.web;

import android.graphics.Bitmap;

import com.fenvolia.common.action.ResultCallback;

/**
 * Waits for ImageManager.getCacheImageBitmap.
 */
class CacheImageBitmapGetterTask extends ImageTask<Bitmap> {
    CacheImageBitmapGetterTask(ImageGetter getter) {
        super(getter);
    }

    @Override
    protected void get(ImageGetterArguments args, ResultCallback<Bitmap> callback) {
        // Passes every argument this cache call takes, including forceDownload and the optional
        // width and height; useCache is not read here.
        ImageManager.getCacheImageBitmap(args.context, args.url, args.fileName, callback, args.forceDownload, args.width, args.height);
    }
}
