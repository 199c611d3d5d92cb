/*
 * Posted just before the logs are read; it carries nothing.
 */
package com.fenvolia.log;

public class LogsLoadingEvent {
}
