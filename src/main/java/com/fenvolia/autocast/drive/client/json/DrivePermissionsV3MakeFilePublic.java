/*
 * Permission body with a role and a type that by default grants read access to anyone; the mask
 * constructor chooses those defaults argument by argument.
 */
package com.fenvolia.autocast.drive.client.json;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DrivePermissionsV3MakeFilePublic {
    private final String role;
    private final String type;

    public DrivePermissionsV3MakeFilePublic() {
        // Mask 3 sets both bit 1 and bit 2, so the role becomes reader and the type becomes
        // anyone, and the null arguments are ignored.
        this(null, null, 3, null);
    }

    public final String getRole() {
        return this.role;
    }

    public final String getType() {
        return this.type;
    }

    public DrivePermissionsV3MakeFilePublic(String role, String type) {
        this.role = role;
        this.type = type;
    }

    // Bits set in the mask select the default value for the matching argument
    public DrivePermissionsV3MakeFilePublic(String role, String type, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "reader" : role, (mask & 2) != 0 ? "anyone" : type);
    }
}
