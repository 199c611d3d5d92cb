/*
 * Holds a Drive file id and builds the file's direct-download URL from it.
 */
package com.fenvolia.autocast.drive.client.json;

public final class DriveMetadata {
    private final String id;

    public final String getDownloadUrl() {
        // The id is inserted unescaped as the id query parameter.
        return "https://docs.google.com/uc?id=" + this.id + "&export=download";
    }

    public DriveMetadata(String id) {
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }
}
