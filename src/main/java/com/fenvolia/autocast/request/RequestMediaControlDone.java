/*
 * A request with no fields of its own; only its class name, used as its type, carries meaning.
 */
package com.fenvolia.autocast.request;

public class RequestMediaControlDone extends Request {
}
