/*
 * Resolves a uri to a string: file uris give their path, content uris give the MediaStore DATA
 * column when the provider supplies one, and anything else falls back to the uri text.
 */
package com.fenvolia.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a shared uri into something that can be cast: a file path when there is one, else the
 * uri itself.
 */
public class UriUtil {
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        if ("content".equals(uri.getScheme())) {
            // try-with-resources closes the cursor on every path, including the early return of a
            // found path.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null)
                        return path;
                }
            } catch (Exception e) {
                // no file path for this uri: the uri itself is used
            }
        }
        return uri.toString();
    }
}
