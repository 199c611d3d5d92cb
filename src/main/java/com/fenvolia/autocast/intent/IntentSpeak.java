/*
 * A dynamic Tasker action whose input is parsed into InputSpeak and whose outputs come from
 * SpeakOutputProvider; the variable prefix and long-running service come from
 * IntentTaskerActionPluginDynamicBase.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autocast.activity.ActivityConfigSpeak;
import com.fenvolia.autocast.speak.SpeakOutputProvider;
import com.fenvolia.autocast.speak.json.InputSpeak;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProviders;

public class IntentSpeak extends IntentTaskerActionPluginDynamicBase<InputSpeak> {
    public IntentSpeak(Context context, Intent intent) {
        super(context, intent);
    }

    public IntentSpeak(Context context) {
        super(context);
    }

    @Override
    protected void addOutputProviders(TaskerDynamicOutputProviders outputProviders) {
        // Only one output provider is registered.
        outputProviders.add(new SpeakOutputProvider());
    }

    @Override
    protected Class<? extends InputSpeak> getInputClass() {
        return InputSpeak.class;
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigSpeak.class;
    }

}
