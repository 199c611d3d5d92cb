/*
 * Exercises ImageManager's loading paths and helpers on Robolectric. Remote images come from a JDK
 * HttpServer on a free local port, local images from files in the cache directory, and content
 * URIs from a shadow stream supplier. load calls getImage from the test's main thread and spins
 * the main looper until the callback fires, recording whether it ran there. png produces real PNG
 * bytes of a chosen size, so decoding and scaling can be judged by the bitmap's dimensions.
 */
package com.fenvolia.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.fenvolia.common.Util;
import com.fenvolia.common.action.ResultCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Images from the web, local files and content URIs, and the URLs and text made from them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by every callback in load and read by the failed-load test.
     */
    private boolean calledOnMainThread;

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality of 100, so only the dimensions matter.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /** Loads from the main thread, as a view would, and waits for the callback. */
    private Bitmap load(String url, Integer width, Integer height) throws Exception {
        final Bitmap[] result = new Bitmap[1];
        final boolean[] done = {false};
        ResultCallback<Bitmap> callback = bitmap -> {
            calledOnMainThread = Util.isMainThread();
            result[0] = bitmap;
            done[0] = true;
        };
        // Null width and height keep the image's own size, as the first test shows by getting back
        // a 3-pixel-wide bitmap.
        ImageManager.getImage(context, url, callback, width, height, true);
        // Polls up to 500 times at 10 ms, about five seconds, idling the looper each round so
        // results posted to it can run while background work finishes.
        for (int i = 0; i < 500 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Fails on timeout instead of returning a null that looks like a failed load.
        assertTrue(done[0]);
        return result[0];
    }

    @Test
    public void urlWhoseDownloadFailedIsDownloadedAgain() throws Exception {
        final byte[][] image = {null};
        // Port 0 lets the system pick a free port, read back through getAddress. The handler
        // answers 404 while image[0] is null and serves its bytes once it is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = image[0];
            // A length of -1 tells HttpServer that the 404 has no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.png";
            // The first request gets a 404 and loads null. The second load of the same URL must
            // then fetch again rather than reuse that failure.
            assertNull(load(url, null, null));
            image[0] = png(3, 2);
            Bitmap bitmap = load(url, null, null);
            assertNotNull(bitmap);
            assertEquals(3, bitmap.getWidth());
        } finally {
            // Stopping with delay 0 frees the port even when an assertion has failed.
            server.stop(0);
        }
    }

    @Test
    public void localImageLoadedFromTheMainThreadHasTheRequestedSize() throws Exception {
        File file = new File(context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(20, 10));
        }
        // Asking for 10×5 from a 20×10 file halves each side and keeps the 2:1 ratio.
        Bitmap bitmap = load(file.getAbsolutePath(), 10, 5);
        assertEquals(10, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());
    }

    @Test
    public void failedLocalLoadFromTheMainThreadCallsBackOnTheMainThread() throws Exception {
        // A missing file yields null, and even then the callback must arrive on the main thread.
        assertNull(load(new File(context.getCacheDir(), "missing.png").getAbsolutePath(), null, null));
        assertTrue(calledOnMainThread);
    }

    @Test
    public void base64OfABitmapAlreadyAtSizeLeavesTheCallersBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The bitmap is already 4×4, so no scaled copy is needed, and encoding must leave the
        // caller's bitmap unrecycled.
        assertNotNull(ImageManager.getBase64FromBitmap(bitmap, 4, 4, 100, Color.WHITE, Bitmap.CompressFormat.PNG));
        assertFalse(bitmap.isRecycled());
    }

    @Test
    public void sizedDecodeOfAContentUriClosesItsStreams() {
        AtomicInteger closed = new AtomicInteger();
        Uri uri = Uri.parse("content://com.example.images/photo");
        // Every stream the resolver hands out counts its close. Two closes match one close per
        // open for a sized decode that reads the URI twice.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png(20, 10)) {
            @Override
            public void close() {
                closed.incrementAndGet();
            }
        });
        assertNotNull(ImageManager.decodeSampledBitmapFromFile(context, uri.toString(), 10, 5));
        assertEquals(2, closed.get());
    }

    @Test
    public void qrCodeUrlKeepsTheWholeText() {
        // The text holds a space, &, = and #, each of which would split or end the query if left
        // unescaped, so reading chl back must give it whole.
        String url = ImageManager.getQRCodeUrl("a b&c=d#e", 100);
        assertEquals("a b&c=d#e", Uri.parse(url).getQueryParameter("chl"));
    }

    @Test
    public void missingResourceDrawableDoesNotCrashTheView() {
        ImageView view = new ImageView(context);
        // The drawable named in this resource URI does not exist. The test passes if setting it
        // and running the looper throw nothing.
        ImageManager.setImageOnView(view, null, "android.resource://" + context.getPackageName() + "/drawable/no_such_drawable", 48);
        ShadowLooper.idleMainLooper();
    }
}
