/*
 * Holds the id returned for a Drive permission request and has no other fields.
 */
package com.fenvolia.autocast.drive.client.json;

public final class DrivePermissionsResult {
    private final String id;

    public DrivePermissionsResult(String id) {
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }
}
