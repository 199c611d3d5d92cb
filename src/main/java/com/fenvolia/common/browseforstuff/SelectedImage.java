/*
 * One picked image: a path that can be changed after creation and a fixed id, with equals and
 * hashCode computed from both, so two entries for the same file stay distinct when their ids
 * differ.
 */
package com.fenvolia.common.browseforstuff;

import com.fenvolia.common.CommonExtensionsKt;

import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SelectedImage {
    private String path;
    private final String uniqueId;

    public final void setPath(String path) {
        Intrinsics.checkParameterIsNotNull(path, "<set-?>");
        this.path = path;
    }

    public SelectedImage(String path, String uniqueId) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        Intrinsics.checkParameterIsNotNull(uniqueId, "uniqueId");
        this.path = path;
        this.uniqueId = uniqueId;
    }

    public final String getPath() {
        return this.path;
    }

    /**
     * Kotlin default-argument constructor: when bit 2 of mask is set, as in new
     * SelectedImage(path, null, 2, null), a random UUID replaces the passed id; with mask 0 the
     * given id is kept.
     */
    public /* synthetic */ SelectedImage(String path, String uniqueId, int mask, DefaultConstructorMarker marker) {
        this(path, (mask & 2) != 0 ? UUID.randomUUID().toString() : uniqueId);
    }

    public final String getPathWithSeparator() {
        return CommonExtensionsKt.substringAfter(this.path, "/");
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SelectedImage) {
                SelectedImage selectedImage = (SelectedImage) obj;
                if (Intrinsics.areEqual((Object) this.path, (Object) selectedImage.path) && Intrinsics.areEqual((Object) this.uniqueId, (Object) selectedImage.uniqueId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String path = this.path;
        int uniqueIdHash = 0;
        // Computed as path hash times 31 plus id hash, with 0 for a null field. Because the path
        // is included, setPath changes the hash, so an item must not be mutated while it sits in a
        // hash-based set or map.
        int hashCode = ((path != null ? path.hashCode() : 0) * 31) + 0;
        String uniqueId = this.uniqueId;
        if (uniqueId != null) {
            uniqueIdHash = uniqueId.hashCode();
        }
        return hashCode + uniqueIdHash;
    }

    @Override
    public String toString() {
        return "SelectedImage(path=" + this.path + ", uniqueId=" + this.uniqueId + ")";
    }
}
