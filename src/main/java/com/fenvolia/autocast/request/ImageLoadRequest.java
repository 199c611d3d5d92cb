/*
 * A request carrying one image URL; the setter returns the request so calls can be chained.
 */
package com.fenvolia.autocast.request;

public class ImageLoadRequest extends Request {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public ImageLoadRequest setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }
}
