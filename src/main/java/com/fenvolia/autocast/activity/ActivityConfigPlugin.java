package com.fenvolia.autocast.activity;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

/**
 * Base of AutoCast's config screens whose inputs are dynamic (Device Settings, Speak).
 */
public abstract class ActivityConfigPlugin<TIntent extends IntentTaskerActionPluginDynamic<TInput>, TInput extends TaskerDynamicInput> extends ActivityConfigDynamic<TIntent, TInput> {
}
