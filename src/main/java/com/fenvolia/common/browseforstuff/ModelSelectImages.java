/*
 * Drives a screen for reviewing a set of picked images. handleIntent reads SelectedImages from the
 * intent, turns each path into a file URL, adds the images to the repository and finishes the
 * model when the observed list is empty. loadImages watches the same list and pushes each emission
 * into SelectImagesState through ImagesToFinishUpdate, which strips the file scheme again. The
 * edit option added in addOptions pushes the chosen image as imageToEdit, and renameImage changes
 * an item's path and reports it to the repository.
 */
package com.fenvolia.common.browseforstuff;

import android.app.Application;
import android.content.Intent;

import com.fenvolia.common.R;
import com.fenvolia.common.UriFileHelper;
import com.fenvolia.common.Util;
import com.fenvolia.common.viewmodel.BaseViewModelImplAdapterMemory;
import com.fenvolia.common.viewmodel.ModelOption;
import com.fenvolia.common.viewmodel.ModelOptions;
import com.fenvolia.common.viewmodel.RepositoryBase;
import com.fenvolia.common.viewmodel.RepositoryBaseList;
import com.fenvolia.common.viewmodel.ViewState;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ModelSelectImages extends BaseViewModelImplAdapterMemory {
    protected SelectImagesState createOptions() {
        return new SelectImagesState();
    }

    protected RepositorySelectImages createRepository() {
        return new RepositorySelectImages();
    }

    /**
     * ImageToEditUpdate and ImagesToFinishUpdate cast the state to SelectImagesState, so
     * createOptions has to keep returning that type.
     */
    @Override
    public ViewState createState() {
        return (ViewState) createOptions();
    }

    @Override
    public RepositoryBase createBaseRepository() {
        return (RepositoryBase) createRepository();
    }

    public ModelSelectImages(Application app) {
        super(app);
    }

    /**
     * Every emission of the repository list replaces imagesToFinish, so the state holds the latest
     * list seen.
     */
    public final void loadImages() {
        final class FinishWithImagesAction extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                onImages((SelectedImages) o);
                return Unit.INSTANCE;
            }

            public final void onImages(SelectedImages it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // ImagesToFinishUpdate strips the scheme in place on the SelectedImage objects it
                // receives, not on copies.
                ModelSelectImages.this.updateState(new ImagesToFinishUpdate(it));
            }

            FinishWithImagesAction() {
                super(1);
            }
        }
        // In the Kotlin default-argument bridge, mask 1 makes getItems use its parameter's
        // default, so the false passed here is ignored.
        subscribe(RepositoryBaseList.getItems$default((RepositorySelectImages) getRepository(), false, 1, null), new FinishWithImagesAction());
    }

    @Override
    public void handleIntent(Intent intent) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        super.handleIntent(intent);
        SelectedImages selectedImages = (SelectedImages) Util.getFromIntent(intent, SelectedImages.class);
        if (selectedImages != null) {
            // Paths are turned into file URLs before they are stored; ImagesToFinishUpdate undoes
            // this on the way out.
            for (SelectedImage selectedImage : selectedImages) {
                String fileUrl = UriFileHelper.toFileUrl(selectedImage.getPath());
                Intrinsics.checkExpressionValueIsNotNull(fileUrl, "UtilFile.fixFilePathNonNull(it.path)");
                selectedImage.setPath(fileUrl);
            }
            RepositorySelectImages repositorySelectImages = (RepositorySelectImages) getRepository();
            Intrinsics.checkExpressionValueIsNotNull(selectedImages, "this");
            // Mask 2 leaves the second optional argument of addItems at its default.
            RepositoryBaseList.addItems$default(repositorySelectImages, (Collection) selectedImages, false, 2, null);
        }
        final class FinishIfEmptyAction extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                onImages((SelectedImages) o);
                return Unit.INSTANCE;
            }

            public final void onImages(SelectedImages it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Ends the model when the observed list is empty, such as when the intent carried
                // no images and the repository held none.
                if (it.size() == 0) {
                    ModelSelectImages.this.finish();
                }
            }

            FinishIfEmptyAction() {
                super(1);
            }
        }
        subscribe(RepositoryBaseList.getItems$default((RepositorySelectImages) getRepository(), false, 1, null), new FinishIfEmptyAction());
    }

    @Override
    public void addOptions(ModelOptions options) {
        Intrinsics.checkParameterIsNotNull(options, "options");
        super.addOptions(options);
        final class EditImageAction extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                onImage((SelectedImage) o);
                return Unit.INSTANCE;
            }

            public final void onImage(SelectedImage it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                ModelSelectImages.this.updateState(new ImageToEditUpdate(it));
            }

            EditImageAction() {
                super(1);
            }
        }
        // Mask 8 leaves the fourth ModelOption argument at its default, so the null passed for it
        // is ignored.
        options.add(new ModelOption(Integer.valueOf(R.drawable.edit), R.string.edit, new EditImageAction(), null, 8, null));
    }

    /**
     * The item is changed in place and returned; because SelectedImage equality includes the path,
     * it no longer equals copies that hold the old path.
     */
    public final SelectedImage renameImage(SelectedImage item, String newPath) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(newPath, "newPath");
        item.setPath(newPath);
        RepositoryBaseList.updateItem$default((RepositorySelectImages) getRepository(), item, false, 2, null);
        return item;
    }

    @Override
    protected void onValueChanged(float progress) {
        // Each value change makes the repository reload.
        super.onValueChanged(progress);
        ((RepositorySelectImages) getRepository()).refresh();
    }

    /**
     * Adapter-facing bridge; an item that is not a SelectedImage fails the cast with
     * ClassCastException.
     */
    @Override
    public /* bridge */ String getItemText(Object item) {
        return getItemText((SelectedImage) item);
    }

    public String getItemText(SelectedImage item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        return item.getPathWithSeparator();
    }

    /**
     * Passed to updateState with the image picked through the edit option; invoking it stores that
     * image as imageToEdit.
     */
    static final class ImageToEditUpdate extends Lambda implements Function1 {
        final SelectedImage image;

        public final void applyEditedImage(SelectImagesState state) {
            Intrinsics.checkParameterIsNotNull(state, "$receiver");
            state.setImageToEdit(this.image);
        }

        ImageToEditUpdate(SelectedImage selectedImage) {
            super(1);
            this.image = selectedImage;
        }

        @Override
        public /* bridge */ Object invoke(Object state) {
            applyEditedImage((SelectImagesState) state);
            return Unit.INSTANCE;
        }
    }

    static final class ImagesToFinishUpdate extends Lambda implements Function1 {
        final SelectedImages images;

        /**
         * Changes the paths of the listed images themselves and then stores that same list, so
         * anyone holding those objects also sees the scheme removed.
         */
        public final void stripFilePrefixes(SelectImagesState state) {
            Intrinsics.checkParameterIsNotNull(state, "$receiver");
            for (SelectedImage file : this.images) {
                String stripFileScheme = UriFileHelper.stripFileScheme(file.getPath());
                Intrinsics.checkExpressionValueIsNotNull(stripFileScheme, "UtilFile.removeFilePrefixNotNull(it.path)");
                file.setPath(stripFileScheme);
            }
            state.setImagesToFinish(this.images);
        }

        ImagesToFinishUpdate(SelectedImages selectedImages) {
            super(1);
            this.images = selectedImages;
        }

        @Override
        public /* bridge */ Object invoke(Object state) {
            stripFilePrefixes((SelectImagesState) state);
            return Unit.INSTANCE;
        }
    }
}
