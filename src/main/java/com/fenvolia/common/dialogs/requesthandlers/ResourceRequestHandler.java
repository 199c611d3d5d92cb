/*
 * Lets Picasso load android.resource URIs: canHandleRequest claims them by scheme, and load hands
 * the full URI text to ImageManager and returns the bitmap as a disk load.
 */
package com.fenvolia.common.dialogs.requesthandlers;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvolia.common.web.ImageManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Lets Picasso load a drawable of an installed app by name: android.resource://package/name.
 */
public class ResourceRequestHandler extends RequestHandler {
    private final Context context;

    public ResourceRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Requests without a URI are refused before the scheme is read.
        return data.uri != null && "android.resource".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // Any failure of the lookup, checked or unchecked, is wrapped in an IOException, which is
        // what Picasso's load contract allows.
        try {
            Bitmap bitmap = ImageManager.getAndroidResourceBitmap(context, request.uri.toString());
            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
