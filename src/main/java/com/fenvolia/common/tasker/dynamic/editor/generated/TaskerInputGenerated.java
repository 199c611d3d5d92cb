/*
 * Adds a title to the TaskerInput contract for inputs that are built at run time.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import com.fenvolia.common.tasker.dynamic.TaskerInput;

/**
 * The description of an input made at run time (TaskerDynamicGeneratedInput) instead of by an
 * annotated getter.
 */
public interface TaskerInputGenerated extends TaskerInput {
    String getTitle();
}
