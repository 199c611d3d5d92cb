/*
 * Turns a list of paths into ImageSelectModels, one model per path in the same order, through the
 * shared companion instance.
 */
package com.fenvolia.common.activity;

import java.util.List;

/**
 * Stands for the image grid of the multi-image branch of BrowseForFiles (its screen is not in the
 * build): the chosen images are the paths it is given.
 */
final class ActivitySelectImages {
    static final Companion companion = new Companion();

    static final class Companion {
        ImageSelectModels selectImages(List<String> paths) {
            ImageSelectModels models = new ImageSelectModels();
            // An empty path list gives an empty collection.
            for (String path : paths) {
                models.add(new ImageSelectModel(path));
            }
            return models;
        }
    }
}
