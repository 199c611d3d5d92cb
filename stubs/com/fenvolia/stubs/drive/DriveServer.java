// Stand-in for Google Drive's REST server (v3), which can't be reached here: a small NanoHTTPD
// server on loopback for the Speak action's remote file. Point the app's Drive clients at it with
// the system property "autocast.drive.baseurl" = getBaseUrl(). It answers the calls the app makes:
//   POST  upload/drive/v3/files?uploadType=multipart   (metadata part + content part) -> new file
//   PATCH upload/drive/v3/files/{id}?uploadType=media  -> new content
//   GET   drive/v3/files/{id}                          -> metadata, 404 when unknown
//   POST  drive/v3/files/{id}/permissions              -> records the permission
// Every call needs an "Authorization: Bearer ..." header (401 otherwise).
package com.fenvolia.stubs.drive;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

public class DriveServer extends NanoHTTPD {
    public static class StoredFile {
        public final String id;
        public final String name;
        public byte[] content;
        public final List<String> permissions = new ArrayList<>();

        StoredFile(String id, String name, byte[] content) {
            this.id = id;
            this.name = name;
            this.content = content;
        }
    }

    private static final Pattern FILE = Pattern.compile("/(upload/)?drive/v3/files/([^/]+)(/permissions)?");
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private int nextId = 1;

    public DriveServer(int port) {
        super("127.0.0.1", port);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    public synchronized Map<String, StoredFile> getFiles() {
        return new LinkedHashMap<>(files);
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        String auth = session.getHeaders().get("authorization");
        // Any value after "Bearer " is accepted here, unlike Drive, which checks the token and
        // answers 401 when it is invalid or expired.
        if (auth == null || !auth.startsWith("Bearer ")) return json(Response.Status.UNAUTHORIZED, "{\"error\":{\"code\":401}}");
        try {
            byte[] body = readBody(session);
            String uri = session.getUri();
            Method method = session.getMethod();
            if (method == Method.POST && uri.equals("/upload/drive/v3/files")) return create(session, body);
            Matcher m = FILE.matcher(uri);
            if (!m.matches()) return notFound();
            StoredFile file = files.get(m.group(2));
            if (file == null) return notFound();
            if (m.group(3) != null && method == Method.POST) {
                file.permissions.add(new String(body, StandardCharsets.UTF_8));
                return json(Response.Status.OK, "{\"id\":\"anyoneWithLink\"}");
            }
            if (m.group(1) != null && method == Method.PATCH) file.content = body;
            else if (m.group(1) != null || method != Method.GET) return notFound();
            return metadata(file);
        } catch (IOException e) {
            return json(Response.Status.BAD_REQUEST, "{\"error\":{\"code\":400}}");
        }
    }

    private Response create(IHTTPSession session, byte[] body) {
        String contentType = session.getHeaders().get("content-type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) return json(Response.Status.BAD_REQUEST, "{\"error\":{\"code\":400}}");
        // Parts between "--boundary" lines: headers, a blank line, then the bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = all.split("--" + Pattern.quote(boundary.group(1)));
        List<String> contents = new ArrayList<>();
        for (String part : parts) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) continue;
            String content = part.substring(start + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            contents.add(content);
        }
        if (contents.size() != 2) return json(Response.Status.BAD_REQUEST, "{\"error\":{\"code\":400}}");
        Matcher name = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"").matcher(contents.get(0));
        // Ids run file1, file2 and so on in creation order, unlike Drive, whose file ids are long
        // opaque strings.
        String id = "file" + nextId++;
        StoredFile file = new StoredFile(id, name.find() ? name.group(1) : "Untitled", contents.get(1).getBytes(StandardCharsets.ISO_8859_1));
        files.put(id, file);
        return metadata(file);
    }

    private static byte[] readBody(IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
        new DataInputStream(session.getInputStream()).readFully(body);
        return body;
    }

    private static Response metadata(StoredFile file) {
        // The mimeType is always audio/wav here, whatever was uploaded, while Drive reports the
        // type the file was stored with.
        return json(Response.Status.OK, "{\"kind\":\"drive#file\",\"id\":\"" + file.id + "\",\"name\":\"" + file.name + "\",\"mimeType\":\"audio/wav\"}");
    }

    private static Response notFound() {
        return json(Response.Status.NOT_FOUND, "{\"error\":{\"code\":404,\"message\":\"File not found\"}}");
    }

    private static Response json(Response.Status status, String json) {
        return newFixedLengthResponse(status, "application/json; charset=UTF-8", json);
    }
}
