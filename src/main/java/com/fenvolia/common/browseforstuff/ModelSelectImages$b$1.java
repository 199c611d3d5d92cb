package com.fenvolia.common.browseforstuff;

import com.fenvolia.common.UriFileHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Publishes the loaded images as the final result.
 */
final class ModelSelectImages$b$1 extends Lambda implements Function1 {
    final SelectedImages $images;

    /**
     * Paths are rewritten in place on the emitted items, reversing the file-URL conversion done in
     * handleIntent, before the list becomes imagesToFinish.
     */
    public final void stripFilePrefixes(SelectImagesState stripFilePrefixes) {
        Intrinsics.checkParameterIsNotNull(stripFilePrefixes, "$receiver");
        for (SelectedImage file : this.$images) {
            String stripFileScheme = UriFileHelper.stripFileScheme(file.getPath());
            Intrinsics.checkExpressionValueIsNotNull(stripFileScheme, "UtilFile.removeFilePrefixNotNull(it.path)");
            file.setPath(stripFileScheme);
        }
        stripFilePrefixes.setImagesToFinish(this.$images);
    }

    ModelSelectImages$b$1(SelectedImages selectedImages) {
        super(1);
        this.$images = selectedImages;
    }

    @Override
    public /* bridge */ Object invoke(Object obj) {
        stripFilePrefixes((SelectImagesState) obj);
        return Unit.INSTANCE;
    }
}
