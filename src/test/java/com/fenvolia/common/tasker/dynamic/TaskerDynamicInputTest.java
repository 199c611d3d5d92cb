/*
 * Checks that TaskerDynamicInput finds a setting by its annotated getter and writes it through the
 * matching setter. Here the property name budgetTarget has the letters "get" in its middle.
 * BudgetInput has exactly one such input, so get(0) on the list from getInputMethods is that
 * setting. Setting "100" on it must reach setBudgetTarget.
 */
package com.fenvolia.common.tasker.dynamic;

import static org.junit.Assert.assertEquals;

import com.fenvolia.autocast.intent.IntentDeviceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskerDynamicInputTest {
    public static class BudgetInput extends TaskerDynamicInput {
        private String budgetTarget;

        public BudgetInput(IntentTaskerActionPluginDynamic intent) {
            super(intent, null);
        }

        /**
         * Platform string ids stand in for name and description, so no app resources are needed.
         */
        @TaskerInput(Name = android.R.string.ok, Description = android.R.string.ok, Order = 1)
        public String getBudgetTarget() {
            return budgetTarget;
        }

        public void setBudgetTarget(String budgetTarget) {
            this.budgetTarget = budgetTarget;
        }
    }

    @Test
    public void settingWhoseNameHoldsGetIsStored() {
        // IntentDeviceSettings only serves as the plugin the input belongs to.
        BudgetInput input = new BudgetInput(new IntentDeviceSettings(RuntimeEnvironment.getApplication()));
        input.getInputMethods(RuntimeEnvironment.getApplication()).get(0).setValue("100");
        assertEquals("100", input.getBudgetTarget());
    }
}
