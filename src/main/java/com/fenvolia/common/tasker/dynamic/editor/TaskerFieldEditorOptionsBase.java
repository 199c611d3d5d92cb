/*
 * A base for string field editors whose input offers a fixed set of choices. getOptions takes
 * either the input's static options or its dynamic options and turns them into key/value Option
 * pairs for a subclass such as a list preference to show. The options can be given as "key:value"
 * strings or as TaskerInputOption objects. isRightType accepts a field only when at least one
 * source of options is declared.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.Preference;

import com.fenvolia.common.App;
import com.fenvolia.common.CollectionUtil;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.common.tasker.dynamic.TaskerInputOption;

import java.util.ArrayList;

public abstract class TaskerFieldEditorOptionsBase<TPreference extends Preference> extends TaskerFieldEditorString<TPreference> {
    public TaskerFieldEditorOptionsBase(ActivityConfigDynamic activityConfigDynamic, TaskerDynamicInput.TaskerDynamicInputMethod method, Object parentObject) {
        super(activityConfigDynamic, method, parentObject);
    }

    public static Options getOptions(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod method) {
        // Dynamic options take precedence over the static ones when set
        Object options = TaskerDynamicInput.isNull(taskerInput.OptionsDynamic()) ? taskerInput.Options() : method.getOptionsDynamic();
        Options result = new Options();
        ArrayList<Option> parseOptions = null;
        // A String array is parsed entry by entry with the "key:value" constructor of Option.
        if (options instanceof String[]) {
            parseOptions = CollectionUtil.map(App.get(), (String[]) options, new Filter<String, Option>() {
                @Override
                public Option call(String source) throws Exception {
                    return new Option(source);
                }
            });
        } else if (options instanceof TaskerInputOption[]) {
            // Each TaskerInputOption becomes an Option whose key is its id and whose value is its
            // name.
            parseOptions = CollectionUtil.map(App.get(), (TaskerInputOption[]) options, (Filter<TaskerInputOption, Option>) (model) -> new Option(model.getId(), model.getName()));
        }
        // When options is null or of any other type, parseOptions stays null and an empty list is
        // returned instead of null.
        if (parseOptions != null) {
            result.addAll(parseOptions);
        }
        return result;
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod method) {
        // Besides the string type check of the parent, the input must declare static options,
        // dynamic options, or both.
        return super.isRightType(method) && (TaskerDynamicInput.isNotNull(method.getTaskerInput().Options()) || TaskerDynamicInput.isNotNull(method.getTaskerInput().OptionsDynamic()));
    }

    protected static class Options extends ArrayList<Option> {
    }

    protected static class Option {
        public String key;
        public String value;

        // Parses a "key:value" string
        public Option(String value) {
            // Splitting "a:b:c" gives key "a" and value "b", and the rest is dropped. A string
            // with no colon has no second element, so reading values[1] throws.
            String[] values = value.split(":");
            key = values[0];
            this.value = values[1];
        }

        public Option(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
