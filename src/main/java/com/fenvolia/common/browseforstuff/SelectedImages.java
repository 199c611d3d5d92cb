/*
 * A list of SelectedImage built on ItemList. The Object-typed contains, indexOf, lastIndexOf and
 * remove accept only SelectedImage and answer false or -1 for anything else. Typed values are
 * forwarded to the *Image methods, which call the ItemList versions, and a second constructor
 * builds entries from plain path strings.
 */
package com.fenvolia.common.browseforstuff;

import com.fenvolia.common.viewmodel.ItemList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public class SelectedImages extends ItemList<SelectedImage> {
    public boolean containsImage(SelectedImage selectedImage) {
        return super.contains(selectedImage);
    }

    public int indexOfImage(SelectedImage selectedImage) {
        return super.indexOf(selectedImage);
    }

    public int lastIndexOfImage(SelectedImage selectedImage) {
        return super.lastIndexOf(selectedImage);
    }

    @Override
    public final boolean contains(Object item) {
        if (item instanceof SelectedImage) {
            return containsImage((SelectedImage) item);
        }
        return false;
    }

    public boolean removeImage(SelectedImage selectedImage) {
        return super.remove(selectedImage);
    }

    @Override
    public final int indexOf(Object item) {
        if (item instanceof SelectedImage) {
            return indexOfImage((SelectedImage) item);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object item) {
        if (item instanceof SelectedImage) {
            return lastIndexOfImage((SelectedImage) item);
        }
        return -1;
    }

    @Override
    public final boolean remove(Object item) {
        if (item instanceof SelectedImage) {
            return removeImage((SelectedImage) item);
        }
        return false;
    }

    public SelectedImages() {
        // Mask 3 leaves both ItemList constructor arguments at their defaults, so the two nulls
        // are ignored.
        super(null, null, 3, null);
    }

    public SelectedImages(Collection<String> paths) {
        this();
        Intrinsics.checkParameterIsNotNull(paths, "paths");
        Iterable<String> iterable = paths;
        // Presized to the number of paths; collectionSizeOrDefault falls back to 10 only for
        // iterables that are not Collections.
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (String path : iterable) {
            // Mask 2 gives each entry a fresh random id, so a path given twice yields two unequal
            // items.
            arrayList.add(new SelectedImage(path, null, 2, null));
        }
        addAll((List) arrayList);
    }
}
