/*
 * A request pointing an element at a subtitle path; both setters return the request for chaining.
 */
package com.fenvolia.autocast.request;

public class RequestSetSubtitle extends Request{
    private String elementId;
    private String path;

    public String getElementId() {
        return elementId;
    }

    public String getPath() {
        return path;
    }

    public RequestSetSubtitle setElementId(String elementId) {
        this.elementId = elementId;
        return this;
    }

    public RequestSetSubtitle setPath(String path) {
        this.path = path;
        return this;
    }
}
