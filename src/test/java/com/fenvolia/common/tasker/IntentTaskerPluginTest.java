/*
 * A pattern with no group makes getFirstGroup return the whole input, "id=42", not the match "42".
 */
package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntentTaskerPluginTest {
    @Test
    public void regexWithoutAGroupKeepsTheValue() {
        assertEquals("id=42", IntentTaskerPlugin.getFirstGroup("\\d+", "id=42"));
    }
}
