@file:JvmName("ImageManagerKt")

package com.fenvolia.common.web

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.fenvolia.common.App
import com.fenvolia.common.CommonResources
import com.fenvolia.common.Util
import com.fenvolia.common.UtilResources
import com.fenvolia.common.toFileUrlSafe

/**
 * Runs the callback only when the URL is non-null and ImageManager returns a bitmap for it;
 * otherwise it returns silently.
 */
fun withBitmap(url: String?, doIfExists: (Bitmap) -> Unit) {
    if(url==null) return
    val bitmap = ImageManager.getImage(App.getContext(), url) ?: return
    doIfExists(bitmap)
}

fun loadImage(url:String?, @DrawableRes error:Int = CommonResources.drawable.ic_launcher, intoImageView:ImageView? = null, width: Int? = null, height: Int? = width): Bitmap? {
    var imageBitmap: Bitmap? = null
    if (url.isNullOrEmpty()) {
        return null
    }
    val context = App.getContext()
    if (url.startsWith("android.resource://")) {
        try {

            // A failed package lookup is logged, and the same URL then falls through to Picasso.
            imageBitmap = ImageManager.getAndroidResourceBitmap(context, url, width, height)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            Util.logError(context, e)
        }

    }
    url.toFileUrlSafe()
    if (imageBitmap != null) {
        intoImageView?.setImageBitmap(imageBitmap)
        return imageBitmap
    }
    var picasso = ImageManager.getPicasso().load(url.toFileUrlSafe())
    // Resizing happens only when both sizes are set, and height defaults to width, so
    // loadImage(url, width = 64) resizes to 64x64.
    if (width != null && height != null) {
        picasso = picasso.resize(width, height)
    }
    return if (intoImageView==null) {
        // Picasso's get() is synchronous and waits for the fetch, so this branch must not run on
        // the main thread.
        picasso.get()
    } else {
        // The error drawable is shown as the placeholder while loading, and null is returned
        // because the bitmap arrives later.
        picasso.placeholder(error).into(intoImageView)
        null

    }
}

fun Drawable.tint(contextWithTheme: Context, tintColor: Int) = UtilResources.tintDrawable(contextWithTheme, this, tintColor)
