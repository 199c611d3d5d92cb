/*
 * Observable state of the image-selection screen, holding the image chosen for editing and the
 * list handed back when finishing. Each value lives in a StateProperty, and every getter and
 * setter passes the matching KProperty so the delegate knows which property is read or changed.
 */
package com.fenvolia.common.browseforstuff;

import com.fenvolia.common.viewmodel.ObservableViewState;
import com.fenvolia.common.viewmodel.StateProperty;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class SelectImagesState extends ObservableViewState {
    /**
     * Entry 0 describes imageToEdit and entry 1 imagesToFinish; the accessors index by position,
     * so this order must match them.
     */
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SelectImagesState.class), "imageToEdit", "getImageToEdit()Lcom/fenvolia/common/browseforstuff/SelectedImage;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SelectImagesState.class), "imagesToFinish", "getImagesToFinish()Lcom/fenvolia/common/browseforstuff/SelectedImages;"))};
    private final StateProperty<SelectedImage> imageToEdit = new StateProperty<>();
    private final StateProperty<SelectedImages> imagesToFinish = new StateProperty<>();

    public final SelectedImage getImageToEdit() {
        return (SelectedImage) this.imageToEdit.getValue(this, $$delegatedProperties[0]);
    }

    public final void setImageToEdit(SelectedImage selectedImage) {
        this.imageToEdit.setValue(this, $$delegatedProperties[0], selectedImage);
    }

    /**
     * Set from ModelSelectImages.ImagesToFinishUpdate each time the repository emits its item list.
     */
    public final void setImagesToFinish(SelectedImages selectedImages) {
        this.imagesToFinish.setValue(this, $$delegatedProperties[1], selectedImages);
    }

    public final SelectedImages getImagesToFinish() {
        return (SelectedImages) this.imagesToFinish.getValue(this, $$delegatedProperties[1]);
    }
}
