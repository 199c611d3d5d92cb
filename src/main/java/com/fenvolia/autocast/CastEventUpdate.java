/*
 * Implemented by updates such as AutoCastStatus so an event condition can match them by type.
 */
package com.fenvolia.autocast;

/**
 * An update that an event condition matches by its event type.
 */
public interface CastEventUpdate {
    String getEventType();
}
