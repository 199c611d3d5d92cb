/*
 * A named group inside LogCache; its list starts empty and LogCache fills it through getLogs.
 */
package com.fenvolia.log;

/**
 * The logs of one category.
 */
public class LogCategory {
    private final String name;
    private final LogList logs = new LogList();

    public LogCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy.
     */
    public LogList getLogs() {
        return logs;
    }
}
