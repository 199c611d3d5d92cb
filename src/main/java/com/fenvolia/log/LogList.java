/*
 * A named ArrayList of LogEntry, used as the one list type across the store, cache, events and
 * adapter.
 */
package com.fenvolia.log;

import java.util.ArrayList;

public class LogList extends ArrayList<LogEntry> {
}
