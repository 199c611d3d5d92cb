package com.fenvolia.common.activity;

import java.util.ArrayList;

/**
 * The chosen images.
 */
final class ImageSelectModels extends ArrayList<ImageSelectModel> {
}
