package com.fenvolia.common.activity;

/**
 * A chosen image: its path (the multi-image branch of BrowseForFiles reads only that).
 */
final class ImageSelectModel {
    private final String path;

    ImageSelectModel(String path) {
        this.path = path;
    }

    String getPath() {
        return path;
    }
}
