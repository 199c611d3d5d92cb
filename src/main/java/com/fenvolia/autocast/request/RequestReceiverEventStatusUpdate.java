/*
 * Behaves as RequestReceiverEvent but reports its own class name as type, so the repeat preference
 * is read under that name while the last-request record is shared with plain events.
 */
package com.fenvolia.autocast.request;

public class RequestReceiverEventStatusUpdate extends RequestReceiverEvent {

}
