/*
 * Prefixes the message with the time and " - ", or gives the message alone when the time is null.
 */
package com.fenvolia.log;

/**
 * The text a log line shows in the list.
 */
public class LogItemFormatter {

    public String format(LogEntry entry) {
        if (entry.getTime() == null) return entry.getMessage();
        return entry.getTime() + " - " + entry.getMessage();
    }
}
