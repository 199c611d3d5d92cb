/*
 * A status request whose error request is an empty RequestReceiverEvent, which receiveError
 * dispatches through the channel.
 */
package com.fenvolia.autocast.request;

public class RequestStatus extends Request {
    @Override
    protected Request getErrorRequest() {
        return new RequestReceiverEvent();
    }
}
