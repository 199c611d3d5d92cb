package com.fenvolia.autocast.drive.client.json;

/**
 * Keeps only the permission id; no other field is held.
 */
public final class DrivePermissionsResult {
    private final String id;

    public DrivePermissionsResult(String str) {
        this.id = str;
    }

    public final String getId() {
        return this.id;
    }
}
