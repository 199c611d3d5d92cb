/*
 * Keeps a Tasker action's whole typed input as one JSON string under a single parameters key and
 * runs a subclass's output providers against it. setInput serializes the input with Gson and wraps
 * Tasker variable references in a marker; getInput strips the markers, relocates fields listed in
 * a TaskerInputClassMoved annotation and parses the result into the class from getInputClass. fire
 * parses the input, runs each provider that passes shouldExecute and stores results, and
 * fillLocalVarsAndValues later turns those stored results into Tasker local variables. The same
 * parsed input also feeds default values and the summary blurb.
 */
package com.fenvolia.common.tasker.dynamic;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvolia.common.CollectionUtil;
import com.fenvolia.common.R;
import com.fenvolia.common.Serializer;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.TaskerPlugin;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicGeneratedInput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicInputBase;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicInputMethod;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditors;
import com.fenvolia.common8.AndroidVersion;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IntentTaskerActionPluginDynamic<TInput extends TaskerDynamicInput> extends IntentTaskerActionPlugin {
    // Marker that wraps Tasker variable references inside the stored JSON parameters
    private static final String VARIABLE_SURROUNDER = "#\u00a7\u00a3\u00a7\u00a3\u00a7@VARIABLE#\u00a7\u00a3\u00a7\u00a3\u00a7@";
    /**
     * Built once by getOutputProviders and then reused, so the shouldExecute filter runs only on
     * the first call.
     */
    private TaskerDynamicOutputProviders outputProviders;
    /**
     * Listed in the blurb after the flat input methods, using each one's title as its name.
     */
    private ArrayList<TaskerDynamicGeneratedInput> generatedInputs;

    /**
     * Subclasses add every provider they offer; getOutputProviders later drops those whose
     * shouldExecute returns false.
     */
    protected abstract void addOutputProviders(TaskerDynamicOutputProviders outputProviders);


    /**
     * Created on first use by getGson, with HTML escaping disabled so characters such as < > & =
     * stay literal in the stored JSON.
     */
    private static Gson gson = null;

    /**
     * Returns null for every input, so fillDefaultValues adds a default only when the input's
     * annotation carries a DefaultValue resource id.
     */
    public static String getDefaultValue(TaskerInput taskerInput, TaskerDynamicInputMethod taskerDynamicInputMethod, String separator) {
        return null;
    }

    /**
     * Supplies the display name for one kind of input, so appendFromDynamicInputs can serve both
     * flat input methods and generated inputs.
     */
    private abstract class StringBlurbGetter<T extends TaskerDynamicInputBase> {
        public abstract String getName(T t);
    }

    public ArrayList<TaskerDynamicGeneratedInput> getGeneratedInputs() {
        return generatedInputs;
    }

    public void setGeneratedInputs(ArrayList<TaskerDynamicGeneratedInput> generatedInputs) {
        this.generatedInputs = generatedInputs;
    }

    /**
     * Each constructor only forwards to the base plugin; the typed input is read from the stored
     * parameters string whenever getInput is called.
     */
    public IntentTaskerActionPluginDynamic(Context context, boolean fillDefaultValuesAsync) {
        super(context, fillDefaultValuesAsync);
    }

    public IntentTaskerActionPluginDynamic(Context context, Intent intent, boolean fromRegularIntent, boolean init, boolean fillDefaultValuesAsync) {
        super(context, intent, fromRegularIntent, init, fillDefaultValuesAsync);
    }

    public IntentTaskerActionPluginDynamic(Context context, Intent intent) {
        super(context, intent);
    }

    public IntentTaskerActionPluginDynamic(Context context, String key) {
        super(context, key);
    }

    public IntentTaskerActionPluginDynamic(Context context) {
        super(context);
    }

    /**
     * Key holding the whole input as one JSON string; it is registered as a string key and marked
     * JSON-encoded for Tasker's variable replacement.
     */
    public static final String PARAMETERSKEY = "parameters";

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addStringKey(PARAMETERSKEY);
    }

    @Override

    protected boolean fillDefaultValuesInBackground() {
        return false;
    }

    @Override
    protected void fillDefaultValues(ArrayList<IntentTaskerPlugin.DefaultValue> defaultValues) {
        super.fillDefaultValues(defaultValues);
        // Parsed without array conversion, and setInitialValues runs before the methods are read
        // so each one reflects the input's starting state.
        TInput taskerDynamicInput = getInput(false);
        if (taskerDynamicInput == null) {
            return;
        }
        taskerDynamicInput.setInitialValues();

        for (TaskerDynamicInputMethod taskerDynamicInputMethod : taskerDynamicInput.getFlatInputMethods()) {
            TaskerInput taskerInput = taskerDynamicInputMethod.getTaskerInput();
            String defaultValue = null;
            int defaultValueId = taskerInput.DefaultValue();
            String separator = taskerDynamicInputMethod.getSeparator();
            // A resource id wins; otherwise getDefaultValue is asked, and a null from either path
            // adds no default for that key.
            if (TaskerDynamicInput.isNotNull(defaultValueId)) {
                defaultValue = getString(defaultValueId);
            } else {
                defaultValue = getDefaultValue(taskerInput, taskerDynamicInputMethod, separator);
            }
            if (defaultValue != null) {
                // The default is stored as text converted for the method's field type, using the
                // method's separator for multi-value types.
                defaultValues.add(new IntentTaskerPlugin.DefaultValue(taskerDynamicInputMethod.getKey(), TaskerFieldEditors.convert(taskerDynamicInputMethod.getType(), defaultValue, separator)));
            }
        }
    }

    private static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return gson;
    }


    @Override
    public ActionFireResult fire() {

        // Kept in a field because fillLocalVarsAndValues runs later and needs the same parsed
        // input the providers saw.
        inputFromFire = getInput(true);
        if (inputFromFire == null) {
            return new ActionFireResult("No input");
        }
        try {
            for (TaskerDynamicOutputProvider taskerDynamicOutputProvider : getOutputProviders()) {
                Integer minimumApi = taskerDynamicOutputProvider.getMinimumApi();
                // A provider needing a newer Android version stops the whole run; for example
                // minimumApi 26 with no name yields the text "API 26" in the formatted message.
                if (minimumApi != null && AndroidVersion.isLowerThan(minimumApi)) {
                    String minimumApiName = taskerDynamicOutputProvider.getMinimumApiName();
                    if (minimumApiName == null) {
                        minimumApiName = "API " + Integer.toString(minimumApi);
                    }
                    throw new TaskerDynamicExecutionException(
                            MessageFormat.format(context.getString(R.string.can_only_run_on_android_version_value), minimumApiName));
                }
                // results and objectsWithVariableNames grow together, one entry per executed
                // provider and in the same order, so index i in one matches index i in the other.
                results.add(taskerDynamicOutputProvider.execute(inputFromFire));
                //noinspection unchecked
                objectsWithVariableNames.add(taskerDynamicOutputProvider.getInputWithVariableName(inputFromFire));
            }
        } catch (TaskerDynamicExecutionException ex) {
            // Providers that already ran before the exception keep their entries in both lists.
            return ex.getActionFireResult();
        } catch (Exception ex) {
            Throwable cause = ex.getCause();
            // Only the immediate cause is checked; a TimeoutException nested deeper is rethrown
            // like any other exception.
            if (cause != null && cause instanceof TimeoutException) {
                return new ActionFireResult("Action has timed out.");
            }
            throw ex;
        }
        return new ActionFireResult();
    }

    /**
     * For each input, skips false booleans and values that convert to empty text, maps the raw
     * value to display text, and appends "name value" through appendIfNotNull.
     */
    private <T extends TaskerDynamicInputBase> void appendFromDynamicInputs(StringBuilder blurb, TInput inputProvider, ArrayList<T> inputMethods, StringBlurbGetter<T> stringBlurbGetter) {
        if (inputMethods != null) {
            for (T inputMethod : inputMethods) {
                Object inputValue = inputMethod.getValue();
                if (inputValue instanceof Boolean && !(Boolean) inputValue) {
                    continue;
                }
                String stringValue = TaskerFieldEditors.convert(inputMethod);
                if (Util.isEmpty(stringValue)) {
                    continue;
                }
                TaskerInput taskerInput = inputMethod.getTaskerInput();
                String optionsBlurb = taskerInput.OptionsBlurb();
                String value = stringValue;
                if (TaskerDynamicInput.isNotNull(optionsBlurb)) {
                    try {
                        Method getOptionBlurb = inputProvider.getRootMethod(optionsBlurb);
                        // For multi-select inputs the value is split into items, each is passed to
                        // the options-blurb method, and the labels are joined again; any exception
                        // is logged and leaves the raw text as the value.
                        if (taskerInput.IsOptionsMultiple()) {
                            ArrayList<String> values = Util.splitValues(stringValue);
                            ArrayList<String> blurbs = new ArrayList<String>();
                            for (String tempValue : values) {
                                blurbs.add((String) getOptionBlurb.invoke(inputProvider, tempValue));
                            }
                            value = Util.joinValues(blurbs);
                        } else {
                            if (getOptionBlurb != null) {
                                value = (String) getOptionBlurb.invoke(inputProvider, stringValue);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.logException(context, e);
                    }
                } else if (Util.isNotEmpty(stringValue)) {
                    // A first option equal to the null marker means the input declares no options.
                    // Otherwise entries of the form "value:label" map the value, e.g. options
                    // "1:On","0:Off" turn "1" into "On"; entries without exactly one colon are
                    // ignored.
                    String[] options = taskerInput.Options();
                    if (!options[0].equals(TaskerInput.NULL_VALUE_TASKER_INPUT)) {
                        for (String option : options) {
                            if (option != null) {
                                String[] optionPieces = option.split(":");
                                if (optionPieces.length == 2 && optionPieces[0].equals(value)) {
                                    value = optionPieces[1];
                                }
                            }
                        }
                    }
                }

                String name = stringBlurbGetter.getName(inputMethod);
                TaskerDynamicInputBase originatingInputMethod = inputMethod.getOriginatingInputMethod();
                // Inputs produced from an object-keyed parent are prefixed with the parent's name,
                // so two children with the same name stay distinguishable.
                if (originatingInputMethod != null && TaskerDynamicInput.isNotNull(originatingInputMethod.getTaskerInput().ObjectKey())) {
                    name = getString(originatingInputMethod.getTaskerInput().Name()) + " " + name;
                }

                appendIfNotNull(blurb, name, value);
            }
        }
    }

    @Override
    protected void appendToStringBlurb(StringBuilder blurb) {
        // Parsed without array conversion; with no input class nothing is added before the base
        // blurb.
        TInput inputProvider = getInput(false);
        if (inputProvider != null) {
            ArrayList<TaskerDynamicInputMethod> inputMethodsFlat = inputProvider.getFlatInputMethods();

            appendFromDynamicInputs(blurb, inputProvider, inputMethodsFlat, new StringBlurbGetter<TaskerDynamicInputMethod>() {
                @Override
                public String getName(TaskerDynamicInputMethod inputMethod) {
                    return getString(inputMethod.getTaskerInput().Name());
                }
            });

            appendFromDynamicInputs(blurb, inputProvider, this.generatedInputs, new StringBlurbGetter<TaskerDynamicGeneratedInput>() {
                @Override
                public String getName(TaskerDynamicGeneratedInput inputMethod) {
                    return inputMethod.getTaskerInput().getTitle();
                }
            });
        }
        // The base class's blurb text comes after the dynamic inputs.
        super.appendToStringBlurb(blurb);
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> outHashMap) {
        super.fillLocalVarsAndValues(outHashMap);
        // Holds the input from the latest fire, so this must run after fire for results to be
        // present.
        TInput input = inputFromFire;
        int i = 0;

        for (ITaskerDynamicOutput<TInput> result : results) {
            // A null result skips its own fill but still goes through getLocalVarAndValues
            // together with its paired variable-name object.
            if (result != null) {
                result.fillLocalVarsAndValues(input, outHashMap);
            }
            HashMap<String, String> localVariables = getLocalVarAndValues(context, getVarNamePrefix(), result, null, objectsWithVariableNames.get(i));
            outHashMap.putAll(localVariables);
            i++;
        }
    }

    @Override
    protected String getVarNamePrefix() {
        return getString(R.string.config_Var_Prefix);
    }

    /**
     * Depth-first search that looks inside nested objects before matching the key at the current
     * level, returning the first hit. A match is removed from its parent, since put with a null
     * value removes the mapping, so the caller moves the value rather than copies it.
     */
    private Object getValueForKey(JSONObject jsonObject, String key) throws JSONException {
        Iterator<String> it = jsonObject.keys();
        Object foundObject = null;
        while (it.hasNext() && (foundObject == null)) {
            String currentKey = it.next();
            Object currentObject = jsonObject.opt(currentKey);
            if (currentObject == null) {
                continue;
            }
            if (isJsonObject(currentObject)) {
                Object foundChild = getValueForKey((JSONObject) currentObject, key);
                if (foundChild != null) {
                    return foundChild;
                }
            }
            if (currentKey.equals(key)) {
                jsonObject.put(currentKey, null);
                return currentObject;
            }
        }
        return foundObject;
    }

    /**
     * True for JSONObject and its subclasses, false for null and any other value.
     */
    private static boolean isJsonObject(Object o) {
        if (o == null) {
            return false;
        }
        return JSONObject.class.isAssignableFrom(o.getClass());
    }

    /**
     * Consumes parts from the front, creating or replacing non-object values along the way; parts
     * [a,b] with key c gives {"a":{"b":{"c":value}}}. The caller's list is emptied.
     */
    private void setValueInKey(JSONObject jsonObject, ArrayList<String> parts, String key, Object value) throws JSONException {
        if (parts.size() > 0) {
            String firstPart = parts.remove(0);
            Object object = jsonObject.opt(firstPart);
            if (!isJsonObject(object)) {
                object = new JSONObject();
                jsonObject.put(firstPart, object);
            }
            setValueInKey((JSONObject) object, parts, key, value);
        } else {
            jsonObject.put(key, value);
        }
    }

    /**
     * One entry per provider run by fire, read back by fillLocalVarsAndValues.
     */
    ArrayList<ITaskerDynamicOutput<TInput>> results = new ArrayList<>();

    TInput inputFromFire = null;

    /**
     * Any parse or lookup failure is logged and the string is returned unchanged, because the
     * rewritten object is only serialized after every moved key succeeds.
     */
    private String fixMovedFields(String theValue, Class<? extends TInput> inputClass) {
        TaskerInputClassMoved movedClassAnnotation = inputClass.getAnnotation(TaskerInputClassMoved.class);
        if (movedClassAnnotation != null) {
            try {
                JSONObject origin = new JSONObject(theValue);
                fixMovedFields(origin, Arrays.asList(movedClassAnnotation.MovedKeys()), inputClass);
                theValue = origin.toString();
            } catch (Exception e) {
                Util.logException(context, e);
            }
        }
        return theValue;
    }

    /**
     * Each entry "a.b.c" takes the last segment c as the field name and a.b as its target path.
     * The first c found anywhere is removed and then placed under a then b. For
     * {"a":{"b":{"c":1}}} the result is unchanged, since c is found and put back in the same
     * place. An entry without a dot makes substring throw, and that exception ends the fix.
     */
    private void fixMovedFields(JSONObject origin, List<String> movedKeys, Class<? extends TInput> inputClass) throws JSONException, NoSuchFieldException {
        for (String movedKey : movedKeys) {
            int indexDot = movedKey.lastIndexOf(".");
            String oldKey = movedKey.substring(0, indexDot);
            String newKey = movedKey.substring(indexDot + 1);
            Object value = getValueForKey(origin, newKey);
            if (value != null) {
                setValueInKey(origin, Util.splitBy(oldKey, "."), newKey, value);
            }
        }
    }

    /**
     * The lazy group takes the shortest text between two markers and may span newlines, so each
     * marked variable is matched on its own.
     */
    final Pattern patternVariables
            = Pattern.compile(VARIABLE_SURROUNDER + "((.|\\n)+?)" + VARIABLE_SURROUNDER);

    /**
     * Subclasses return false to keep fields as parsed even when getInput is called with
     * conversion requested.
     */
    protected boolean shouldConvertEligibleFieldsToArrays() {
        return true;
    }

    /**
     * Per-provider objects used for naming local variables, paired by index with results.
     */
    ArrayList<Object> objectsWithVariableNames = new ArrayList<>();

    public TaskerDynamicOutputProviders getOutputProviders() {
        if (outputProviders == null) {
            TaskerDynamicOutputProviders providers = new TaskerDynamicOutputProviders();
            addOutputProviders(providers);
            ArrayList<TaskerDynamicOutputProvider> executableOutputProviders = CollectionUtil.filter(context, providers, new Filter<TaskerDynamicOutputProvider, Boolean>() {
                @Override
                public Boolean call(TaskerDynamicOutputProvider taskerDynamicOutputProvider) throws Exception {
                    return taskerDynamicOutputProvider.shouldExecute(IntentTaskerActionPluginDynamic.this);
                }
            });
            outputProviders = new TaskerDynamicOutputProviders();
            outputProviders.addAll(executableOutputProviders);
        }
        return outputProviders;
    }

    public TInput getInput(boolean shouldConvertFields) {
        try {
            String stringValue = getTaskerValue(PARAMETERSKEY);
            Class<? extends TInput> inputClass = getInputClass();
            if (inputClass == null) {
                return null;
            }
            if (stringValue == null) {
                // With nothing stored, the first declared constructor is called with this plugin
                // and null, giving an input with no stored values.
                return (TInput) inputClass.getDeclaredConstructors()[0].newInstance(this, null);
            }
            // Unwrap marked variable references, escaping them so they stay valid inside JSON strings
            if (stringValue.contains(VARIABLE_SURROUNDER)) {
                Matcher matcher = patternVariables.matcher(stringValue);
                while (matcher.find()) {
                    String variable = matcher.group(1);
                    // String.replace swaps every identical occurrence at once, so a later match of
                    // the same text finds nothing left to replace; the matcher keeps scanning the
                    // original string.
                    stringValue = stringValue.replace(matcher.group(), variable.replace("\\", "\\\\").replace("\"", "\\\""));
                }
            }
            // Moved fields are relocated before parsing so old stored layouts still map onto the
            // current class.
            stringValue = fixMovedFields(stringValue, inputClass);
            TInput input = Serializer.getInstance().parse(stringValue, inputClass);
            input.setTaskerIntent(this, input);
            if (shouldConvertFields && shouldConvertEligibleFieldsToArrays()) {
                input.convertEligibleFieldsToArrays();
            }
            return input;
        } catch (Exception e) {
            e.printStackTrace();
            Util.logException(context, e);
            return null;
        }
    }

    public void setInput(String theInputJson, boolean replaceVariables) {
        if (theInputJson != null) {
            if (replaceVariables) {
                // Wraps each Tasker variable reference, optionally with a bracketed index such as
                // %arr(#) or %arr(1:3), between two markers; for example "%par1" becomes marker +
                // "%par1" + marker. getInput removes the markers again.
                theInputJson = theInputJson.replaceAll("(%[a-zA-Z0-9_]+(\\([#:0-9<>/\\?a-zA-Z%]*\\))?)", VARIABLE_SURROUNDER + "$1" + VARIABLE_SURROUNDER);
            }
            // A null string leaves the stored value untouched.
            setTaskerValue(PARAMETERSKEY, theInputJson);
        }
    }

    @Override
    public void setVariablesToReplaceFromKeys() {
        super.setVariablesToReplaceFromKeys();
        // Tells Tasker the parameters key holds JSON, for its variable replacement in that key.
        TaskerPlugin.setKeyEncoding(getExtraBundle(), new String[]{PARAMETERSKEY}, TaskerPlugin.Encoding.JSON);
    }

    public void setInput(TInput input, boolean replaceVariables) {
        if (input != null) {
            // Serialized with the shared Gson, which keeps HTML characters unescaped; a null input
            // leaves the stored value untouched.
            String theInputJson = getGson().toJson(input);
            setInput(theInputJson, replaceVariables);
        }
    }

    /**
     * Class that stored JSON is parsed into; returning null makes getInput return null, so fire
     * reports "No input" and defaults and the blurb skip the dynamic inputs.
     */
    protected abstract Class<? extends TInput> getInputClass();
}
