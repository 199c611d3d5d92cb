package com.fenvolia.autocast.drive.client.json;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UploadBody {
    private final String name;
    private final String[] parents;
    private final String title;

    public final String getName() {
        return this.name;
    }

    /**
     * Mask 4 sets only the title bit, so the title copies the name. Parents and name pass through
     * unchanged.
     */
    public UploadBody(String[] strArr, String str) {
        this(strArr, str, null, 4, null);
    }

    public UploadBody(String[] strArr, String str, String str2) {
        this.parents = strArr;
        this.name = str;
        this.title = str2;
    }

    // The title falls back to the name when its mask bit is set
    public UploadBody(String[] strArr, String str, String str2, int i, DefaultConstructorMarker marker) {
        this(strArr, str, (i & 4) != 0 ? str : str2);
    }

    public final String[] getParents() {
        return this.parents;
    }

    public final String getTitle() {
        return this.title;
    }
}
