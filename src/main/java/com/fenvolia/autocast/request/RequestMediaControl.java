/*
 * A media control request naming an element and a control id, with volume and seek held as
 * strings; setters are plain and not chained.
 */
package com.fenvolia.autocast.request;

public class RequestMediaControl extends Request {
    private String elementId;
    private String volume;
    private String seek;
    private String controlId;

    public String getControlId() {
        return controlId;
    }

    public String getElementId() {
        return elementId;
    }

    public String getSeek() {
        return seek;
    }

    public String getVolume() {
        return volume;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setSeek(String seek) {
        this.seek = seek;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
