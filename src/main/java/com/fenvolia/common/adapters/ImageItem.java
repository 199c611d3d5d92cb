/*
 * Exposes the view holder currently bound to an image item.
 */
package com.fenvolia.common.adapters;

/**
 * A list item whose image is loaded into the view holder it is bound to.
 */
public interface ImageItem {
    ImageViewHolder getViewHolder();
}
