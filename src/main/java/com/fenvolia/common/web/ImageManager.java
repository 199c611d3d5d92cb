/*
 * Loads images from several kinds of source, caches downloads as files, and reshapes or serializes
 * bitmaps for an Android app. Remote URLs take one of two paths: getCacheImage runs
 * DownloadImageTask, which calls DownloadFromUrl to write a named file and hands its path to a
 * callback, or getImage runs DownloadImageInMemoryTask, which overwrites one shared LASTIMAGE file
 * and decodes it. Other strings are routed by ImageCache to Android resources, installed app
 * icons, icon packs, or a lazily built Picasso instance with extra request handlers. Static state
 * shared across calls and threads is the Picasso singleton, the urlsDownloaded list that stops
 * repeat non-forced downloads, and the task's lastUrl. The remaining helpers scale, crop, tint,
 * invert and average bitmaps, or turn them into Base64 text, bytes or files.
 */
package com.fenvolia.common.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.fenvolia.common.BackgroundTask2;
import com.fenvolia.common.BitmapLoader;
import com.fenvolia.common.App;
import com.fenvolia.common.Dimensions;
import com.fenvolia.common.ImageCache;
import com.fenvolia.common.NoResultTask;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.dialogs.requesthandlers.AssetRequestHandler;
import com.fenvolia.common.dialogs.requesthandlers.IconRequestHandler;
import com.fenvolia.common.dialogs.requesthandlers.ResourceRequestHandler;
import com.fenvolia.common.adapters.ImageItem;
import com.fenvolia.common.adapters.ImageViewHolder;
import com.fenvolia.common.iconpack.IconPackManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every member is static, so the mutable static fields below are shared by all callers and by the
 * background threads of the download tasks.
 */
public class ImageManager {
    /**
     * Stays null until the first getPicasso call builds it, and is reused from then on.
     */
    private static Picasso picasso;
    /**
     * Holds URLs whose download getCacheImage has already started without forceDownload. A later
     * non-forced request for such a URL that finds no cached file gets null instead of a second
     * download. DownloadFromUrl removes a URL again after a failed download, so it can be retried.
     * The list is synchronized because URLs are added on the calling thread and removed on
     * AsyncTask worker threads.
     */
    private static List<String> urlsDownloaded = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Name of the single internal file that every in-memory download writes over.
     */
    private static final String LASTIMAGE = "lastimage";
    /**
     * XOR with this mask flips the red, green and blue bytes of an ARGB pixel and leaves the alpha
     * byte as it is.
     */
    private static final int RGB_MASK = 0x00FFFFFF;

    /**
     * Writes the image at a URL to a named file on a worker thread, then passes the resulting
     * path, or null on failure, to the callback.
     */
    private static class DownloadImageTask extends
            AsyncTask<String, Void, String> {

        private ResultCallback<String> callback;
        /**
         * Starts out as the target file name given to DownloadFromUrl and is replaced with the
         * full path that call returns. A name containing '/' is used as a filesystem path; any
         * other name becomes an app-private internal file.
         */
        private String fullPath;
        private Context context;

        public DownloadImageTask(Context context, String fullPath, ResultCallback<String> callback) {
            this.callback = callback;
            this.fullPath = fullPath;
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only the first execute argument is used; any others are ignored.
            String url = strings[0];
            fullPath = DownloadFromUrl(context, url, fullPath);
            return fullPath;
        }

        @Override
        protected void onPostExecute(String fullPath) {
            // onPostExecute runs on the main thread, so the callback may touch views. It receives
            // null when the download or the file write failed.
            callback.run(fullPath);
        }
    }

    /**
     * Downloads a URL into the shared LASTIMAGE file and decodes it to a Bitmap off the main
     * thread. The bitmap, or null, goes to the callback on the main thread.
     */
    private static class DownloadImageInMemoryTask extends
            AsyncTask<String, Void, Bitmap> {

        private ResultCallback<Bitmap> callback;
        private Context context;
        /**
         * If either width or height is null, getBitmapFromPath decodes the file at full size
         * without sampling.
         */
        private Integer width;
        private Integer height;
        /**
         * When false, the task always downloads again, even if the URL matches lastUrl.
         */
        private boolean useCache;
        /**
         * Static, so shared by all tasks. A repeat of the last URL reads the file back instead of
         * downloading, which holds only while no other URL has overwritten LASTIMAGE since. A
         * failed download clears it, as LASTIMAGE then holds no image of that URL.
         */
        private static String lastUrl = null;

        public DownloadImageInMemoryTask(Context context, ResultCallback<Bitmap> callback, Integer width, Integer height) {
            this(context, callback, width, height, true);
        }

        public DownloadImageInMemoryTask(Context context, ResultCallback<Bitmap> callback, Integer width, Integer height, boolean useCache) {
            this.callback = callback;
            this.context = context;
            this.width = width;
            this.height = height;
            this.useCache = useCache;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            String fullPath;
            // With the cache on and the same URL as the last successful download, the file already
            // in LASTIMAGE is decoded and no network request is made.
            if (useCache && url.equals(lastUrl))
                fullPath = getCachedImage(context, LASTIMAGE);
            else {
                fullPath = DownloadFromUrl(context, url, LASTIMAGE);
                // The URL is remembered only when the file was written. A failed download resets
                // lastUrl, so the next request for it goes back to the network.
                lastUrl = fullPath != null ? url : null;
            }
            // A null path (failed download) makes getBitmapFromPath return null, and that null
            // goes to the callback.
            return getBitmapFromPath(context, fullPath, width, height);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            callback.run(bitmap);
        }
    }

