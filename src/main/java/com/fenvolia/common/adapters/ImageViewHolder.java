/*
 * Gives access to the ImageView in which a holder displays its image.
 */
package com.fenvolia.common.adapters;

import android.widget.ImageView;

/**
 * A view holder that shows an image.
 */
public interface ImageViewHolder {
    ImageView getImageView();
}
