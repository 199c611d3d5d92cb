/*
 * Plugs two icon URI schemes into Picasso. Picasso asks canHandleRequest of each registered
 * handler and, when it answers true, calls load on that handler, which fetches the bitmap from
 * ImageManager or IconPackManager and wraps it as a disk load.
 */
package com.fenvolia.common.dialogs.requesthandlers;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvolia.common.iconpack.IconPackManager;
import com.fenvolia.common.web.ImageManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Lets Picasso load app icons (appicon://package) and icon pack icons (iconpack://package/drawable).
 */
public class IconRequestHandler extends RequestHandler {
    private final Context context;

    public IconRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // A request built without a URI gives a null scheme, so both checks fail instead of
        // throwing.
        String scheme = data.uri == null ? null : data.uri.getScheme();
        return "appicon".equals(scheme) || "iconpack".equals(scheme);
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Bitmap bitmap = "appicon".equals(request.uri.getScheme()) ? ImageManager.getAppIcon(context, request.uri.getAuthority()) : IconPackManager.loadIcon(request.uri);
        // A missing icon becomes an IOException, so Picasso treats it as a failed load rather than
        // receiving a null bitmap.
        if (bitmap == null) throw new IOException("No icon for " + request.uri);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
