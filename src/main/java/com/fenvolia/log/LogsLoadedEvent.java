/*
 * Posted by LoadLogsJob on the default EventBus with every stored log, oldest first.
 */
package com.fenvolia.log;

public class LogsLoadedEvent {
    private final LogList logs;

    public LogsLoadedEvent(LogList logs) {
        this.logs = logs;
    }

    public LogList getLogs() {
        return logs;
    }
}
