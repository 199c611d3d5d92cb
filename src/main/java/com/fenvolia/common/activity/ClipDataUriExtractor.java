/*
 * Converts the result intent of a content pick into a list of URI strings. A single data URI is
 * used when present; otherwise each ClipData item that has a URI is added in order. A null intent,
 * a device below API 18 without data, or missing clip data each end in the shared cancelled
 * exception.
 */
package com.fenvolia.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.fenvolia.common8.AndroidVersion;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

final class ClipDataUriExtractor implements Function1<Intent, ArrayList<String>> {
    public static final ClipDataUriExtractor INSTANCE;

    @Override
    public final ArrayList<String> invoke(Intent intent) {
        ArrayList<String> result;
        if (intent == null){
            throw BrowseForFiles.sneakyThrow(BrowseForFiles.companion.getCancelledException());
        }
        // A single pick carries its URI as the data string, giving a one-element list.
        if ((intent.getDataString() != null)) {
            result = CollectionsKt.arrayListOf(intent.getDataString());
        } else {
            // Clip data holding several items is only read from API 18 on.
            if (AndroidVersion.isBelow(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                throw BrowseForFiles.sneakyThrow(BrowseForFiles.companion.getCancelledException());
            }
            if (intent.getClipData() == null) {
                throw BrowseForFiles.sneakyThrow(BrowseForFiles.companion.getCancelledException());
            }
            result = new ArrayList<String>();
            int itemCount =  intent.getClipData().getItemCount();
            for (int i = 0; i < itemCount; i++) {
                Uri uri = intent.getClipData().getItemAt(i).getUri();
                // Items without a URI, such as plain text, are skipped, so the list can be shorter
                // than the item count or even empty.
                if (uri != null) {
                    String uriString = uri.toString();
                    if (uriString != null) {
                        result.add(uriString);
                    }
                }
            }
        }
        return result;
    }

    static {
        INSTANCE = new ClipDataUriExtractor();
    }
}
