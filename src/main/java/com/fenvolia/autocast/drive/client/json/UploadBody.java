/*
 * Upload request body that names a file and its parent folders, with a title that defaults to the
 * name.
 */
package com.fenvolia.autocast.drive.client.json;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UploadBody {
    private final String name;
    private final String[] parents;
    private final String title;

    public final String getName() {
        return this.name;
    }

    public UploadBody(String[] parents, String name) {
        // Mask 4 selects the title default, so UploadBody(parents, "a.mp3") also gets the title
        // "a.mp3".
        this(parents, name, null, 4, null);
    }

    public UploadBody(String[] parents, String name, String title) {
        // The parents array is kept as the same reference and returned as is, without a copy.
        this.parents = parents;
        this.name = name;
        this.title = title;
    }

    // The title falls back to the name when its mask bit is set
    public UploadBody(String[] parents, String name, String title, int mask, DefaultConstructorMarker marker) {
        this(parents, name, (mask & 4) != 0 ? name : title);
    }

    public final String[] getParents() {
        return this.parents;
    }

    public final String getTitle() {
        return this.title;
    }
}
