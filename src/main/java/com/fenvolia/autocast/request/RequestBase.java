/*
 * Gives every request a type equal to the simple name of its runtime class, for example
 * "RequestStatus" for a RequestStatus.
 */
package com.fenvolia.autocast.request;

public class RequestBase {
    private RequestParams request = new RequestParams();

    public RequestBase() {
        request.setType(getClass().getSimpleName());
    }

    public String getType() {
        return request.getType();
    }
}
