/*
 * Picasso request handler for the asset scheme that rebuilds the asset path from the URI and
 * decodes the image through the app's AssetManager.
 */
package com.fenvolia.common.dialogs.requesthandlers;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets Picasso load an image of the app's assets: asset://path.
 */
public class AssetRequestHandler extends RequestHandler {
    private final Context context;

    public AssetRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return data.uri != null && "asset".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String path = request.uri.getAuthority() + request.uri.getPath();
        // try-with-resources closes the stream after decoding, also when decoding throws; a
        // missing asset throws IOException to Picasso.
        try (InputStream in = context.getAssets().open(path)) {
            return new Result(BitmapFactory.decodeStream(in), Picasso.LoadedFrom.DISK);
        }
    }
}
