package com.fenvolia.common.tasker.dynamic;

import java.util.ArrayList;

/**
 * The output providers of a dynamic action, run in the order they were added.
 */
public class TaskerDynamicOutputProviders extends ArrayList<TaskerDynamicOutputProvider> {
}
