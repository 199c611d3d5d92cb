/*
 * Forwards every screen message from the receiver straight to MessageEvent, without dropping
 * repeats.
 */
package com.fenvolia.autocast;

import android.content.Context;

import com.fenvolia.autocast.request.RequestReceiver;

/**
 * Hands a screen message from the receiver to the message event.
 */
public class ReceiverHandler {
    public static void handle(Context context, RequestReceiver requestReceiver) {
        MessageEvent.dispatch(context, requestReceiver);
    }
}
