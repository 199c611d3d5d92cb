/*
 * A plain holder that LogStore.load fills from one row; any field is null when its column was.
 */
package com.fenvolia.log;

/**
 * One stored log line: when, under which category, and what.
 */
public class LogEntry {
    /**
     * Text as LogStore writes it, in the pattern yyyy-MM-dd HH:mm:ss.
     */
    private String time;
    private String category;
    private String message;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
