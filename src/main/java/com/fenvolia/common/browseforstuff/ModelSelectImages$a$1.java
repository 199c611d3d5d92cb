package com.fenvolia.common.browseforstuff;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Updates the state so it points at the image chosen for editing.
 */
final class ModelSelectImages$a$1 extends Lambda implements Function1 {
    final SelectedImage $image;

    /**
     * Stores the same instance that was captured, not a copy.
     */
    public final void applyEditedImage(SelectImagesState applyEditedImage) {
        Intrinsics.checkParameterIsNotNull(applyEditedImage, "$receiver");
        applyEditedImage.setImageToEdit(this.$image);
    }

    ModelSelectImages$a$1(SelectedImage selectedImage) {
        super(1);
        this.$image = selectedImage;
    }

    @Override
    public /* bridge */ Object invoke(Object obj) {
        applyEditedImage((SelectImagesState) obj);
        return Unit.INSTANCE;
    }
}
