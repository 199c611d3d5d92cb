package com.fenvolia.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where an image text points: a web URL (cached in a file of the given name), an Android
 * resource (android.resource://package/name), an app icon (appicon://package), an icon pack icon
 * (iconpack://package/drawable) or a local file.
 */
public class ImageCache {
    private final Context context;
    private final String url;
    private final String fileName;

    public ImageCache(Context context, String url) {
        this(context, url, null);
    }

    public ImageCache(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    public static String getFullPath(Context context, String fileName) {
        return fileName.contains("/") ? fileName : context.getFileStreamPath(fileName).getAbsolutePath();
    }

    private boolean hasScheme(String scheme) {
        return url != null && url.startsWith(scheme + "://");
    }

    public boolean isUrl() {
        return hasScheme("http") || hasScheme("https");
    }

    public boolean isAndroidResource() {
        return hasScheme("android.resource");
    }

    public boolean isAppIcon() {
        return hasScheme("appicon");
    }

    public boolean isIconPack() {
        return hasScheme("iconpack");
    }

    /**
     * The cached file's path when there is a file name; an app icon's package; else the text.
     */
    public String getPath() {
        if (fileName != null) return getFullPath(context, fileName);
        if (isAppIcon()) return Uri.parse(url).getAuthority();
        return url;
    }

    public boolean exists() {
        String path = getPath();
        return path != null && new File(path).exists();
    }

    /**
     * Whether the image is already in the app's private files.
     */
    public boolean isInternal() {
        return url != null && url.startsWith(context.getFilesDir().getAbsolutePath());
    }
}
