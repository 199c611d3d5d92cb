/*
 * Built once from a flat LogList. Each entry goes to the category with its name, which is created
 * on first sight, so entries keep their load order within a category. Lookups scan the categories
 * linearly by name.
 */
package com.fenvolia.log;

import java.util.ArrayList;

/**
 * The loaded logs grouped by category, in the order each category first appears. Entries with no
 * category are under "none".
 */
public class LogCache extends ArrayList<LogCategory> {

    public LogCache(LogList logs) {
        // A null list gives an empty cache instead of failing.
        if (logs == null) return;
        for (LogEntry entry : logs) {
            // A null category and the literal name "none" end up in the same group.
            String name = entry.getCategory() == null ? "none" : entry.getCategory();
            LogCategory category = find(name);
            if (category == null) {
                category = new LogCategory(name);
                add(category);
            }
            category.getLogs().add(entry);
        }
    }

    /**
     * Linear search using equals on the stored name, which is never null here because null
     * categories became "none".
     */
    private LogCategory find(String name) {
        for (LogCategory category : this) {
            if (category.getName().equals(name)) return category;
        }
        return null;
    }

    /**
     * A copy of the category's logs, empty for an unknown category.
     */
    public LogList getLogs(String name) {
        LogList result = new LogList();
        LogCategory category = find(name);
        if (category != null) result.addAll(category.getLogs());
        return result;
    }
}
