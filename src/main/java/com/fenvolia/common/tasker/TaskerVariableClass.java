/*
 * Describes one Tasker variable: its name, label, HTML label, API range, a "multiple" flag and,
 * when built from an annotated getter, the reflected Method that reads its value from a data
 * object. The reflection constructor takes the name from a dynamic getter on the data object when
 * one yields a value, otherwise from the annotation's Name or the getter's own name, each with the
 * prefix. The string constructors and the regex helper build entries with no Method, so every
 * getValue variant returns null for them. Equality, hashing and toString all go through getName(),
 * which adds "()" for multiple entries, so setMultiple changes an entry's identity.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.common.tasker.dynamic.TaskerInput;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class TaskerVariableClass {
    /**
     * Getter invoked reflectively on the data object by the getValue methods; null for entries
     * built from plain strings.
     */
    private Method method;
    private String name;
    /**
     * Set only by the reflection constructor, so it stays null for string-built entries, and
     * setName never changes it.
     */
    private String originalName;
    private String label;
    private String htmlLabel;
    /**
     * Both API bounds stay 0 unless the reflection constructor or a setter fills them.
     */
    private int minApi;
    private int maxApi;
    /**
     * When true, getName() appends "()", which also changes equals, hashCode and toString.
     */
    private boolean multiple;

    public TaskerVariableClass(String name, String label, String htmlLabel) {
        this.name = name;
        this.label = label;
        this.htmlLabel = htmlLabel;
    }
    public TaskerVariableClass(String nameAndLabel) {
        this(nameAndLabel, nameAndLabel, nameAndLabel);
    }
    public TaskerVariableClass(String name, String label) {
        this(name, label, label);
    }

    /**
     * data may be null, in which case the dynamic-name lookup is skipped and the annotation or
     * method name is used.
     */
    public TaskerVariableClass(Context context, TaskerVariable taskerVariable, String prefix, Method method, Object data) {
        this.taskerVariable = taskerVariable;
        this.method = method;
        this.minApi = taskerVariable.MinApi();
        this.maxApi = taskerVariable.MaxApi();
        setMultiple(taskerVariable.Multiple());

        // The dynamic name is checked first; a dynamic name is used as is, without the prefix.
        String dynamicVariableName = getDynamicVarName(context, data, taskerVariable.Dynamic());
        if (dynamicVariableName == null) {
            // Example: prefix "x_" and method getBudget give "x_budget" when Name is empty, or
            // "x_total" when Name is "total".
            this.name = taskerVariable.Name().equals("") ? getVarNameFromMethod(prefix, method): prefix + taskerVariable.Name();
        } else {
            this.name = dynamicVariableName;
        }
        this.originalName = name;
        // The fallback label is the bare name, without the "()" that getName() may add.
        this.label = taskerVariable.Label() == null ? name : taskerVariable.Label();
        this.htmlLabel = taskerVariable.HtmlLabel();
    }
    
    public static void addTaskerVariablesFromRegex(ArrayList<TaskerVariableClass> taskerVariables, String regex, boolean isAll) {
        addTaskerVariablesFromRegex(taskerVariables, regex, isAll, com.fenvolia.common.Util.getRegexGroups(regex));
    }
    

    /**
     * Example: groups {"year"} with isAll true give "year()", "regexgroups()" and "regexmatch()";
     * with isAll false they give "year", "regexgroups()" and "regexmatch". The two regex entries
     * are added even when groups is empty.
     */
    public static void addTaskerVariablesFromRegex(ArrayList<TaskerVariableClass> taskerVariables, String regex, boolean isAll, String[] groups) {
        String parentheses = isAll ? "()": "";
        for (String group : groups) {
            if (isAll) {
                taskerVariables.add(new TaskerVariableClass(group + parentheses, "All \"" + group + "\"", "All matches for group \"" + group + "\""));
            } else {
                taskerVariables.add(new TaskerVariableClass(group, "First \"" + group + "\"", "First match for group \"" + group + "\""));
            }
        }
        taskerVariables.add(new TaskerVariableClass("regexgroups", "Regex Groups").setMultiple(true));
        taskerVariables.add(new TaskerVariableClass("regexmatch" + parentheses, "Regex Match"));
    }

    // Calls the named getter on data; an empty result falls back to the getter's TaskerInput default value
    private String getDynamicVarName(Context context, Object data, String methodName) {
        String dynamicVariableName = null;
        // Returning null here makes the constructor fall back to the annotation or method name.
        if (!com.fenvolia.common.Util.isEmpty(methodName) && data != null) {
            Method dynamic;
            try {
                // getMethod finds only public methods, called here with no arguments; a missing
                // method or a non-String result ends in the catch below.
                dynamic = data.getClass().getMethod(methodName);
                dynamicVariableName = (String) dynamic.invoke(data);
                if (com.fenvolia.common.Util.isEmpty(dynamicVariableName)) {
                    TaskerInput annotation = dynamic.getAnnotation(TaskerInput.class);
                    if (annotation != null) {
                        // DefaultValue is used as a string resource id, resolved through the
                        // supplied context.
                        return context.getString(annotation.DefaultValue());
                    }
                }
                com.fenvolia.common.Util.isNotEmpty(dynamicVariableName);
            } catch (Exception e) {
                // Any lookup, invocation or cast failure yields null so the constructor falls
                // back.
                e.printStackTrace();
                dynamicVariableName = null;
            }
        }
        return dynamicVariableName;
    }

    /**
     * The whole remainder is lowercased, so "getTotalCost" becomes "totalcost".
     */
    private static String getVarNameFromMethod(String prefix, Method method) {
        // Only the leading "get" is removed. Example: "getBudget" becomes "budget".
        return prefix + method.getName().replaceFirst("^get", "").toLowerCase();
    }

    /**
     * Annotation the entry was built from; null for string-built entries unless set later.
     */
    private TaskerVariable taskerVariable;

    /**
     * Compares getName(), so two entries with the same stored name but different multiple flags
     * are unequal.
     */
    public boolean equals(Object o) {
        return ((TaskerVariableClass) o).getName().equals(getName());
    }

    public String getHtmlLabel() {
        return htmlLabel;
    }

    public String getLabel() {
        return label;
    }

    public int getMaxApi() {
        return maxApi;
    }

    public Method getMethod() {
        return method;
    }

    public int getMinApi() {
        return minApi;
    }

    public String getName() {
        return isMultiple() ? name + "()" : name;
    }

    public String getOriginalName() {
        return originalName;
    }

    public TaskerVariable getTaskerVariable() {
        return taskerVariable;
    }

    /**
     * Only String, String[] and Integer results are converted; String[] uses Arrays.toString,
     * giving e.g. "[a, b]". Any other type, a null result or a reflection error gives null.
     */
    public String getValue(Object data) {
        if (method == null) {
            return null;
        }
        try {
            Object val = method.invoke(data);
            if (val != null) {
                if (String.class.isAssignableFrom(val.getClass())) {
                    return val.toString();
                }
                if (String[].class.isAssignableFrom(val.getClass())) {
                    return Arrays.toString((String[]) val);
                }
                if (Integer.class.isAssignableFrom(val.getClass())) {
                    return val.toString();
                }
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return null;
    }

    /**
     * Invokes the getter and casts the result to String[]; a reflection error gives null.
     */
    public String[] getValueArray(Object data) {
        if (this.method == null) {
            return null;
        }
        try {
            return (String[]) this.method.invoke(data);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Intended for getters that isCalendar() reports as returning a Calendar; a reflection error
     * gives null.
     */
    public Calendar getValueCalendar(Object data) {
        if (this.method == null) {
            return null;
        }
        try {
            return (Calendar) this.method.invoke(data);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }
    }

    public int hashCode() {
        return getName().hashCode();
    }

    /**
     * Checks the declared return type, so no invocation is needed.
     */
    public boolean isCalendar() {
        return this.method != null ? Calendar.class.isAssignableFrom(this.method.getReturnType()) : false;
    }

    public boolean isMultiple() {
        return this.multiple;
    }

    public void setHtmlLabel(String htmlLabel) {
        this.htmlLabel = htmlLabel;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMaxApi(int maxApi) {
        this.maxApi = maxApi;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setMinApi(int minApi) {
        this.minApi = minApi;
    }

    /**
     * Returns this so it can be chained onto a constructor, as the regex helper does.
     */
    public TaskerVariableClass setMultiple(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaskerVariable(TaskerVariable taskerVariable) {
        this.taskerVariable = taskerVariable;
    }

    /**
     * Example: "%regexgroups()\nRegex Groups\nRegex Groups".
     */
    public String toString() {
        return "%" + getName() + "\n" + getLabel() + "\n" + getHtmlLabel();
    }
}
