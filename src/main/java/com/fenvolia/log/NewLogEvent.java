/*
 * Posted after AddLogJob stores a line; it carries no data, so listeners reload.
 */
package com.fenvolia.log;

public class NewLogEvent {
}
