package com.fenvolia.autocast.connection;

/**
 * Held by CastConfig; nothing in the app sets one.
 */
public interface ConnectionHandler {
}