    /**
     * Produces a square as wide as the big bitmap; the big bitmap's height is not used for the
     * size. The small bitmap is scaled to width/ratio on each side and drawn in the bottom-right
     * corner. For example, width 96 and ratio 3 give a 32x32 badge drawn at (64, 64). ratio must
     * be positive, because zero makes the integer division throw ArithmeticException.
     */
    public static Bitmap drawSmallIconOnBigIcon(Bitmap bitmapBig, Bitmap bitmapSmall, int ratio) {
        int width = bitmapBig.getWidth();
        Bitmap result = createBitmap(width, width);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmapBig, 0, 0, null);
        bitmapSmall = Bitmap.createScaledBitmap(bitmapSmall, width / ratio, width / ratio, false);
        canvas.drawBitmap(bitmapSmall, width - width / ratio, width - width / ratio, null);
        return result;
    }

    /**
     * Downloads an image from the specified URL
     *
     * @param urlString
     * @return the InputStream for the image
     */
    public static InputStream DownloadFromUrl(String urlString) {
        // The caller gets an open stream and must close it. On any IOException the stack trace is
        // printed and null is returned, so callers must check for null.
        InputStream is = null;
        try {
            URL url = new URL(urlString);
            URLConnection ucon = url.openConnection();
            Util.configureConnection(url, ucon);
            is = ucon.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Wraps the bitmap with the application's resources so the drawable gets the display density;
     * despite the name, no conversion to a bitmap happens here.
     */
    public static BitmapDrawable drawableToBitmap(Bitmap bitmap) {
        return new BitmapDrawable(App.getInstance().getResources(), bitmap);
    }

    /**
     * The new ARGB bitmap is first filled with the colour and the original is drawn over it. Fully
     * transparent pixels therefore show the colour, and partly transparent ones blend with it. A
     * null image gives null.
     */
    private static Bitmap fillTransparency(Bitmap originalImage, Integer color) {
        Bitmap result = null;
        if (originalImage != null) {
            result = createBitmap(originalImage.getWidth(), originalImage.getHeight());
            result.eraseColor(color);
            Canvas resultCanvas = new Canvas(result);
            resultCanvas.drawBitmap(originalImage, 0, 0, null);
        }
        return result;
    }

    public static Drawable invert(Drawable drawable) {
        // Each colour channel c becomes 255 - c and alpha stays as it is; a red value of 200, for
        // example, becomes 55.
        float[] filter_inv = new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0
        };

        // The filter is set on the drawable passed in, which is changed in place and returned; no
        // new drawable is made.
        drawable.setColorFilter(new ColorMatrixColorFilter(filter_inv));
        return drawable;
    }

    /**
     * Gives the mean of each channel over all pixels, not the most frequent colour. For example,
     * one pure-red and one pure-blue opaque pixel average to (127, 0, 127). A null bitmap gives 0,
     * which is fully transparent black.
     */
    public static int getDominantColor(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }

        // The sums are longs because 255 times the pixel count overflows an int once a bitmap has
        // more than about 8.4 million pixels.
        long redBucket = 0;
        long greenBucket = 0;
        long blueBucket = 0;
        long alphaBucket = 0;

        boolean hasAlpha = bitmap.hasAlpha();
        int pixelCount = bitmap.getWidth() * bitmap.getHeight();
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        for (int y = 0, h = bitmap.getHeight(); y < h; y++) {
            for (int x = 0, w = bitmap.getWidth(); x < w; x++) {
                int color = pixels[x + y * w]; // x + y * width
                redBucket += (color >> 16) & 0xFF; // Color.red
                greenBucket += (color >> 8) & 0xFF; // Color.green
                blueBucket += (color & 0xFF); // Color.blue
                if (hasAlpha) {
                    // The unsigned shift is needed because alpha sits in the sign bit. A signed
                    // shift would give a negative value for any alpha of 128 or more.
                    alphaBucket += (color >>> 24); // Color.alpha
                }
            }
        }

        // Bitmaps without an alpha channel are reported as fully opaque instead of averaging alpha
        // bytes.
        return Color.argb(
                (hasAlpha) ? (int) (alphaBucket / pixelCount) : 255,
                (int) (redBucket / pixelCount),
                (int) (greenBucket / pixelCount),
                (int) (blueBucket / pixelCount));
    }

    /**
     * Downloads from an URL to a new file which it creates
     *
     * @param context  The Context to open the destination file in
     * @param urlString
     * @param filename
     * @return The full path name for the new file or null if no file was
     * created
     */
    @SuppressLint("WorldReadableFiles")
    public static String DownloadFromUrl(Context context, String urlString,
                                         String filename) {
        // The whole response is read into memory before any file is opened, so a failed network
        // read leaves no partial file behind. A null filename still downloads the data, but
        // returns null without writing it anywhere.
        try {
            URL url = new URL(urlString);
            URLConnection ucon = url.openConnection();
            Util.configureConnection(url, ucon);
            // The connection only reads; no request body is sent.
            ucon.setDoOutput(false);

            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            ByteArrayOutputStream baf = new ByteArrayOutputStream(50);
            int current = 0;
            // Reads one byte per call; the BufferedInputStream keeps this from becoming one
            // network read per byte.
            while ((current = bis.read()) != -1) {
                baf.write(current);
            }

            if (filename != null) {
                OutputStream os;
                // A name with '/' is taken as a filesystem path, and any missing parent folders
                // are created. Otherwise the bytes go to an internal app file opened in private
                // mode (mode 0).
                if (filename.contains("/")) {
                    File file = new File(filename);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    os = new FileOutputStream(filename);
                } else
                    os = context.openFileOutput(filename, 0);
                os.write(baf.toByteArray());
                is.close();
                os.close();

                // The returned path is resolved through ImageCache from the same file name, the
                // same way getCacheImage and the in-memory task look the file up later.
                return getCachedImage(context, filename);
            } else
                return null;
        } catch (IOException e) {
        }

        // Reached only after an IOException. If nothing exists at the target name, the URL is
        // removed from urlsDownloaded so a later getCacheImage call may try it again.
        try {
            if (!new File(filename).exists())
                urlsDownloaded.remove(urlString);
        } catch (Exception ex) {
            urlsDownloaded.remove(urlString);
        }
        return null;
    }

    /**
     * Picks the smaller of the two rounded ratios, so the decoded image still covers the requested
     * size on the tighter axis. Example: a 4000x3000 image with a 1000x1000 request gives
     * widthRatio 4 and heightRatio 3, so the result is 3. An image already inside the request
     * keeps 1. outWidth and outHeight must have been filled by a bounds-only decode first.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Copies in 4 KB chunks until end of stream and returns the number of bytes copied. Neither
     * stream is closed here, so the caller keeps that duty.
     */
    public static long copyLarge(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static Bitmap decodeSampledBitmapFromFile(Context context, String filePath, int reqWidth,
                                                     int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        if (filePath == null)
            return null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        boolean isUri = filePath.startsWith("content://");
        if (isUri) {
            // The stream is opened and closed once per pass, because the bounds-only pass uses it
            // up and the real decode needs a fresh one.
            try (InputStream stream = context.getContentResolver().openInputStream(Uri.parse(filePath))) {
                BitmapFactory.decodeStream(stream, null, options);
            } catch (IOException e) {
                // If the URI cannot be opened, the result is null and no decode is tried.
                return null;
            }
        } else
            BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // For file paths the resource is null, which try-with-resources allows; a null resource is
        // simply not closed.
        try (InputStream stream = isUri ? context.getContentResolver().openInputStream(Uri.parse(filePath)) : null) {
            // Sampling only reduces size by a whole-number factor, so resize then scales to the
            // requested box while keeping the aspect ratio.
            return resize(isUri ? BitmapFactory.decodeStream(stream, null, options) : BitmapFactory
                    .decodeFile(filePath, options), reqWidth, reqHeight);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Resolves the name the same way the download stored it. It returns false when no file exists,
     * and otherwise the result of File.delete.
     */
    public static boolean deleteCachedImage(Context context, String filename) {
        File toDelete = new File(getCachedImage(context, filename));
        if (toDelete.exists())
            return toDelete.delete();
        else
            return false;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Draws at the drawable's intrinsic size.
        return drawableToBitmap(drawable, null, null);
    }

    /**
     * A BitmapDrawable hands back its own bitmap, so the requested size is ignored for it. Every
     * other drawable is drawn onto a new ARGB bitmap of the requested or intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Integer drawableWidth, Integer drawableHeight) {
        if (drawable == null) {
            return null; // Don't do anything without a proper drawable
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int drawableIntrinsicWidth = drawable.getIntrinsicWidth();
        int width = drawableWidth == null ? drawableIntrinsicWidth : drawableWidth;
        // Drawables with no intrinsic size report -1. Clamping to 1 keeps createBitmap from
        // throwing on a non-positive size.
        if (width <= 0) {
            width = 1;
        }
        int drawableIntrinsicHeight = drawable.getIntrinsicHeight();
        int height = drawableHeight == null ? drawableIntrinsicHeight : drawableHeight;
        if (height <= 0) {
            height = 1;
        }


        Bitmap bitmap = createBitmap(width, height);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole canvas, so the drawable is scaled to fill the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * ARGB_8888 keeps a full alpha channel, at four bytes per pixel.
     */
    private static Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap getAndroidResourceBitmap(Context context, String image) throws PackageManager.NameNotFoundException {
        return getAndroidResourceBitmap(context, image, null, null);
    }

    public static Bitmap getAndroidResourceBitmap(Context context, String image, Integer imageWidth, Integer imageHeight) throws PackageManager.NameNotFoundException {

        return getAndroidResourceBitmap(context.getPackageManager(), image, imageWidth, imageHeight);
    }

    /**
     * The URI authority is taken as the package name and its last path segment as a drawable name
     * in that package's resources. An unknown package throws NameNotFoundException. An unknown
     * name resolves to identifier 0, which getDrawable rejects with Resources.NotFoundException.
     * The bitmap is resized only when both dimensions are given.
     */
    public static Bitmap getAndroidResourceBitmap(PackageManager packageManager, String image, Integer imageWidth, Integer imageHeight) throws PackageManager.NameNotFoundException {
        Uri imageUri = Uri.parse(image);
        String packageName = imageUri.getAuthority();
        String resourceName = imageUri.getLastPathSegment();
        Resources packageResources = packageManager.getResourcesForApplication(packageName);
        Drawable drawable = packageResources.getDrawable(packageResources.getIdentifier(resourceName, "drawable", packageName));
        Bitmap bitmap = drawableToBitmap(drawable);
        if (imageWidth == null || imageHeight == null)
            return bitmap;
        return resize(bitmap, imageWidth, imageHeight);
    }

    public static Bitmap getAppIcon(Context context, String appIconText) {
        return getAppIcon(context, appIconText, null, null);
    }

    public static Bitmap getAppIcon(Context context, String appIconText, Integer imageWidth, Integer imageHeight) {
        return getAppIcon(context.getPackageManager(), appIconText, imageWidth, imageHeight);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static Bitmap getAppIcon(PackageManager packageManager, String appIconText, Integer imageWidth, Integer imageHeight) {
        Drawable drawable;
        try {
            // appIconText is used as a package name. An uninstalled package gives null instead of
            // an exception.
            drawable = packageManager.getApplicationIcon(appIconText);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // The icon is always drawn onto a new ARGB bitmap at its intrinsic size, whatever drawable
        // type the package manager returns.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        if (imageWidth == null || imageHeight == null)
            return bitmap;
        return resize(bitmap, imageWidth, imageHeight);
    }

    public static String getBase64FromBitmap(Bitmap bitmap, int width, int height, int quality) {
        // Defaults to JPEG with no transparency fill.
        return getBase64FromBitmap(bitmap, width, height, quality, null, Bitmap.CompressFormat.JPEG);
    }

    /**
     * The steps run in order: resize, optionally fill transparent pixels with a colour, compress,
     * then Base64 encode. The fill comes before compression so that formats without alpha get the
     * chosen background. NO_WRAP produces one line with no line breaks. A null bitmap gives null.
     */
    public static String getBase64FromBitmap(Bitmap bitmap, int width, int height, int quality, Integer transparencyColor, Bitmap.CompressFormat format) {
        Bitmap callerBitmap = bitmap;
        bitmap = resize(bitmap, width, height);
        if (bitmap == null)
            return null;

        if (transparencyColor != null) {
            // resize returns its input when no scaling is needed. In that case the caller's bitmap
            // is left alone, and only a scaled copy is recycled here.
            Bitmap oldBitmap = bitmap;
            // fillTransparency always returns a new bitmap, so the caller's bitmap is never the
            // one compressed when a colour is given.
            bitmap = fillTransparency(oldBitmap, transparencyColor);
            if (oldBitmap != callerBitmap)
                oldBitmap.recycle();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);
        byte[] imageBytes = baos.toByteArray();

        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }

    public static byte[] getBitmapBytes(Bitmap bitmap) {
        // The default arguments are PNG at quality 100.
        return getBitmapBytes(bitmap, new BitmapBytesArgs());
    }

    public static byte[] getBitmapBytes(Bitmap bitmap, BitmapBytesArgs args) {
        // A null bitmap gives null; every other bitmap is compressed.
        if (bitmap == null)
            return null;

        return getBitmapBytesNonNull(bitmap, args);
    }

    public static byte[] getBitmapBytesNonNull(Bitmap bitmap, BitmapBytesArgs args) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        if (bitmap.isRecycled())
            bitmap = bitmap.copy(bitmap.getConfig(), true);

        // Format and quality come from the arguments, and the bytes are collected in memory and
        // returned.
        bitmap.compress(args.getCompressFormat(), args.getQuality(), bos);
        return bos.toByteArray();
    }

    /**
     * An existing file is returned untouched unless forceWriteIfExists is set. Otherwise missing
     * parent folders are created and the bitmap is compressed into the file, overwriting it.
     */
    public static File getBitmapFile(Bitmap bitmap, BitmapFileArgs args) throws IOException {
        File file = new File(args.getFilePath());
        if (file.exists() && !args.isForceWriteIfExists())
            return file;
        else {
            File containingFolder = file.getParentFile();
            if (!containingFolder.exists())
                containingFolder.mkdirs();

            OutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(args.getCompressFormat(), args.getQuality(), out);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            return file;
        }
    }

    public static Bitmap getBitmapFromBase64(String image) {
        // Null or empty text gives null. DEFAULT decoding also accepts the single-line output of
        // getBase64FromBitmap.
        if (image == null || Util.isEmpty(image))
            return null;
        byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
        // Bytes that are not a known image format make decodeByteArray return null.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    public static Bitmap getBitmapFromPath(Context context, String path, final Integer width, final Integer height) {
        if (path == null)
            return null;
        if (width == null || height == null)
            return BitmapFactory.decodeFile(path.replace("file://", ""));
        else
            return decodeSampledBitmapFromFile(context, path, width, height);
    }

    public static void getCacheImage(Context context, String url, String filename, ImageView imageView) {
        // Shows the image without inverting its colours.
        getCacheImage(context, url, filename, imageView, false);
    }

    /**
     * Decodes the file inside the callback, on whichever thread getCacheImage calls it from. If
     * the filter throws, the exception goes to Util.handleException and the view is left
     * unchanged. A null result leaves the view untouched too.
     */
    public static void getCacheImage(final Context context, String url, final String filename, final ImageView imageView, final Filter<Drawable, Drawable> actionToApplyOnDrawable) {
        getCacheImage(context, url, filename, new ResultCallback<String>() {
            @Override
            public void run(String result) {
                if (result != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(result);
                    if (actionToApplyOnDrawable != null) {
                        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        try {
                            drawable = actionToApplyOnDrawable.call(drawable);
                            imageView.setImageDrawable(drawable);
                        } catch (Exception e) {
                            Util.handleException(context, e);
                        }
                    } else
                        imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    public static void getCacheImage(Context context, String url, String filename, final ImageView imageView, boolean invertColors) {
        // When inversion is asked for, the filter inverts the drawable's colours in place through
        // a colour matrix.
        getCacheImage(context, url, filename, imageView, invertColors ? new Filter<Drawable, Drawable>() {
            @Override
            public Drawable call(Drawable oldDrawable) throws Exception {
                return invert(oldDrawable);
            }
        } : null);
    }

    public static void getCacheImage(final Context context, String url, final String filename, final ResultCallback<String> callback) {
        getCacheImage(context, url, filename, callback, false);
    }

    /**
     * Decides between four outcomes. A null path gives null. An existing file gives its path at
     * once, on the calling thread; for non-URL sources this happens even when forceDownload is
     * set. A URL not yet attempted, or a forced one, starts DownloadImageTask, and its result
     * arrives later on the main thread. Anything else gives null at once. Example: two non-forced
     * calls for an uncached URL, the second made before the first download finishes, start one
     * download; the second caller gets null.
     */
    public static void getCacheImage(Context context, String url, String filename, ResultCallback<String> callback, boolean forceDownload) {
        ImageCache imageCache = new ImageCache(context, url, filename);
        boolean isUrl = imageCache.isUrl();
        String fullPath = imageCache.getPath();
        if (fullPath != null)
            if (imageCache.exists() && (!forceDownload || !isUrl)) {
                callback.run(fullPath);
            } else if (!urlsDownloaded.contains(url) || forceDownload) {
                new DownloadImageTask(context, filename, callback).execute(url);
                // Only non-forced downloads are recorded, so a forced download never blocks later
                // calls.
                if (!forceDownload)
                    urlsDownloaded.add(url);
            } else{
                callback.run(null);
            }
        else
            callback.run(null);
    }

    public static void getCacheImage(Context context, String url,
                                     String filename, final ImageItem imageItem) {
        // The view holder is looked up when the result arrives, so the bitmap goes to whatever
        // view the item holds at that moment. Nothing is set when there is no holder or no image
        // view.
        getCacheImage(context, url, filename, new ResultCallback<String>() {
            public void run(String fullPath) {
                ImageViewHolder holder = imageItem.getViewHolder();
                if (holder != null) {
                    ImageView imageView = holder.getImageView();
                    if (imageView != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(fullPath);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    /**
     * Fills the argument object and returns whatever the task's getNoExceptions call yields.
     */
    public static Bitmap getCacheImageBitmap(Context context, String url, String filename, boolean forceDownload, Integer width, Integer height) {
        CacheImageBitmapGetterTask.ImageGetterArguments args = new CacheImageBitmapGetterTask.ImageGetterArguments();
        args.context = context;
        args.url = url;
        args.fileName = filename;
        args.forceDownload = forceDownload;
        args.width = width;
        args.height = height;
        CacheImageBitmapGetterTask task = new CacheImageBitmapGetterTask(new CacheImageBitmapGetterTask.ImageGetter(args));
        return task.getNoExceptions();
    }

    /**
     * Decodes the downloaded file on the thread that runs the callback. The size is applied only
     * when both width and height are given, and a failed download passes null on.
     */
    public static void getCacheImageBitmap(final Context context, String url, String filename, final ResultCallback<Bitmap> imageReadyCallback, boolean forceDownload, final Integer width, final Integer height) {
        ResultCallback<String> internalCallback = new ResultCallback<String>() {
            @Override
            public void run(String fileName) {
                if (fileName != null) {
                    Bitmap bitmap = getBitmapFromPath(context, fileName, width, height);
                    imageReadyCallback.run(bitmap);
                } else {
                    imageReadyCallback.run(null);
                }
            }
        };

        getCacheImage(context, url, filename, internalCallback, forceDownload);
    }

    /**
     * Returns whatever ImageContentGetterTask's getNoExceptions call yields for these arguments.
     */
    public static Uri getCacheImageContent(Context context, String url, String filename) {
        ImageContentGetterTask.ImageGetterArguments args = new ImageContentGetterTask.ImageGetterArguments();
        args.context = context;
        args.url = url;
        args.fileName = filename;
        ImageContentGetterTask task = new ImageContentGetterTask(new ImageContentGetterTask.ImageGetter(args));
        return task.getNoExceptions();
    }

    /**
     * After the file is available, a file that ImageCache does not class as internal is first
     * copied into an internal file with the same name. The content URI is then built from that
     * name, and it is passed to the callback. A missing file or any I/O failure gives null.
     */
    public static void getCacheImageContent(final Context context, String url, final String filename,
                                            final ResultCallback<Uri> callback) {
        getCacheImage(context, url, filename, new ResultCallback<String>() {
            @Override
            public void run(String fullPath) {
                try {
                    if (fullPath != null && new File(fullPath).exists()) {
                        ImageCache imageCache = new ImageCache(context, fullPath, filename);
                        if (!imageCache.isInternal()) {
                            // Mode 0 opens the internal file privately and replaces what it held
                            // before.
                            FileOutputStream fos = context.openFileOutput(filename, 0);

                            FileInputStream fis = new FileInputStream(fullPath);
                            ImageManager.copyLarge(fis, fos);
                            fis.close();
                            fos.close();
                        }
                        Uri uri = ContentProviderImageManager.GetContentUri(context, filename, false);
                        callback.run(uri);
                    } else
                        callback.run(null);
                } catch (FileNotFoundException e) {
                    callback.run(null);
                } catch (IOException e) {
                    callback.run(null);
                }
            }
        });
    }

    /**
     * Builds a remote chart-service request for a QR code and caches it like any other download,
     * under the given file name.
     */
    public static void getCacheQRCode(Context context, String text, int size, String filename, final ImageView imageView) {
        String baseUrl = "https://chart.googleapis.com/chart?chs=" + size + "&cht=qr&chl=";
        // Uri.encode escapes the text so that spaces and '&' cannot break the query; "a b&c", for
        // example, becomes "a%20b%26c".
        String url = baseUrl + Uri.encode(text);
        getCacheImage(context, url, filename, imageView);
    }

    /**
     * Maps a file name to its full path through ImageCache, the same lookup used when writing
     * downloads.
     */
    public static String getCachedImage(Context context, String filename) {
        return ImageCache.getFullPath(context, filename);
    }

    public static Bitmap getDrawableResourceBitmap(String name) {
        // The name is looked up among this app's own drawables.
        int resourceId = getDrawableResourceId(name);
        return BitmapFactory.decodeResource(App.getInstance().getResources(), resourceId);
    }

    public static Bitmap getDrawableResourceBitmap(String name, int width, int height) {
        // The resized copy keeps the aspect ratio of the resource.
        return resize(getDrawableResourceBitmap(name), width, height);
    }

    public static int getDrawableResourceId(String name) {
        Context context = App.getInstance();
        // getIdentifier returns 0 when the app has no drawable of that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The bitmap is resized only when both dimensions are given; otherwise it is returned as
     * IconPackManager loaded it.
     */
    private static Bitmap getIconPackIcon(Context context, String iconPackPackage, Integer width, Integer height) throws IOException {
        Bitmap bitmap = IconPackManager.loadIcon(iconPackPackage);
        if (width == null || height == null)
            return bitmap;
        return resize(bitmap, width, height);
    }

    public static Bitmap getImage(Context context, String imageUrl) {
        return getImage(context, imageUrl, null, null);
    }

    public static Bitmap getImage(Context context, String imageUrl, Integer imageWidth, Integer imageHeight) {
        return getImage(context, imageUrl, imageWidth, imageHeight, null);
    }

    public static Bitmap getImage(Context context, String imageUrl, Integer imageWidth, Integer imageHeight, Integer timeOutInMilis) {
        return getImage(context, imageUrl, imageWidth, imageHeight, timeOutInMilis, true);
    }

    public static Bitmap getImage(Context context, String imageUrl, Integer imageWidth, Integer imageHeight, Integer timeOutInMilis, boolean useCache) {
        if (imageUrl == null)
            return null;
        // A null timeout becomes 60000 ms, which is 60 seconds.
        if (timeOutInMilis == null)
            timeOutInMilis = 60000;
        // The arguments are packed for ImageGetterTask, whose getNoExceptions result is returned
        // as-is. A null URL returns null before any task is made.
        ImageGetterTask.ImageGetterArguments args = new ImageGetterTask.ImageGetterArguments();
        args.context = context;
        args.url = imageUrl;
        args.width = imageWidth;
        args.height = imageHeight;
        args.useCache = useCache;
        args.setTimeOutMillis(timeOutInMilis);
        ImageGetterTask task = new ImageGetterTask(new ImageGetterTask.ImageGetter(args));
        return task.getNoExceptions();
    }

    public static void getImage(final Context context, String imageUrl, final ImageView imageView) {
        getImage(context, imageUrl, new ResultCallback<Bitmap>() {
            @Override
            public void run(Bitmap bitmap) {
                // A null bitmap clears the image view.
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    public static void getImage(Context context, String imageUrl, final ResultCallback<Bitmap> imageReadyCallback) {
        getImage(context, imageUrl, imageReadyCallback, null, null);
    }

    public static void getImage(Context context, String imageUrl, final ResultCallback<Bitmap> imageReadyCallback, final Integer imageWidth, final Integer imageHeight) {
        getImage(context, imageUrl, imageReadyCallback, imageWidth, imageHeight, true);
    }

    /**
     * Sources are checked in a fixed order: remote URL, Android resource, app icon, icon pack,
     * then anything else through Picasso or the ContentResolver. The callback runs on the main
     * thread for URLs and for main-thread Picasso loads, and directly on the calling thread for
     * the other branches. Every failure reaches the callback as null, never as an exception.
     */
    public static void getImage(final Context context, String imageUrl, final ResultCallback<Bitmap> callback, final Integer imageWidth, final Integer imageHeight, boolean useCache) {
        if (imageUrl == null) {
            callback.run(null);
            return;
        }

        ImageCache cache = new ImageCache(context, imageUrl);

        // Remote URLs go through the in-memory download task and return at once; the callback
        // follows later.
        if (cache.isUrl()) {
            DownloadImageInMemoryTask downloadTask = new DownloadImageInMemoryTask(context, callback, imageWidth, imageHeight, useCache);
            downloadTask.execute(imageUrl);
            return;
        }

        if (cache.isAndroidResource()) {
            try {
                callback.run(getAndroidResourceBitmap(context, imageUrl, imageWidth, imageHeight));
            } catch (Exception e) {
                callback.run(null);
            }
        } else if (cache.isAppIcon()) try {
            // For app icons, the cache path is used as the package name.
            callback.run(getAppIcon(context, cache.getPath(), imageWidth, imageHeight));
        } catch (Exception ex) {
            callback.run(null);
        }
        else if (cache.isIconPack()) {
            try {
                callback.run(getIconPackIcon(context, cache.getPath(), imageWidth, imageHeight));
            } catch (Exception ex) {
                callback.run(null);
            }
        } else {
            try {
                if (imageUrl.startsWith("/"))
                    imageUrl = "file://" + imageUrl;

                if (Util.isMainThread()) {
                    // Picasso's synchronous get() refuses to run on the main thread, so on the
                    // main thread the load goes through NoResultTask and the callback, also on
                    // failure, goes back to the main thread through BackgroundTask2.
                    final String finalImageUrl = imageUrl;
                    new NoResultTask() {
                        @Override
                        protected void doNoResult() {
                            try {
                                // With null width or height, resize returns Picasso's bitmap
                                // unchanged.
                                final Bitmap bitmap = resize(getPicasso().load(finalImageUrl).get(), imageWidth, imageHeight);
                                new BackgroundTask2().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.run(bitmap);
                                    }
                                });
                            } catch (Exception e) {
                                new BackgroundTask2().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.run(null);
                                    }
                                });

                            }
                        }
                    };
                } else {
                    // Off the main thread the load blocks. Strings containing '#' are opened
                    // through the ContentResolver and decoded directly, and all others go through
                    // Picasso's get().
                    callback.run(resize(!imageUrl.contains("#") ? getPicasso().load(Uri.parse(imageUrl)).get() : BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.parse(imageUrl))), imageWidth, imageHeight));
                }

            } catch (Exception e) {
                callback.run(null);
            }
        }
    }

    /**
     * Built once, on first use, from App.getInstance(). It adds handlers for icon, resource and
     * asset requests to Picasso's own loaders.
     */
    public static Picasso getPicasso() {
        if (picasso == null) {
            Context context = App.getInstance();
            picasso = new Picasso.Builder(context).addRequestHandler(new IconRequestHandler(context)).addRequestHandler(new ResourceRequestHandler(context)).addRequestHandler(new AssetRequestHandler(context)).build();
        }
        return picasso;
    }

    public static String getQRCodeUrl(String text, int size) {
        // Produces the same URL that getCacheQRCode downloads, so both refer to the same image.
        String baseUrl = "https://chart.googleapis.com/chart?chs=" + size + "&cht=qr&chl=";
        return baseUrl + Uri.encode(text);
    }

    /**
     * Draws HTML-formatted text centred on a square that is 24 dp on each side, converted to
     * pixels. textSize is read as an integer in dp and defaults to 16. The text is white unless
     * textColor is given, and the background is left transparent when no colour is given.
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse. Empty
     * text gives null.
     */
    public static Bitmap getTextIconBitmap(Context context, String text, String textSize, String textColor, String backgroundColor) {
        if (Util.isEmpty(text)) {
            return null;
        }
        Integer imageSize = Dimensions.toPx(context, 24);
        Bitmap bitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        if (Util.isNotEmpty(backgroundColor))
            canvas.drawColor(Color.parseColor(backgroundColor));

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(Dimensions.toPx(context, Util.parseInteger(textSize, 16)));
        if (Util.isEmpty(textColor))
            textPaint.setColor(Color.WHITE);
        else
            textPaint.setColor(Color.parseColor(textColor));

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        // The layout width equals the bitmap width, so long text wraps onto more lines instead of
        // running past the edge.
        StaticLayout layout = new StaticLayout(Html.fromHtml(text), textPaint, imageSize, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        // Integer division happens before the cast; a bounds height of 23, for example, shifts the
        // text down by 11 pixels.
        canvas.translate(0, (float) (bounds.height() / 2));
        layout.draw(canvas);

        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static boolean hasTransparency(Bitmap image) {
        if (image == null)
            return false;
        // Pixels with any transparency show the cyan fill. If the filled copy differs from the
        // original, the image is reported as transparent.
        Bitmap filledImage = fillTransparency(image, Color.CYAN);
        boolean toRet = !filledImage.sameAs(image);
        // The temporary copy is recycled at once; the caller's bitmap is not touched.
        filledImage.recycle();
        return toRet;
    }

    /**
     * Works on a mutable ARGB copy, so the original is not changed. Each pixel's colour bytes are
     * flipped with XOR while alpha stays as it is; 0xFF102030, for example, becomes 0xFFEFDFCF.
     */
    public static Bitmap invert(Bitmap original) {
        Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] ^ RGB_MASK;
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

    /**
     * Crops a centred square whose side is the shorter edge and paints it as an anti-aliased disc
     * on a transparent background. A 200x100 input, for example, is cropped at x = 50, y = 0 to
     * 100x100. The input is recycled when a separate cropped bitmap was made, so the caller must
     * not use it afterwards. A null input gives null.
     */
    public static Bitmap makeCircle(Bitmap inputBitmap) {
        if (inputBitmap == null)
            return null;

        try {
            int imageWidth = inputBitmap.getWidth();
            int imageHeight = inputBitmap.getHeight();
            int size = Math.min(imageWidth, imageHeight);

            int x = (imageWidth - size) / 2;
            int y = (imageHeight - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(inputBitmap, x, y, size, size);
            if (squaredBitmap != inputBitmap)
                inputBitmap.recycle();

            Bitmap circleBitmap = Bitmap.createBitmap(size, size, inputBitmap.getConfig());

            BitmapShader shader = new BitmapShader(squaredBitmap,
                    BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setShader(shader);
            paint.setAntiAlias(true);

            Canvas canvas = new Canvas(circleBitmap);
            // The circle has its centre and radius at half the side, so it touches all four edges
            // of the square.
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

            // The cropped square is only needed as the shader source, so it is recycled once the
            // circle is drawn.
            squaredBitmap.recycle();


            return circleBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return inputBitmap;
        }

    }

    /**
     * Scales while keeping the aspect ratio. Null sizes, an exact size match or non-positive sizes
     * return the same bitmap, and a null or recycled image gives null. For a landscape request the
     * requested height is kept and the width follows the image. Otherwise the requested width is
     * kept and the height follows the image. Example: a 400x100 image asked for 100x100 takes the
     * second branch and becomes 100x25. The same image asked for 300x100 becomes 400x100, wider
     * than the request.
     */
    public static Bitmap resize(Bitmap image, Integer imageWidth, Integer imageHeight) {
        if (imageWidth == null || imageHeight == null)
            return image;
        if (image == null || image.isRecycled())
            return null;
        if (imageWidth == image.getWidth() && imageHeight == image.getHeight())
            return image;
        if (imageHeight <= 0 || imageWidth <= 0)
            return image;
        float bitmapRatio = (float) image.getWidth() / (float) image.getHeight();
        float wantedRatio = (float) imageWidth / (float) imageHeight;
        if (wantedRatio > 1)
            imageWidth = (int) (imageHeight * bitmapRatio);
        else
            imageHeight = (int) (imageWidth / bitmapRatio);
        // Filtering is on, for smoother scaling.
        return Bitmap.createScaledBitmap(image, imageWidth, imageHeight, true);
    }

    public static BitmapDrawable resize(Drawable image, int width, int height) {
        // The resized bitmap is wrapped with the application's resources.
        return drawableToBitmap(resize(drawableToBitmap(image), width, height));

    }

    private static Drawable resize(Context context, Drawable image, int width, int height) {
        Bitmap bitmap = resize(drawableToBitmap(image), width, height);
        // Unlike the public overload, this one uses the given context's resources for the wrapper.
        return new BitmapDrawable(context.getResources(), bitmap);

    }

    public static void setImageOnView(ImageView view, Bitmap bitmap, String imageText) {
        // The width comes from the view's layout params.
        setImageOnView(view, bitmap, imageText, view.getLayoutParams().width);
    }

    public static void setImageOnView(ImageView view, Bitmap bitmap, String imageText, int width) {
        setImageOnView(view, bitmap, imageText, width, false);
    }

    /**
     * With no bitmap, an Android-resource string is decoded directly at width x width. If that
     * also fails, an empty string hides the view, and any other string is loaded by Picasso at the
     * given width, shows the launcher icon as a placeholder, and can be clipped to a circle. A
     * bitmap that is given is shown directly.
     */
    public static void setImageOnView(ImageView view, Bitmap bitmap, String imageText, int width, boolean circle) {
        if (bitmap == null && new ImageCache(App.getInstance(), imageText).isAndroidResource()) {
            try {
                bitmap = getAndroidResourceBitmap(App.getInstance(), imageText, width, width);
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            if (Util.isEmpty(imageText)) {
                view.setVisibility(View.GONE);
                return;
            }

            String imageTextLocal = imageText.startsWith("/") ? "file://" + imageText : imageText;


            // Height 0 tells Picasso to work out the height from the aspect ratio.
            RequestCreator creator = getPicasso().load(imageTextLocal).resize(width, 0);

            if (circle) {
                creator = creator.transform(new Transformation() {
                    @Override
                    public String key() {
                        // Picasso adds this key to its cache key, so circled and plain loads of
                        // the same image are cached apart.
                        return "circle";
                    }

                    @Override
                    public Bitmap transform(Bitmap bitmap) {
                        // Picasso expects a transformation that returns a new bitmap to recycle
                        // its input, which makeCircle does.
                        return makeCircle(bitmap);
                    }
                });
            }
            creator
                    .placeholder(R.drawable.ic_launcher)
                    .into(view);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * SRC_IN keeps each pixel's alpha and replaces its colour, so the shape is filled with one
     * solid colour. An icon on a transparent background, for example, becomes a silhouette. A null
     * bitmap or colour returns the input unchanged; otherwise the result is always a new bitmap.
     */
    public static Bitmap tintImage(Bitmap bitmap, Integer color) {
        if (bitmap == null || color == null)
            return bitmap;

        Paint paint = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);

        Bitmap result = createBitmap(bitmap.getWidth(), bitmap.getHeight());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Compression settings with fluent setters; the defaults are lossless PNG at quality 100.
     */
    public static class BitmapBytesArgs {
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        private int quality = 100;

        public Bitmap.CompressFormat getCompressFormat() {
            return compressFormat;
        }

        public int getQuality() {
            return quality;
        }

        public BitmapBytesArgs setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        public BitmapBytesArgs setQuality(int quality) {
            this.quality = quality;
            return this;
        }
    }

    /**
     * Adds a target path and an overwrite flag to the compression settings. The flag is fixed at
     * construction, while the path can be replaced later.
     */
    public static class BitmapFileArgs extends BitmapBytesArgs {
        private final boolean forceWriteIfExists;
        private String filePath;

        public BitmapFileArgs(String filePath, boolean inIconPacks, boolean forceWriteIfExists) {
            this.forceWriteIfExists = forceWriteIfExists;
            // With inIconPacks, the name is placed under an external folder named after the app
            // name string plus "/iconpacks". setFilePath later stores a path as given, without
            // this step.
            this.filePath = inIconPacks ? BitmapLoader.getExternalFilePath(App.getInstance().getString(R.string.app_name) + "/iconpacks", filePath) : filePath;
        }

        public String getFilePath() {
            return filePath;
        }

        public boolean isForceWriteIfExists() {
            return forceWriteIfExists;
        }

        public BitmapFileArgs setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }
    }

    /**
     * Returns the bitmap behind a BitmapDrawable icon, or renders an adaptive icon by stacking its
     * layers. Any other drawable type gives null, and an unknown package prints the stack trace
     * and gives null. AdaptiveIconDrawable exists only from API 26, so this needs that platform
     * level.
     */
    public static class AppIconHelperV26 {
        public static Bitmap getAppIcon(PackageManager packageManager, String appIconText) {
            try {
                Drawable drawable = packageManager.getApplicationIcon(appIconText);
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof AdaptiveIconDrawable) {
                    Drawable background = ((AdaptiveIconDrawable) drawable).getBackground();
                    Drawable foreground = ((AdaptiveIconDrawable) drawable).getForeground();

                    // LayerDrawable draws in array order, so the foreground at index 1 is painted
                    // over the background.
                    Drawable[] layers = new Drawable[2];
                    layers[0] = background;
                    layers[1] = foreground;

                    LayerDrawable layerDrawable = new LayerDrawable(layers);

                    // The bitmap takes the layer stack's intrinsic size, and setBounds stretches
                    // both layers to fill it.
                    Bitmap bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    layerDrawable.draw(canvas);
                    return bitmap;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
