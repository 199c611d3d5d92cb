package com.fenvolia.common.web;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class ContentProviderImageManager extends ContentProvider {
	/**
	 * The URI has the package name as authority and the cache file name as its only path segment,
	 * so openFile can read the name back with getLastPathSegment.
	 */
	public static Uri GetContentUri(Context context, String cacheFile, boolean fStandardLayoutForGoogle) {
		return Uri.parse("content://" + context.getPackageName() + String.format("/%s", cacheFile));
    }
	@Override
	public boolean onCreate() {
		return false;
	}
	@Override
	public String getType(Uri uri) {
		return null;
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	
	@SuppressWarnings("resource")
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		ParcelFileDescriptor parcel = null;
	    // Only the exact mode "r" is served; any other mode returns null instead of throwing
	    // FileNotFoundException.
	    if ("r".equals(mode))
	    {
	    	String cacheFile = ImageManager.getCachedImage(getContext(), uri.getLastPathSegment());
	    	File file = new File(cacheFile);
            // A path whose file is not on disk also yields null rather than an exception.
            if (file.exists())
            {
            	parcel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
	    	
	    }
	    
		return parcel;
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

}
