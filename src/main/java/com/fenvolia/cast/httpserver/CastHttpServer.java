package com.fenvolia.cast.httpserver;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the phone's files to the cast device: http://<ip>:<port>/<absolute path>.
 */
public class CastHttpServer extends NanoHTTPD {
    public CastHttpServer(Context context, int port) {
        super(port);
    }

    /**
     * Starts listening; a port already in use fails with an unchecked exception.
     */
    @Override
    public void start() {
        try {
            super.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(session.getUri());
        if (!file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        try {
            Response response = newFixedLengthResponse(Response.Status.OK, mimeType, new FileInputStream(file), file.length());
            response.addHeader("Access-Control-Allow-Origin", "*");
            return response;
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }
}
