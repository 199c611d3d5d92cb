/*
 * Abstract base for plugin configuration intents. The object is itself an Intent: each configured
 * parameter lives in its bundle extra, and a human-readable summary lives in the blurb extra.
 * Subclasses register typed keys (string, boolean, int, set), and doForAllKeys walks that list to
 * copy values in from a host intent, in from a plain intent, or out to a plain intent that can be
 * saved as a URI string in preferences. Each instance built with a context carries a generated
 * instance ID and a class-name type ID, which equals, hashCode and isOfType rely on. Per-key
 * defaults live in preferences under a suffixed name and are read back mainly for intents marked
 * new. Static helpers send query-request broadcasts, optionally spaced out through one shared
 * queue and worker thread, and flatten objects, lists and calendars into indexed variable maps.
 */
package com.fenvolia.common.tasker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;

import com.fenvolia.tracking.TaskerTracker;
import com.fenvolia.requests.RequestSummary;
import com.fenvolia.common.AppInfo;
import com.fenvolia.common.AppList;
import com.fenvolia.common.ContextHolder;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.R;
import com.fenvolia.common.TimeLeft;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.reactive.rx.util.RxSchedulers;

import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class IntentTaskerPlugin extends Intent {
    /**
     * Suffix appended to a parameter key to form the preference name that holds its default; for a
     * key k the default lives at k followed by this suffix, for strings, booleans and arrays
     * alike.
     */
    private static final String DEFAULT_VALUE_SUFIX = "defaultValMan";
    /**
     * Extra set by setIsNewIntent on an incoming intent that has no instance ID; the string and
     * set getters fall back to preference defaults only when it is true.
     */
    private static final String EXTRA_IS_NEW = "IS_NEW";
    /**
     * Preference name read by getLastMessage and, through it, by fillLocalVarsAndValues.
     */
    private static final String LAST_MESSAGE = "lastmessa";
    private static final String LAST_MESSAGE_TIME = "LAST_MESSAGE_TIME";
    private static Boolean sendingMessage = false;
    /**
     * Pending queries shared by every instance; the list doubles as the lock that guards both
     * itself and requestOkQueueThread.
     */
    private static LinkedList<RequestQuery> requestOkQueue = new LinkedList<RequestQuery>();
    /**
     * Worker draining requestOkQueue; null whenever no worker is running, which RequestQuerySetOk
     * checks to decide whether to start one.
     */
    private static Thread requestOkQueueThread;
    /**
     * Shared formatters used by addCalendarVariable: sdf uses the default locale's date style,
     * sdfTime a 12-hour clock with an AM/PM marker.
     */
    private static DateFormat sdf = SimpleDateFormat.getDateInstance();
    private static DateFormat sdfTime = new SimpleDateFormat("hh:mm a");
    /**
     * Intent this object was read from by initFromIntent; getTaskerTimeout reads its timeout hint,
     * and it stays null for the plain-intent and URI construction paths.
     */
    protected Intent originalIntent;
    /**
     * Cached key set for addValueTriggers, filled on first use from getValueTriggerKeys or, when
     * that is empty, from every key code.
     */
    String[] valueTriggers = null;
    /**
     * Single runnable shared by every blurb trigger, created lazily in getSetBlurbRunnable.
     */
    private Runnable setBlurbRunnable;
    /**
     * Type tags stored in Key.type; doForAllKeys compares against these four values to pick which
     * callback handles a key.
     */
    private int boolType = 0;
    private int stringType = 1;
    private int intType = 2;
    private int setType = 3;
    /**
     * Maps a parameter key to the runnable that checkValueTrigger runs after each write of that
     * key; created on the first addValueTrigger.
     */
    private HashMap<String, Runnable> keyTriggers;
    private String extraStringBlurb;
    private Bundle extraBundle;
    /**
     * Lazily created by getProperties from getNewIntentTaskerProperties; when that returns null,
     * key registration and blurb building skip the properties step.
     */
    private IntentTaskerProperties properties;
    /**
     * Typed parameter keys, built once by getKeyList.
     */
    private List<Key> keyList;
    /**
     * Set by doForAllKeys whenever a key of a known type is dispatched; because getKeyList always
     * ends with the two ID string keys, any completed pass sets it.
     */
    private boolean foundAny = false;
    /**
     * Cached result of the alpha status check; null until isAlpha first runs.
     */
    private Boolean isAlpha;
    protected Context context;

    /**
     * Delegates with default writing on, so preference defaults are written during construction.
     */
    public IntentTaskerPlugin(Context context) {
        this(context, true);
    }

    /**
     * Points the intent at the subclass's configuration activity when both it and the context
     * exist, then writes preference defaults either inline or on a background scheduler, as
     * fillDefaultValuesInBackground decides; with fillDefaultValuesAsync false no defaults are
     * written at all.
     */
    public IntentTaskerPlugin(Context context, boolean fillDefaultValuesAsync) {
        this.context = context;
        Class<?> configActivity = getConfigActivity();
        if (configActivity != null && context != null)
            setClass(context, configActivity);
        if (fillDefaultValuesAsync) {
            if (!fillDefaultValuesInBackground()) {
                setDefaultValues();
            } else {
                // On this path the defaults may land after the constructor returns, so reads right
                // after construction can still see older preference values.
                RxSchedulers.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        setDefaultValues();
                    }
                });
            }
        }
        // Creating the IDs here stores them in this intent's own bundle; initFromIntent later
        // overwrites the instance ID with the one carried by the incoming intent when it has one.
        getPluginInstanceID();
        getPluginTypeID();
    }

    /**
     * Marks the incoming intent as new before reading it, so parameters missing from a first-time
     * configuration fall back to their defaults. Trace: an intent without an instance ID gets
     * IS_NEW, initFromIntent copies each key (the ID key reads as its stored default or null), and
     * the closing createPluginInstanceIDIfDoesntExist then generates a fresh UUID.
     */
    public IntentTaskerPlugin(Context context, Intent intent) {
        this(context);
        setIsNewIntent(context, intent);
        initFromIntent(intent);
    }

    /**
     * Rebuilds a plugin from a URI string saved under the given preference name by storeUri; a
     * missing preference leaves the constructor's defaults and fresh IDs in place.
     */
    public IntentTaskerPlugin(Context context, String uri) {
        this(context);
        initFromStringIntent(Prefs.getString(context, uri));
    }

    /**
     * Copies only the blurb and the bundle extra from an existing intent; no context is stored and
     * no defaults or IDs are created here.
     */
    public IntentTaskerPlugin(Intent intent) {
        setExtraStringBlurb(intent.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
        setExtraBundle(intent);
    }

    /**
     * fromRegularIntent picks the source format: false reads the host's bundle extra, true reads
     * plain top-level extras as written by toRegularIntent.
     */
    public IntentTaskerPlugin(Context context, Intent intent, boolean fromRegularIntent) {
        this(context);
        if (!fromRegularIntent)
            initFromIntent(intent);
        else
            initFromRegularIntent(intent);
    }

    /**
     * With init false the intent is not read at all and a fresh plugin results;
     * fillDefaultValuesAsync is forwarded to control default writing.
     */
    public IntentTaskerPlugin(Context context, Intent intent, boolean fromRegularIntent, boolean init, boolean fillDefaultValuesAsync) {
        this(context, fillDefaultValuesAsync);
        if (!init)
            return;
        if (!fromRegularIntent)
            initFromIntent(intent);
        else
            initFromRegularIntent(intent);
    }

    public static void RequestQuery(Context context, Class<?> testClass) {
        RequestQuery(context, testClass, null);
    }

    /**
     * Broadcasts a query request naming the given class so the host re-queries it; a pass-through
     * message ID is always attached, and vars, when given, travel as pass-through data.
     */
    public static void RequestQuery(Context context, Class<?> testClass, Bundle vars) {
        Intent requestQuery = new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
                .putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY", testClass.getName());
        addForegroundFlag(requestQuery);
        TaskerPlugin.Event.addPassThroughMessageID(requestQuery);
        if (vars != null)
            TaskerPlugin.Event.addPassThroughData(requestQuery, vars);
        context.sendBroadcast(requestQuery);
    }

    /**
     * Records OK as the class's last plugin message, then broadcasts the same query request as
     * RequestQuery without vars, and returns the pass-through message ID that was attached.
     */
    public static int RequestQuerySetOk(Context context, Class<?> testClass) {
        Util.setLastPluginMessage(context, "OK", testClass);
        Intent requestQueryOk = new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
                .putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY", testClass.getName());
        addForegroundFlag(requestQueryOk);
        int id = TaskerPlugin.Event.addPassThroughMessageID(requestQueryOk);
        context.sendBroadcast(requestQueryOk);
        return id;
    }

    /**
     * Queues the request and makes sure one worker drains the queue in order, pausing three
     * seconds after each send so consecutive queries are spaced out. Adding and checking for a
     * running worker happen under the queue lock, so two callers cannot start two workers.
     */
    public static void RequestQuerySetOk(final Context context, RequestQuery request) {
        synchronized (requestOkQueue) {
            requestOkQueue.add(request);
            boolean threadAlreadyExists = requestOkQueueThread != null;
            if (!threadAlreadyExists) {
                requestOkQueueThread = new Thread() {
                    @Override
                    public void run() {
                        while (true) {
                            try {
                                // removeFirst throws NoSuchElementException on an empty queue.
                                // That exception is the loop's only exit. The reference is cleared
                                // under the same lock as the add and check above, so a later
                                // caller sees null and starts a fresh worker.
                                RequestQuery request;
                                synchronized (requestOkQueue) {
                                    if (requestOkQueue.isEmpty()) requestOkQueueThread = null;
                                    request = requestOkQueue.removeFirst();
                                }
                                // setOk requests go through requestOk, which records OK first;
                                // others send a plain query. Neither path adds pass-through vars.
                                if (request.isSetOk()) {
                                    requestOk(context, request.getClazz());
                                } else {
                                    RequestQuery(context, request.getClazz());
                                }
                                // The pause follows every request, including the last, so a worker
                                // stays alive about three seconds after its final send; an
                                // interrupt only cuts the pause short.
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    //do nothing
                                }
                            } catch (NoSuchElementException ex) {
                                break;
                            }
                        }
                    }
                };
                // Started while the lock is still held; the worker's first take waits on the same
                // lock until this call returns, so it sees the request just added.
                requestOkQueueThread.start();
            }
        }
    }

    /**
     * Like the class-only overload, but lets the match object write its data into the request
     * before the message ID is attached; no ID is returned.
     */
    public static void RequestQuerySetOk(Context context, Class<?> testClass, IntentTaskerConditionMatch match) {
        Util.setLastPluginMessage(context, "OK", testClass);
        Intent requestQueryOk = new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
                .putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY", testClass.getName());
        addForegroundFlag(requestQueryOk);
        match.applyToIntent(requestQueryOk);
        TaskerPlugin.Event.addPassThroughMessageID(requestQueryOk);
        context.sendBroadcast(requestQueryOk);
    }

    /**
     * List form with no regex and no slot padding.
     */
    public static void addArrayVariable(HashMap<String, String> vars, String name, List<String> values) {
        addArrayVariable(vars, name, values.toArray(new String[values.size()]));
    }

    /**
     * Converts every element to text with the filter before anything is added; an exception from
     * the filter propagates and leaves vars unchanged, since conversion finishes before the first
     * put.
     */
    public static <T> void addArrayVariable(HashMap<String, String> vars, String name, List<T> values, Filter<T, String> convertToString) throws Exception {
        ArrayList<String> convertedValues = new ArrayList<>();
        for (T value : values) {
            convertedValues.add(convertToString.call(value));
        }
        addArrayVariable(vars, name, convertedValues);
    }

    public static void addArrayVariable(HashMap<String, String> vars, String name, List<String> values, String regex) {
        addArrayVariable(vars, name, values.toArray(new String[values.size()]), regex);
    }

    public static void addArrayVariable(HashMap<String, String> vars, String name, List<String> values, String regex, Integer totalSlots) {
        addArrayVariable(vars, name, values.toArray(new String[values.size()]), regex, totalSlots);
    }

    public static void addArrayVariable(HashMap<String, String> vars, String name, String[] values) {
        addArrayVariable(vars, name, values, null);
    }

    public static void addArrayVariable(HashMap<String, String> vars, String name, String[] values, String regex) {
        addArrayVariable(vars, name, values, regex, null);
    }

    /**
     * Writes values as name1, name2 and so on, each optionally reduced to its first regex group.
     * With totalSlots, the slots after the last value up to totalSlots get the literal variable
     * reference: name app, values [x, y], totalSlots 4 gives app1=x, app2=y, app3=%app3,
     * app4=%app4. A null array adds nothing, not even padding, and totalSlots at or below the
     * value count adds no padding.
     */
    public static void addArrayVariable(HashMap<String, String> vars, String name, String[] values, String regex, Integer totalSlots) {
        if (values == null) return;
        int i = 1;
        for (String singleValue : values) {
            String varName = name + i++;
            singleValue = getFirstGroup(regex, singleValue);
            vars.put(varName, singleValue);
        }
        // i is now one past the last written index, so padding continues from there.
        if (totalSlots != null) {
            while (i <= totalSlots) {
                String varName = name + i++;
                vars.put(varName, "%" + varName);
            }
        }
    }

    /**
     * A null joinString falls back to indexed variables; otherwise all values go into one variable
     * called name, which is skipped when the joined text is empty.
     */
    public static void addArrayVariableJoined(HashMap<String, String> vars, String name, List<String> values, String joinString) {
        if (joinString == null) {
            addArrayVariable(vars, name, values);
        } else {
            String joinedString = com.fenvolia.common.Util.join(values, joinString);
            if (com.fenvolia.common.Util.isNotEmpty(joinedString))
                vars.put(name, joinedString);
        }
    }

    /**
     * Same as the plain joined form, but each element is first reduced to its first regex group,
     * and an element that reduces to empty joins as an empty string. Example: values [a1, b2],
     * regex (\d), join comma gives name=1,2.
     */
    public static void addArrayVariableJoined(HashMap<String, String> vars, String name, List<String> values, final String regex, String joinString) {
        if (joinString == null) {
            addArrayVariable(vars, name, values, regex);
        } else {
            String joinedString = com.fenvolia.common.Util.join(values, joinString, new Filter<String, String>() {
                @Override
                public String call(String input) throws Exception {
                    String toAdd = getFirstGroup(regex, input);
                    if (com.fenvolia.common.Util.isEmpty(toAdd)) toAdd = "";
                    return toAdd;
                }
            });
            if (com.fenvolia.common.Util.isNotEmpty(joinedString))
                vars.put(name, joinedString);
        }
    }

    /**
     * Flattens a calendar into date parts and time-to-go values named name plus a suffix, each
     * passed through the addThese filter and numbered by fieldNumber as in
     * addIfOnlyAddTheseContains. The suffixes must stay in step with
     * addCalendarVariablesToActivityResult, which lists the same names. A null calendar adds
     * nothing.
     */
    public static void addCalendarVariable(HashMap<String, String> vars, String name, Calendar calendar, int fieldNumber, ArrayList<String> addThese) {
        if (calendar == null) return;
        addIfOnlyAddTheseContains(vars, name + "minute", Integer.toString(calendar.get(Calendar.MINUTE)), fieldNumber, addThese);
        // Calendar.HOUR is the 12-hour field, 0 to 11, not the 24-hour HOUR_OF_DAY.
        addIfOnlyAddTheseContains(vars, name + "hour", Integer.toString(calendar.get(Calendar.HOUR)), fieldNumber, addThese);
        addIfOnlyAddTheseContains(vars, name + "day", Integer.toString(calendar.get(Calendar.DATE)), fieldNumber, addThese);
        // Calendar.MONTH counts from 0, so one is added: March gives 3.
        addIfOnlyAddTheseContains(vars, name + "month", Integer.toString(calendar.get(Calendar.MONTH) + 1), fieldNumber, addThese);
        addIfOnlyAddTheseContains(vars, name + "year", Integer.toString(calendar.get(Calendar.YEAR)), fieldNumber, addThese);
        // Commas are removed from both friendly strings, so a formatted date that contains commas
        // is stored without them.
        addIfOnlyAddTheseContains(vars, name + "friendlydate", sdf.format(calendar.getTime()).replace(",", ""), fieldNumber, addThese);
        addIfOnlyAddTheseContains(vars, name + "friendlytime", sdfTime.format(calendar.getTime()).replace(",", ""), fieldNumber, addThese);

        // The time-span values below come from TimeLeft over this Time set to the calendar's
        // instant; each unit has a plain variant and a cumulative one with a c suffix.
        Time time = new Time();
        time.set(calendar.getTimeInMillis());

        TimeLeft timeLeft = new TimeLeft(time);
        addIfOnlyAddTheseContains(vars, name + "seconds", timeLeft.getTimeSpan().getSecondsString(), fieldNumber, addThese);
        addIfOnlyAddTheseContains(vars, name + "secondsc", timeLeft.getTimeSpan().getSecondsCumulativeString(), fieldNumber, addThese);

        addIfOnlyAddTheseContains(vars, name + "minutes", timeLeft.getTimeSpan().getMinutesString(), fieldNumber, addThese);
        addIfOnlyAddTheseContains(vars, name + "minutesc", timeLeft.getTimeSpan().getMinutesCumulativeString(), fieldNumber, addThese);

        addIfOnlyAddTheseContains(vars, name + "hours", timeLeft.getTimeSpan().getHoursString(), fieldNumber, addThese);
        addIfOnlyAddTheseContains(vars, name + "hoursc", timeLeft.getTimeSpan().getHoursCumulativeString(), fieldNumber, addThese);

        addIfOnlyAddTheseContains(vars, name + "days", timeLeft.getTimeSpan().getDaysString(), fieldNumber, addThese);
        addIfOnlyAddTheseContains(vars, name + "daysc", timeLeft.getTimeSpan().getDaysCumulativeString(), fieldNumber, addThese);

        addIfOnlyAddTheseContains(vars, name + "months", timeLeft.getTimeSpan().getMonthsString(), fieldNumber, addThese);
        addIfOnlyAddTheseContains(vars, name + "monthsc", timeLeft.getTimeSpan().getMonthsCumulativeString(), fieldNumber, addThese);

        addIfOnlyAddTheseContains(vars, name + "years", timeLeft.getTimeSpan().getYearsString(), fieldNumber, addThese);
        addIfOnlyAddTheseContains(vars, name + "yearsc", timeLeft.getTimeSpan().getYearsCumulativeString(), fieldNumber, addThese);
    }

    /**
     * Produces the variable descriptions matching addCalendarVariable: the same name suffixes,
     * labelled with the source variable's label plus a unit. Only names that pass shouldAdd as
     * non-multiple are added.
     */
    public static void addCalendarVariablesToActivityResult(ArrayList<TaskerVariableClass> tvars, TaskerVariableClass tvar, ArrayList<String> addThese) {
        String originalName = tvar.getName();
        addIfOnlyAddTheseContains(tvars, originalName + "minute", tvar.getLabel() + ": Minute", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "hour", tvar.getLabel() + ": Hour", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "day", tvar.getLabel() + ": Day", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "month", tvar.getLabel() + ": Month", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "year", tvar.getLabel() + ": Year", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "friendlydate", tvar.getLabel() + ": Friendly, human readable Date", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "friendlytime", tvar.getLabel() + ": Friendly, human readable Time", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "seconds", tvar.getLabel() + ": Seconds to go", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "secondsc", tvar.getLabel() + ": Cummulative Seconds to go ", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "minutes", tvar.getLabel() + ": Minutes to go", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "minutesc", tvar.getLabel() + ": Cummulative Minutes to go", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "hours", tvar.getLabel() + ": Hours to go", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "hoursc", tvar.getLabel() + ": Cummulative Hours to go", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "days", tvar.getLabel() + ": Days to go", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "daysc", tvar.getLabel() + ": Cummulative Days to go", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "months", tvar.getLabel() + ": Months to go", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "monthsc", tvar.getLabel() + ": Cummulative Months to go", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "years", tvar.getLabel() + ": Years to go", addThese);
        addIfOnlyAddTheseContains(tvars, originalName + "yearsc", tvar.getLabel() + ": Cummulative Years to go", addThese);
    }

    @TargetApi(16)
    private static void addForegroundFlag(Intent requestQuery) {
        // FLAG_RECEIVER_FOREGROUND was added in API 16, hence the check; older versions send the
        // broadcast without it.
        if (AndroidVersion.isAtLeast(16)) {
            requestQuery.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
    }

    /**
     * Adds a description only when the name passes the addThese filter.
     */
    private static void addIfOnlyAddTheseContains(ArrayList<TaskerVariableClass> vars, String name, String value, ArrayList<String> addThese) {
        if (shouldAdd(name, addThese, false)) vars.add(new TaskerVariableClass(name, value));
    }

    /**
     * The key gets fieldNumber appended when it is positive, and field 1 is also written without a
     * number. Example with name evhour: field 0 gives evhour, field 1 gives evhour1 and evhour,
     * field 2 gives evhour2.
     */
    private static void addIfOnlyAddTheseContains(HashMap<String, String> vars, String name, String value, int fieldNumber, ArrayList<String> addThese) {
        if (shouldAdd(name, addThese, false)) {
            vars.put(name + (fieldNumber > 0 ? ("" + fieldNumber) : ""), value);
            if (fieldNumber == 1) {
                vars.put(name, value);
            }
        }
    }

    /**
     * Finds the display entry for a stored value using two parallel string-array resources: the
     * index of the first equal item in arrayValues selects the item in arrayEntries. A null value
     * or no match gives null; the entries array must be at least as long as the values array.
     */
    public static String getEntryFromListValue(Context context, int arrayValues, int arrayEntries, String value) {
        if (value != null) {
            String[] listValues = context.getResources().getStringArray(arrayValues);
            String[] listEntries = context.getResources().getStringArray(arrayEntries);

            for (int i = 0; i < listValues.length; i++) {
                String curListValue = listValues[i];
                if (curListValue.equals(value)) return listEntries[i];
            }
            return null;
        } else return null;
    }

    /**
     * Returns the first capture group of the first match when that group is non-empty, otherwise
     * the input unchanged. Example: regex id=(\d+) on "x id=42" gives 42. A regex without groups
     * makes group(1) throw IndexOutOfBoundsException, which is swallowed so the input comes back.
     * An empty or null regex skips matching, and the pattern is compiled again on every call.
     */
    public static String getFirstGroup(String regex, String singleValue) {
        if (com.fenvolia.common.Util.isNotEmpty(regex)) {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(singleValue);
            if (m.find()) {
                try {
                    String variable = m.group(1);
                    if (com.fenvolia.common.Util.isNotEmpty(variable)) {
                        singleValue = variable;
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
        return singleValue;
    }

    /**
     * Builds the key list once. The field is assigned before addKeysToList runs, so add*Key calls
     * made from it reach this same list instead of recursing. The two ID keys are appended last as
     * string keys, so every init and export pass handles them too.
     */
    private List<Key> getKeyList() {
        if (keyList == null) {
            keyList = new ArrayList<>();
            addKeysToList();
            addStringKey(R.string.config_tasker_plugin_instance_id);
            addStringKey(R.string.config_tasker_plugin_type_id);
        }
        return keyList;
    }

    public static String getLastMessage(Context context) {
        return Prefs.getString(context, LAST_MESSAGE);
    }

    public static <T> HashMap<String, String> getLocalVarAndValues(Context context, String varNamePrefix, T updateObject) {
        return getLocalVarAndValues(context, varNamePrefix, updateObject, null);
    }

    public static <T> HashMap<String, String> getLocalVarAndValues(Context context, String varNamePrefix, T updateObject, ArrayList<String> addThese) {
        return getLocalVarAndValues(context, varNamePrefix, updateObject, addThese, null);
    }

    /**
     * Wraps the arguments into GetLocalVarAndValuesArgs; that object supplies its own context from
     * ContextHolder, so the context passed here is not used.
     */
    public static <T> HashMap<String, String> getLocalVarAndValues(Context context, String varNamePrefix, T updateObject, ArrayList<String> addThese, Object taskerVariableInterface) {
        return getLocalVarAndValues(new GetLocalVarAndValuesArgs<T>().setLastUpdate(updateObject).setPrefix(varNamePrefix).setOnlyAddThese(addThese).setObjectWithVariableName(taskerVariableInterface));
    }

    /**
     * Turns an object, or an ArrayList of objects, into a variable map. Variable descriptions come
     * from BroadcastReceiverQuery for the prefix; each is read from the object and stored under
     * its original name, calendars expanded by addCalendarVariable and multiple values as indexed
     * entries. Names rejected by addThese are skipped, and a variable whose read throws
     * IllegalArgumentException is dropped without stopping the rest. A null object yields an empty
     * map.
     */
    public static <T> HashMap<String, String> getLocalVarAndValues(GetLocalVarAndValuesArgs<T> args) {
        Context context = args.getContext();
        T updateObject = args.getLastUpdate();
        String varNamePrefix = args.getPrefix();
        ArrayList<String> addThese = args.getOnlyAddThese();
        Object taskerVariableInterface = args.getObjectWithVariableName();
        String emptyValue = args.getEmptyValue();
        HashMap<String, String> vars = new HashMap<>();
        if (updateObject == null) return vars;
        // Only ArrayList and its subclasses take the list path; any other collection is treated as
        // one single object.
        boolean updateIsList = ArrayList.class.isAssignableFrom(updateObject.getClass());
        if (!updateIsList) {
            ArrayList<TaskerVariableClass> taskerVars = BroadcastReceiverQuery.getTaskerVariableClasses(context, varNamePrefix, updateObject, false, taskerVariableInterface);
            for (TaskerVariableClass tvar : taskerVars) {
                try {
                    String originalName = tvar.getOriginalName();
                    if (tvar.isCalendar()) {
                        // Field number 0 keeps calendar names unnumbered for a single object.
                        addCalendarVariable(vars, originalName, tvar.getValueCalendar(updateObject), 0, addThese);
                    } else if (shouldAdd(originalName, addThese, tvar.isMultiple())) {
                        if (tvar.isMultiple()) {
                            addArrayVariable(vars, originalName, tvar.getValueArray(updateObject));
                        } else {
                            vars.put(originalName, tvar.getValue(updateObject));
                        }
                    }
                } catch (IllegalArgumentException ex) {
                    continue;
                }

            }
        } else {
            // List path: element i, counted from 1, contributes name plus i, and the first element
            // also fills the unnumbered name. Example: two elements with a variable title give
            // title1, title2, and title equal to title1.
            ArrayList<T> lastUpdateAsList = (ArrayList<T>) updateObject;
            ArrayList<TaskerVariableClass> taskerVars = null;
            int i = 1;
            for (T updateObjectSingle : lastUpdateAsList) {
                // The descriptions are computed once from the first element and reused for every
                // element, so each element is read with the first element's variable set.
                if (taskerVars == null) {
                    taskerVars = BroadcastReceiverQuery.getTaskerVariableClasses(context, varNamePrefix, updateObjectSingle, false);
                }
                for (TaskerVariableClass tvar : taskerVars) {
                    try {
                        String originalName = tvar.getOriginalName();
                        String key = originalName + i;
                        if (tvar.isCalendar()) {
                            addCalendarVariable(vars, originalName, tvar.getValueCalendar(updateObjectSingle), i, addThese);
                        } else if (shouldAdd(originalName, addThese, tvar.isMultiple())) {
                            if (tvar.isMultiple()) {
                                String[] arrayValue = tvar.getValueArray(updateObjectSingle);
                                if (arrayValue != null) {
                                    // Multiple values are joined with =:= into one string per
                                    // element instead of being indexed a second time.
                                    vars.put(key, com.fenvolia.common.Util.joinArray(arrayValue, "=:="));
                                    if (i == 1) vars.put(originalName, com.fenvolia.common.Util.joinArray(arrayValue, "=:="));
                                }
                            } else {
                                String singleValue = tvar.getValue(updateObjectSingle);
                                // Only the list path substitutes emptyValue for a null single
                                // value, and emptyValue is itself null unless it was set on the
                                // args.
                                if (singleValue == null) singleValue = emptyValue;
                                vars.put(key, singleValue);
                                if (i == 1) vars.put(originalName, singleValue);
                            }
                        }
                    } catch (IllegalArgumentException ex) {
                        continue;
                    }
                }

                // i advances even when every variable of an element was skipped, so numbering
                // always follows list position.
                i++;
            }
        }

        return vars;
    }

    /**
     * Returns one shared runnable that rebuilds the blurb, created on first request.
     */
    private Runnable getSetBlurbRunnable() {
        if (setBlurbRunnable == null) {
            setBlurbRunnable = new Runnable() {
                @Override
                public void run() {
                    setExtraStringBlurb();
                }
            };
        }
        return setBlurbRunnable;
    }

    /**
     * Reads a string default stored by setTaskerDefaultValue under the suffixed preference name.
     */
    public static String getTaskerDefaultValue(Context context, String key) {
        return Prefs.getString(context, key + DEFAULT_VALUE_SUFIX);
    }

    public static String[] getTaskerDefaultValueArray(Context context, String key) {
        return Prefs.getStringArray(context, key + DEFAULT_VALUE_SUFIX);
    }

    /**
     * The type ID is stored in the intent's bundle and read with the same new-intent fallback as
     * any other string.
     */
    public static String getTaskerIntentType(Context context, Intent originalIntent) {
        String typeKey = context.getString(R.string.config_tasker_plugin_type_id);
        return getTaskerValue(context, originalIntent, typeKey);
    }

    /**
     * Bundle.getInt returns a primitive, so the result is either the stored int or defaultValue.
     */
    public static Integer getTaskerValue(Intent intent, String key, int defaultValue) {
        Integer result = defaultValue;
        Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        if (bundle != null) {
            Integer parameterFromBundle = bundle.getInt(key, defaultValue);
            if (parameterFromBundle != null) result = parameterFromBundle;
        }
        return result;
    }

    public static String getTaskerValue(Context context, Intent intent, String key) {
        return getTaskerValueString(context, intent, key, false);
    }

    /**
     * Collects the bundle's string array and, for intents marked new, appends the stored default
     * array after it; a missing bundle or key contributes nothing from the intent.
     */
    public static ArrayList<String> getTaskerValueArrayList(Context context, Intent intent, String key) {
        ArrayList<String> listStoredInIntent = new ArrayList<>();
        Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        if (bundle != null) {
            String[] arrayStoredInIntent = bundle.getStringArray(key);
            if (arrayStoredInIntent != null) {
                for (String string : arrayStoredInIntent) {
                    listStoredInIntent.add(string);
                }
            }
        }
        if (isNew(intent)) {
            String[] defaultValues = getTaskerDefaultValueArray(context, key);
            for (String string : defaultValues) {
                listStoredInIntent.add(string);
            }
        }
        return listStoredInIntent;
    }

    /**
     * Reads a string from the bundle extra. A non-empty value, or null when the bundle exists but
     * lacks the key, is returned as is; only an empty string or a missing bundle falls through to
     * the preference default, and only for intents marked new. With onlyIfNotATaskerVariable, a
     * value starting with %, such as %TIME, returns null.
     */
    private static String getTaskerValueString(Context context, Intent intent, String key, boolean onlyIfNotATaskerVariable) {
        String result = null;
        Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        if (bundle != null) {
            String parameterFromBundle = bundle.getString(key);
            if (onlyIfNotATaskerVariable && parameterFromBundle != null && parameterFromBundle.startsWith("%"))
                return result;
            if (!"".equals(parameterFromBundle)) return parameterFromBundle;
        }
        if (isNew(intent)) result = getTaskerDefaultValue(context, key);
        return result;
    }

    public static String getTypeName(Class<?> clazz) {
        return clazz.getName();
    }

    /**
     * Parses the space-separated replace-keys string from the bundle into a fresh list; changes to
     * that list reach the bundle only through setVariablesToReplace. A missing string gives an
     * empty list.
     */
    private ArrayList<String> getVariablesToReplace() {
        ArrayList<String> variablesToReplace = new ArrayList<String>();
        String variableToReplaceKeys = getExtraBundle().getString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS");
        if (variableToReplaceKeys != null) {
            variablesToReplace = new ArrayList<String>(Arrays.asList(variableToReplaceKeys.split(" ")));
        }
        return variablesToReplace;
    }

    /**
     * False unless setIsNewIntent marked this intent.
     */
    public static boolean isNew(Intent originalIntent) {
        return originalIntent.getBooleanExtra(EXTRA_IS_NEW, false);
    }

    /**
     * Compares the class name with the type ID stored in the intent.
     */
    public static boolean isOfType(Context context, Intent originalIntent, Class<?> clazz) {
        return getTypeName(clazz).equals(getTaskerIntentType(context, originalIntent));
    }

    /**
     * Records OK as the class's last message and sends a plain query request; used by the queue
     * worker.
     */
    private static void requestOk(Context context, Class<?> testClass) {
        Util.setLastPluginMessage(context, "OK", testClass);
        IntentTaskerPlugin.RequestQuery(context, testClass);
    }

    /**
     * Asks the subclass for default values and stores each by its exact runtime class: Boolean,
     * String or String[]. Null values and values of any other class, such as Integer, are skipped
     * without error.
     */
    private void setDefaultValues() {
        ArrayList<DefaultValue> defaultValues = new ArrayList<>();
        fillDefaultValues(defaultValues);
        for (DefaultValue defaultValue : defaultValues) {
            Object value = defaultValue.getValue();
            if (value != null) {
                Class<?> clazz = value.getClass();
                if (clazz.equals(Boolean.class))
                    setTaskerDefaultValue(defaultValue.getKey(), ((Boolean) value));
                else if (clazz.equals(String.class))
                    setTaskerDefaultValue(defaultValue.getKey(), ((String) value));
                else if (clazz.equals(String[].class))
                    setTaskerDefaultValue(defaultValue.getKey(), ((String[]) value));
            }
        }
    }

    /**
     * An intent without a stored instance ID is treated as a first-time configuration and marked
     * with IS_NEW; one that has an ID is left unmarked.
     */
    public static void setIsNewIntent(Context context, Intent originalIntent) {
        if (getTaskerValue(context, originalIntent, context.getString(R.string.config_tasker_plugin_instance_id)) == null)
            originalIntent.putExtra(EXTRA_IS_NEW, true);
    }

    /**
     * Creates and attaches the bundle extra when the intent has none, so the first write always
     * has somewhere to go.
     */
    public static void setTaskerValue(Intent intent, String key, String value) {
        Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        if (bundle == null) {
            bundle = new Bundle();
            intent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle);
        }
        bundle.putString(key, value);
    }

    /**
     * Rewrites the replace-keys string as the keys, each followed by a space, skipping any listed
     * by getVariablesToIgnoreReplacements. Example: keys [a, b] with b ignored gives "a ".
     */
    private void setVariablesToReplace(ArrayList<String> keys) {
        StringBuilder variablesToReplace = new StringBuilder();
        ArrayList<String> variableReplacements = getVariablesToIgnoreReplacements();
        for (String variableToAdd : keys) {
            if (variableReplacements != null && variableReplacements.contains(variableToAdd))
                continue;
            variablesToReplace.append(variableToAdd);
            variablesToReplace.append(" ");
        }

        getExtraBundle().putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", variablesToReplace.toString());
    }

    /**
     * A multiple-valued name must appear in addThese with () appended, and a null addThese accepts
     * every name. Example: name apps with multiple true passes only if addThese contains apps().
     */
    public static boolean shouldAdd(String key, ArrayList<String> addThese, boolean multiple) {
        key += (multiple ? "()" : "");
        return addThese == null || addThese.contains(key);
    }

    /**
     * The key adders register a typed parameter for the init and export passes; the int forms use
     * a string resource as the key name. They append without checking for duplicates, so a key
     * added twice is dispatched twice.
     */
    public void addBooleanKey(int key) {
        getKeyList().add(new Key(getString(key), boolType));
    }

    public void addBooleanKey(String key) {
        getKeyList().add(new Key(key, boolType));
    }

    public void addIntKey(int key) {
        getKeyList().add(new Key(getString(key), intType));
    }

    public void addIntKey(String key) {
        getKeyList().add(new Key(key, intType));
    }

    /**
     * Default hook that lets the properties object register the keys; subclasses may override it.
     */
    protected void addKeysToList() {
        IntentTaskerProperties properties = getProperties();
        if (properties != null) {
            properties.addKeysToList();
        }
    }

    /**
     * Merges the object's variables into vars; keys already in vars are overwritten.
     */
    public <T> void addLocalVarAndValues(T taskerLastUpdate, String varNamePrefix, HashMap<String, String> vars, ArrayList<String> addThese) {
        HashMap<String, String> localVars = getLocalVarAndValues(context, varNamePrefix, taskerLastUpdate, addThese);
        vars.putAll(localVars);
    }

    public <T> void addLocalVarAndValues(T taskerLastUpdate, HashMap<String, String> vars) {
        addLocalVarAndValues(taskerLastUpdate, vars, null);
    }

    /**
     * Takes the prefix from the subclass's getVarNamePrefix through the instance overload.
     */
    public <T> void addLocalVarAndValues(T taskerLastUpdate, HashMap<String, String> vars, ArrayList<String> addThese) {
        HashMap<String, String> localVars = getLocalVarAndValues(context, taskerLastUpdate, addThese);
        vars.putAll(localVars);
    }

    public void addSetKey(int key) {
        getKeyList().add(new Key(getString(key), setType));
    }

    public void addSetKey(String key) {
        getKeyList().add(new Key(key, setType));
    }

    /**
     * Registers the shared blurb runnable for each key, so writing any of them rebuilds the blurb.
     */
    protected void addSetStringBlurbTriggers(String... keys) {
        for (String key : keys) {
            addValueTrigger(key, getSetBlurbRunnable());
        }
    }

    public void addStringKey(int key) {
        getKeyList().add(new Key(getString(key), stringType));
    }

    public void addStringKey(String key) {
        getKeyList().add(new Key(key, stringType));
    }

    public void addValueTrigger(int key, Runnable triggerRunnable) {
        addValueTrigger(getString(key), triggerRunnable);
    }

    /**
     * The first runnable registered for a key wins; later registrations for that key are ignored.
     */
    public void addValueTrigger(String key, Runnable triggerRunnable) {
        if (keyTriggers == null) keyTriggers = new HashMap<>();
        if (!keyTriggers.containsKey(key)) {
            keyTriggers.put(key, triggerRunnable);
        }
    }

    /**
     * Registers blurb rebuilding for the subclass's trigger keys, or for every key code when the
     * subclass lists none. The resolved set is cached, so keys added to the list afterwards are
     * not picked up.
     */
    protected void addValueTriggers() {
        if (valueTriggers == null) {
            valueTriggers = getValueTriggerKeys();
            if (valueTriggers == null || valueTriggers.length == 0) {
                List<String> keys = getKeyCodeList();
                valueTriggers = new String[keys.size()];
                int index = 0;
                for (String key : keys) {
                    valueTriggers[index] = key;
                    index++;
                }
            }
        }
        addSetStringBlurbTriggers(valueTriggers);
    }

    /**
     * Resolves the key from a string resource and delegates with showEmptyValue false.
     */
    public void appendIfNotNull(StringBuilder builder, int key, String value) {
        appendIfNotNull(builder, getString(key), value, false);
    }

    /**
     * Skips a null summary, an empty summary, or one equal to activityToIgnore; otherwise appends
     * the summary object through its toString.
     */
    public void appendIfNotNull(StringBuilder builder, String key, RequestSummary requestSummary, String activityToIgnore) {
        if (requestSummary == null || !com.fenvolia.common.Util.isNotEmpty(requestSummary.getSummary()) || requestSummary.getSummary().equals(activityToIgnore))
            return;
        appendIfNotNull(builder, key, requestSummary);
    }

    /**
     * Null values and Boolean false are skipped; Boolean true is appended as true.
     */
    public void appendIfNotNull(StringBuilder builder, String key, Object value) {
        if (value != null && (!(value instanceof Boolean) || ((Boolean) value))) {
            appendIfNotNull(builder, key, value.toString(), false);
        }
    }

    public void appendIfNotNull(StringBuilder builder, String key, String value) {
        appendIfNotNull(builder, key, value, false);
    }

    /**
     * Skips null and the one value to ignore.
     */
    public void appendIfNotNull(StringBuilder builder, String key, String value, String valueToIgnore) {
        if (value == null || value.equals(valueToIgnore))
            return;
        appendIfNotNull(builder, key, value);
    }

    /**
     * Adds nothing for a null or empty value; otherwise starts a new line when the builder already
     * has text. Example with key Delay, value 5 and describeValue sec: appendBefore true gives
     * "Delay: 5 sec", false gives "sec Delay: 5".
     */
    public void appendIfNotNull(StringBuilder builder, String key, String value, String describeValue, boolean appendBefore) {
        if (value != null && !value.equals("")) {
            if (builder.length() > 0) builder.append("\n");
            String newLine = key + ": " + value;
            builder.append(appendBefore ? newLine + " " + describeValue : describeValue + " " + newLine);
        }
    }

    public void appendIfNotNull(StringBuilder builder, String key, String value, boolean showEmptyValue) {
        com.fenvolia.common.Util.appendIfNotNull(builder, key, value, showEmptyValue);
    }

    public void appendIfNotNull(StringBuilder builder, String key, boolean value) {
        appendIfNotNull(builder, key, value, false);
    }

    /**
     * False is appended only when alwaysAppend is set.
     */
    public void appendIfNotNull(StringBuilder builder, String key, boolean value, boolean alwaysAppend) {
        if (alwaysAppend || value) {
            appendIfNotNull(builder, key, Boolean.toString(value));
        }
    }

    /**
     * Subclass hook that writes first into the blurb, before the properties object adds its part.
     */
    protected void appendToStringBlurb(StringBuilder stringBlurb) {

    }

    protected String attachModifiers(String stringValue, boolean exact, boolean regex, boolean caseInsensitive) {
        return attachModifiers(stringValue, exact, regex, caseInsensitive, false);
    }

    protected String attachModifiers(String stringValue, boolean exact, boolean regex, boolean caseInsensitive, boolean invert) {
        return attachModifiers(stringValue, exact, regex, caseInsensitive, invert, false);
    }

    /**
     * Appends one tag per flag in the fixed order regex, case ins, exact, invert, contains all.
     * Example: foo with regex and caseInsensitive gives "foo (regex) (case ins)". Null input stays
     * null.
     */
    protected String attachModifiers(String stringValue, boolean exact, boolean regex, boolean caseInsensitive, boolean invert, boolean containsAll) {
        if (stringValue != null) {
            String result = stringValue;
            if (regex) result = stringValue + " (regex)";
            if (caseInsensitive) result += " (case ins)";
            if (exact) result += " (exact)";
            if (invert) result += " (invert)";
            if (containsAll) result += " (contains all)";
            return result;
        } else return null;
    }

    /**
     * getPluginInstanceID creates and stores the ID as a side effect when it is missing.
     */
    public void createPluginInstanceIDIfDoesntExist() {
        getPluginInstanceID();
    }

    public void createPluginTypeIDIfDoesntExist() {
        getPluginTypeID();
    }

    /**
     * Two plugins are equal when their instance IDs match, regardless of subclass, and hashCode
     * uses the same ID so the two stay consistent. A null argument returns false, and reading the
     * ID creates one on either side that lacks it.
     */
    @Override
    public boolean equals(Object obj) {
        IntentTaskerPlugin plugin = ((IntentTaskerPlugin) obj);
        if (plugin == null) return false;
        return plugin.getPluginInstanceID().equals(getPluginInstanceID());
    }

    /**
     * Subclass hook for defaults; the list starts empty and setDefaultValues stores whatever is
     * added.
     */
    protected void fillDefaultValues(ArrayList<DefaultValue> defaultValues) {
    }

    /**
     * Returning true moves setDefaultValues onto a background scheduler during construction.
     */
    protected boolean fillDefaultValuesInBackground() {
        return false;
    }

    /**
     * Splits the message into text, command and parameters via Util.getMessageAndCommand and
     * writes them into vars. Parameters become prefix1, prefix2 and so on; a single command goes
     * under commandKey, several under commandKey1, commandKey2 onward. Example: commands [a, b]
     * with commandKey cmd give cmd1=a and cmd2=b. When parsing yields null, vars is left
     * untouched; vars is returned either way.
     */
    protected HashMap<String, String> fillLocalVarsAndValues(String message, HashMap<String, String> vars, String messageKey, String commandKey, String prefix) {
        MessageAndCommand messageAndCommand = Util.getMessageAndCommand(message);
        if (messageAndCommand != null) {
            vars.put(messageKey, messageAndCommand.getMessage());
            int i = 1;
            for (String curParam : messageAndCommand.getCommandParams()) {
                vars.put(prefix + i++, curParam);
            }
            if (messageAndCommand.getCommand().size() == 1) {
                vars.put(commandKey, messageAndCommand.getCommand().get(0));
            } else if (messageAndCommand.getCommand().size() > 1) {
                for (int commandIndex = 0; commandIndex < messageAndCommand.getCommand().size(); commandIndex++) {
                    vars.put(commandKey + (commandIndex + 1), messageAndCommand.getCommand().get(commandIndex));
                }
            }
        }
        return vars;
    }

    /**
     * Uses the last message stored in preferences.
     */
    protected HashMap<String, String> fillLocalVarsAndValues(HashMap<String, String> vars, String messageKey, String commandKey, String prefix) {
        String lastMessage = getLastMessage(context);
        return fillLocalVarsAndValues(lastMessage, vars, messageKey, commandKey, prefix);
    }

    /**
     * Subclass hook; does nothing by default.
     */
    public void fillLocalVarsAndValues(HashMap<String, String> vars) {
    }

    public boolean foundAnyKeys() {
        return foundAny;
    }

    /**
     * Maps each app identifier to its label through the app list, dropping identifiers it does not
     * know, and joins the labels; returns null when no app list is available.
     */
    public String getAppsEntry(ArrayList<String> apps) {
        String result = null;
        AppList list = com.fenvolia.common.Util.getAppList(context);
        if (list != null) {
            ArrayList<String> labels = new ArrayList<String>();
            for (String app : apps) {
                AppInfo appInfo = list.getApp(app);
                if (appInfo != null) {
                    labels.add(appInfo.getLabel());
                }
            }
            result = com.fenvolia.common.Util.join(labels);
        }
        return result;
    }

    protected abstract Class<?> getConfigActivity();

    public Context getContext() {
        return context;
    }

    /**
     * Timeout in milliseconds used when the host supplies no hint.
     */
    protected int getDefaultTimeout() {
        return 30000;
    }

    public String getEntryFromListValue(int arrayValues, int arrayEntries, String value) {
        return getEntryFromListValue(context, arrayValues, arrayEntries, value);
    }

    protected String getEntryFromListValue(int arrayValues, int arrayEntries, ArrayList<String> values) {
        return getEntryFromListValue(arrayValues, arrayEntries, values, ",");
    }

    /**
     * Joins the display entries for every selected value, in the resource array's order rather
     * than the order of values. Example: resource values [a, b, c], entries [A, B, C] and values
     * [c, a] give "A,C". Unmatched values are ignored, so no match gives an empty string, while a
     * null or empty list gives null.
     */
    protected String getEntryFromListValue(int arrayValues, int arrayEntries, ArrayList<String> values, String separator) {
        String result = null;
        StringBuilder finalValue = new StringBuilder();
        if (values != null && values.size() != 0) {
            String[] listValues = context.getResources().getStringArray(arrayValues);
            String[] listEntries = context.getResources().getStringArray(arrayEntries);
            int valuesFound = 0;
            for (int i = 0; i < listValues.length; i++) {
                String curListValue = listValues[i];
                if (!values.contains(curListValue)) continue;
                if (valuesFound > 0) finalValue.append(separator);
                finalValue.append(listEntries[i]);
                valuesFound++;
            }
            return finalValue.toString();

        }
        return result;
    }

    /**
     * Creates the bundle on first use and attaches it as the bundle extra, so the setters write
     * into the bundle this intent carries.
     */
    public Bundle getExtraBundle() {
        if (extraBundle == null) {
            extraBundle = new Bundle();
            this.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", extraBundle);
        }
        return extraBundle;
    }

    public String getExtraStringBlurb() {
        return extraStringBlurb;
    }

    public ArrayList<String> getFieldsToGet() {
        return null;
    }

    public String getFieldsToGetEntry() {
        return null;
    }

    /**
     * Codes in registration order, ending with the two ID keys.
     */
    public List<String> getKeyCodeList() {
        List<String> codes = new ArrayList<>();
        for (Key key : getKeyList()) {
            codes.add(key.code);
        }
        return codes;
    }

    public <T> HashMap<String, String> getLocalVarAndValues(Context context, T taskerLastUpdate) {
        return getLocalVarAndValues(context, taskerLastUpdate, null);
    }

    public <T> HashMap<String, String> getLocalVarAndValues(Context context, T taskerLastUpdate, ArrayList<String> addThese) {
        return getLocalVarAndValues(context, getVarNamePrefix(), taskerLastUpdate, addThese);
    }

    protected IntentTaskerProperties getNewIntentTaskerProperties() {
        return null;
    }

    public String getNullIfEmpty(String value) {
        return com.fenvolia.common.Util.getNullIfEmpty(value);
    }

    protected ArrayList<String> getOnlyAddTheseTaskerVariables() {
        return null;
    }

    /**
     * Reads the ID from this intent's own bundle and, when it is absent, generates a random UUID
     * and stores it. Storing goes through the string setter, so the ID key also enters the
     * replace-keys list and fires any trigger on it.
     */
    public String getPluginInstanceID() {
        String pluginInstanceID = getTaskerValue(R.string.config_tasker_plugin_instance_id);
        if (pluginInstanceID == null) {
            pluginInstanceID = UUID.randomUUID().toString();
            setPluginInstanceId(pluginInstanceID);
        }
        return pluginInstanceID;
    }

    /**
     * Defaults to the runtime class name, so a subclass instance reports the subclass.
     */
    public String getPluginTypeID() {
        String pluginTypeID = getTaskerValue(R.string.config_tasker_plugin_type_id);
        if (pluginTypeID == null) {
            pluginTypeID = getTypeName(getClass());
            setPluginTypeId(pluginTypeID);
        }
        return pluginTypeID;
    }

    /**
     * Synchronized lazy creation; a null from getNewIntentTaskerProperties is not cached, so the
     * hook is called again on the next request.
     */
    public synchronized IntentTaskerProperties getProperties() {
        if (properties == null) {
            properties = getNewIntentTaskerProperties();
        }
        return properties;
    }

    public ArrayList<TaskerVariableClass> getSelectedTaskerVariables() {
        return null;
    }

    public String getString(int id) {
        return context.getString(id);
    }

    protected String getStringOrAllIfNull(String string) {
        return string == null ? "all" : string;
    }

    /**
     * Returns the boolean default value stored in preferences for a parameter.
     *
     * @param key The parameter key to check
     * @return The default stored in preferences for the key
     */
    public Boolean getTaskerDefaultValue(String key, boolean defaultDefault) {
        return Prefs.getBoolean(context, key + DEFAULT_VALUE_SUFIX, defaultDefault);
    }

    /**
     * @see #getTaskerDefaultValue(String, boolean)
     */
    public String getTaskerDefaultValue(String key) {
        return getTaskerDefaultValue(context, key);
    }

    /**
     * Get an array of default values
     *
     * @param key The parameter key to check
     * @return The default stored in preferences for the key
     */
    public String[] getTaskerDefaultValueArray(String key) {
        return getTaskerDefaultValueArray(context, key);
    }

    /**
     * Adds 5000 ms to the host's hint.
     */
    public int getTaskerTimeout() {
        return getTaskerTimeout(5000);
    }

    /**
     * Uses the timeout hint from the original intent's extras plus extra; with no original intent,
     * or a hint of -1, returns getDefaultTimeout without adding extra. Example: hint 10000 with
     * extra 5000 gives 15000, and no hint gives 30000.
     */
    public int getTaskerTimeout(int extra) {
        Integer timeoutHint = originalIntent == null ? -1 : TaskerPlugin.Setting.getHintTimeoutMS(originalIntent.getExtras());
        return timeoutHint == -1 ? getDefaultTimeout() : timeoutHint + extra;
    }

    /**
     * @param key          The string parameter to get
     * @param defaultValue The fallback used when no default value is stored
     * @return The TRUE or FALSE bundle parameter stored or the stored default value if parameter not present
     */
    public Boolean getTaskerValue(int key, boolean defaultValue) {
        return getTaskerValue(getString(key), defaultValue);
    }

    /**
     * A missing bundle or key falls back to the stored preference default, and then to defaultValue.
     */
    public Boolean getTaskerValue(Intent intent, String key, boolean defaultValue) {
        Boolean result;
        Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        if (bundle != null) {
            Object parameterFromBundle = bundle.get(key);
            if (parameterFromBundle == null)
                result = getTaskerDefaultValue(key, defaultValue);
            else
                result = ((Boolean) parameterFromBundle);
        } else result = getTaskerDefaultValue(key, defaultValue);
        return result;
    }

    /**
     * @param key          The string parameter to get
     * @param defaultValue The fallback used when no default value is stored
     * @return The TRUE or FALSE bundle parameter stored or the stored default value if parameter not present
     */
    public Boolean getTaskerValue(String key, boolean defaultValue) {
        return getTaskerValue(this, key, defaultValue);
    }

    /**
     * @param key          The string parameter to get
     * @param defaultValue The value to return if parameter not present
     * @return The INT bundle parameter stored or the passed default value if parameter not present
     */
    public Integer getTaskerValue(int key, int defaultValue) {
        return getTaskerValue(getString(key), defaultValue);
    }

    /**
     * Reads this intent's bundle; no preference default applies to ints.
     */
    public Integer getTaskerValue(String key, int defaultValue) {
        return getTaskerValue(this, key, defaultValue);
    }

    /**
     * @return The string parameter stored in the bundle, or the stored default value
     * for new intents when the bundle is missing or the value is empty
     */
    public String getTaskerValue(int key) {
        return getTaskerValue(getString(key));
    }

    /**
     * @see #getTaskerValue(int)
     */
    public String getTaskerValue(String key) {
        // Reads this object's own bundle, so the new-intent fallback applies only if this intent
        // itself carries IS_NEW.
        return getTaskerValue(context, this, key);
    }

    public ArrayList<String> getTaskerValueArrayList(int key) {
        return getTaskerValueArrayList(context, this, getString(key));
    }

    /**
     * @see #getTaskerValue(int)
     */
    public ArrayList<String> getTaskerValueArrayList(String key) {
        return getTaskerValueArrayList(context, this, key);
    }

    /**
     * Like {@link #getTaskerValue(int)} but returns null if the stored value is a Tasker variable
     */
    public String getTaskerValueCheckTaskerVar(int key) {
        return getTaskerValueCheckTaskerVar(getString(key));
    }

    /**
     * @see #getTaskerValueCheckTaskerVar(int)
     */
    public String getTaskerValueCheckTaskerVar(String key) {
        return getTaskerValueString(context, this, key, true);
    }

    public ArrayList<TaskerVariableClass> getTaskerVariables() {
        return null;
    }

    /**
     * Same lookup as getEntryFromListValue without the null guard; a null value simply matches
     * nothing and gives null.
     */
    public String getValueDescription(int arrayValues, int arrayEntries, String value) {
        String[] listDescriptions = context.getResources().getStringArray(arrayEntries);
        String[] listValues = context.getResources().getStringArray(arrayValues);

        for (int i = 0; i < listValues.length; i++) {
            String curListValue = listValues[i];
            if (curListValue.equals(value)) return listDescriptions[i];
        }
        return null;
    }

    /**
     * Empty by default, which makes addValueTriggers watch every key.
     */
    protected String[] getValueTriggerKeys() {
        return new String[0];
    }

    /**
     * Null by default; used as the prefix when variable descriptions are gathered.
     */
    protected String getVarNamePrefix() {
        return null;
    }

    /**
     * Keys returned here are kept out of the replace-keys string by setVariablesToReplace.
     */
    protected ArrayList<String> getVariablesToIgnoreReplacements() {
        return null;
    }

    @Override
    public int hashCode() {
        return getPluginInstanceID().hashCode();
    }

    /**
     * Copies every registered key from a host intent's bundle into this one, each read by its
     * type: strings and sets with the new-intent default fallback, booleans with the preference
     * default and then false, ints as -1 when missing. String writes also add the key to the
     * replace-keys list, and every write fires its trigger.
     */
    protected void initFromIntent(Intent intent) {
        originalIntent = intent;
        doForAllKeys(new ResultCallback<String>() {
            @Override
            public void run(String key) {
                String params = IntentTaskerPlugin.getTaskerValue(context, intent, key);
                setTaskerValue(key, params);
            }
        }, new ResultCallback<String>() {
            @Override
            public void run(String key) {
                Boolean params = getTaskerValue(intent, key, false);
                setTaskerValue(key, params);
            }
        }, new ResultCallback<String>() {
            @Override
            public void run(String key) {
                Integer params = IntentTaskerPlugin.getTaskerValue(intent, key, -1);
                setTaskerValue(key, params);
            }
        }, new ResultCallback<String>() {
            @Override
            public void run(String key) {
                ArrayList<String> params = getTaskerValueArrayList(context, intent, key);
                setTaskerValue(key, params);
            }
        });
    }

    /**
     * Reverse of toRegularIntent: reads the keys from plain extras. Missing strings become null,
     * booleans false and ints -1, and no preference defaults are consulted.
     */
    public void initFromRegularIntent(Intent intent) {
        doForAllKeys(new ResultCallback<String>() {
            @Override
            public void run(String key) {
                String params = intent.getStringExtra(key);
                setTaskerValue(key, params);
            }
        }, new ResultCallback<String>() {
            @Override
            public void run(String key) {
                Boolean params = intent.getBooleanExtra(key, false);
                setTaskerValue(key, params);
            }
        }, new ResultCallback<String>() {
            @Override
            public void run(String key) {
                Integer params = intent.getIntExtra(key, -1);
                setTaskerValue(key, params);
            }
        }, new ResultCallback<String>() {
            @Override
            public void run(String key) {
                // Sets are accepted either as a string array or as a string ArrayList extra, with
                // the array tried first.
                String[] arrayStoredExtra = intent.getStringArrayExtra(key);
                ArrayList<String> params = null;
                if (arrayStoredExtra != null) {
                    params = new ArrayList<String>();
                    Collections.addAll(params, arrayStoredExtra);
                } else {
                    params = intent.getStringArrayListExtra(key);
                }
                // A list is always stored, so a key missing from the extras is written as an empty
                // array.
                if (params == null) params = new ArrayList<String>();
                setTaskerValue(key, params);
            }
        });
    }

    /**
     * Dispatches each key to the callback for its type, then makes sure the instance and type IDs
     * exist, creating them when the source lacked them. Keys with an unknown type are skipped
     * silently.
     */
    private void doForAllKeys(ResultCallback<String> callbackString, ResultCallback<String> callbackBoolean, ResultCallback<String> callbackInt, ResultCallback<String> callbackSet) {
        for (Key key : getKeyList()) {
            String curKey = key.code;
            if (key.type == stringType) {
                callbackString.run(curKey);
                foundAny = true;
            } else if (key.type == boolType) {
                callbackBoolean.run(curKey);
                foundAny = true;
            } else if (key.type == intType) {
                callbackInt.run(curKey);
                foundAny = true;
            } else if (key.type == setType) {
                callbackSet.run(curKey);
                foundAny = true;
            }
        }
        createPluginInstanceIDIfDoesntExist();
        createPluginTypeIDIfDoesntExist();
    }

    /**
     * Parses a URI string made by toUri; a URI syntax error is swallowed, leaving the current
     * values, and null input does nothing.
     */
    protected void initFromStringIntent(String intent) {
        if (intent != null) {
            try {
                initFromRegularIntent(parseUri(intent, URI_INTENT_SCHEME));
            } catch (URISyntaxException e) {
            }
        }
    }

    /**
     * Checked once per object and then cached.
     */
    protected boolean isAlpha() {
        if (isAlpha == null)
            isAlpha = com.fenvolia.autoapps.AlphaStatus.isAlpha(context);
        return isAlpha;
    }

    /**
     * Licensed when the lite check reports false.
     */
    public boolean isLicensedAlpha() {
        return !com.fenvolia.common.billing.LiteCheck.checkLite(context, false, null, null, null);
    }

    /**
     * True only when the key is present with a non-null value; asking creates and attaches the
     * bundle if needed.
     */
    public boolean isTaskerValueSet(String key) {
        return getExtraBundle().containsKey(key) && getExtraBundle().get(key) != null;
    }

    /**
     * Logs a tracking event, then posts a notification whose action opens a store listing page as
     * an activity.
     */
    protected void notifyAlphaNotSubscribed() {
        TaskerTracker.trackEvent(context, "Alpha", "Used While Not Subscribed", context.getPackageName());
        new NotificationInfo(context)
                .setId("alphanotsubscribed")
                .setTitle("Alpha AutoApps")
                .setText("To use an Alpha AutoApp you need to be subscribed to the 'AutoApps' app. Touch to get it now.")
                .setAction(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.autoappshub")))
                .setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity)
                .notifyAutomaticType();
    }

    /**
     * Goes through RequestQuerySetOk, so the class's last message is set to OK first.
     */
    protected void requestQuery(Class<?> testClass) {
        RequestQuerySetOk(context, testClass);
    }

    /**
     * Adopts the source intent's bundle extra, which may be null; getExtraBundle replaces a null
     * with a new attached bundle on its next call.
     */
    void setExtraBundle(Intent intent) {
        extraBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        this.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", extraBundle);
    }

    /**
     * Builds the blurb from the subclass hook first, then from the properties, and stores the text
     * both in the field and as the blurb extra.
     */
    public void setExtraStringBlurb() {
        StringBuilder stringBlurb = new StringBuilder();
        appendToStringBlurb(stringBlurb);
        IntentTaskerProperties properties = getProperties();
        if (properties != null) {
            properties.appendToStringBlurb(stringBlurb);
        }
        setExtraStringBlurb(stringBlurb.toString());
    }

    public void setExtraStringBlurb(Intent intent) {
        setExtraStringBlurb(intent.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
    }

    public void setExtraStringBlurb(String extraBlurb) {
        this.extraStringBlurb = extraBlurb;
        this.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", extraStringBlurb);
    }

    public void setFieldsToGet(ArrayList<String> fieldsToGet) {
    }

    /**
     * Stored as a string parameter under the resource-named ID key.
     */
    public void setPluginInstanceId(String pluginInstanceId) {
        setTaskerValue(R.string.config_tasker_plugin_instance_id, pluginInstanceId);
    }

    public void setPluginTypeId(String pluginTypeId) {
        setTaskerValue(R.string.config_tasker_plugin_type_id, pluginTypeId);
    }

    /**
     * Stores a default value for a parameter in preferences
     *
     * @param key   The parameter key to store the default value in.
     * @param value The default value for the parameter.
     */
    public void setTaskerDefaultValue(String key, String value) {
        // Written under the key plus the suffix, which is where the matching getters look.
        Prefs.save(context, key + DEFAULT_VALUE_SUFIX, value);
    }

    public void setTaskerDefaultValue(String key, boolean value) {
        Prefs.save(context, key + DEFAULT_VALUE_SUFIX, value);
    }

    /**
     * @see #setTaskerDefaultValue(String, String)
     */
    public void setTaskerDefaultValue(String key, String[] value) {
        Prefs.save(context, key + DEFAULT_VALUE_SUFIX, value);
    }

    public void setTaskerValue(int key, int value) {
        setTaskerValue(getString(key), value);
    }

    /**
     * @param key          The string parameter to set
     * @param parameterVal The value to set
     * @see #setTaskerValue(String, String)
     */
    public void setTaskerValue(int key, String parameterVal) {
        setTaskerValue(getString(key), parameterVal);
    }

    public void setTaskerValue(int key, String parameterVal, boolean addToVariableReplace) {
        setTaskerValue(getString(key), parameterVal, addToVariableReplace);
    }

    public void setTaskerValue(int key, ArrayList<String> parameterVal) {
        setTaskerValue(getString(key), parameterVal);
    }

    public void setTaskerValue(int key, Set<String> parameterVal) {
        setTaskerValue(getString(key), parameterVal);
    }

    /**
     * @param key          The parameter key to set
     * @param parameterVal The parameter value to set
     */
    public void setTaskerValue(int key, boolean parameterVal) {
        setTaskerValue(getString(key), parameterVal);
    }

    /**
     * Int values are not added to the replace-keys list.
     */
    public void setTaskerValue(String key, int value) {
        getExtraBundle().putInt(key, value);
        checkValueTrigger(key);
    }

    /**
     * Set a string value in the bundle that will be returned back in the tasker action.
     *
     * @param key         The parameter key to set
     * @param parameteVal The parameter value to set
     */
    public void setTaskerValue(String key, String parameteVal) {
        setTaskerValue(key, parameteVal, true);
    }

    /**
     * Stores the string and, when asked, appends the key to the replace-keys list if it is not
     * there yet. Example: an existing "a b " with key c becomes "a b c ". The trigger runs last,
     * when the bundle already holds the new value.
     */
    public void setTaskerValue(String key, String parameteVal, boolean addToVariableReplace) {
        getExtraBundle().putString(key, parameteVal);
        if (addToVariableReplace) {
            ArrayList<String> variablesToReplace = getVariablesToReplace();
            if (!variablesToReplace.contains(key)) {
                variablesToReplace.add(key);
                setVariablesToReplace(variablesToReplace);
            }
        }
        checkValueTrigger(key);
    }

    /**
     * Stored as a String[], which getTaskerValueArrayList reads back as a list; parameterVal must
     * not be null.
     */
    public void setTaskerValue(String key, ArrayList<String> parameterVal) {
        getExtraBundle().putStringArray(key, parameterVal.toArray(new String[parameterVal.size()]));
        checkValueTrigger(key);
    }

    /**
     * Element order follows the set's iteration order.
     */
    public void setTaskerValue(String key, Set<String> parameterVal) {
        ArrayList<String> list = new ArrayList<>();
        for (String val : parameterVal) {
            list.add(val);
        }
        setTaskerValue(key, list);
    }

    public void setTaskerValue(String key, boolean val) {
        getExtraBundle().putBoolean(key, val);
        checkValueTrigger(key);
    }

    /**
     * Replaces the whole replace-keys list with the string and set keys that currently hold a
     * value: a non-empty string, or a non-empty list. Boolean and int keys are never included, and
     * the ignore list still applies through setVariablesToReplace.
     */
    public void setVariablesToReplaceFromKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        for (Key key : getKeyList()) {
            if (key.type != stringType && key.type != setType) continue;
            boolean valid = true;
            if (key.type == stringType && com.fenvolia.common.Util.isEmpty(getTaskerValueString(context, this, key.code, false)))
                valid = false;
            if (valid && key.type == setType) {
                ArrayList<String> curValue = getTaskerValueArrayList(key.code);
                if (curValue == null || curValue.size() == 0) valid = false;
            }
            if (valid) keys.add(key.code);
        }
        setVariablesToReplace(keys);
    }

    /**
     * Saves this plugin's state as a URI string under the given preference name; the Context and
     * String constructor restores it.
     */
    public void storeUri(String key) {
        String uri = toUri();
        Prefs.save(context, key, uri);
    }

    /**
     * Flattens every key into plain extras of a new intent aimed at the configuration activity
     * when there is one. Strings and sets are read with the same fallbacks as the getters,
     * booleans default to false and ints to -1, and sets are written as ArrayList extras.
     */
    public Intent toRegularIntent() {
        Intent intent = getConfigActivity() != null ? new Intent(context, getConfigActivity()) : new Intent();
        doForAllKeys(new ResultCallback<String>() {
            @Override
            public void run(String key) {
                String params = IntentTaskerPlugin.this.getTaskerValue(key);
                intent.putExtra(key, params);
            }
        }, new ResultCallback<String>() {
            @Override
            public void run(String key) {
                boolean params = getTaskerValue(key, false);
                intent.putExtra(key, params);
            }
        }, new ResultCallback<String>() {
            @Override
            public void run(String key) {
                int params = IntentTaskerPlugin.this.getTaskerValue(key, -1);
                intent.putExtra(key, params);
            }
        }, new ResultCallback<String>() {
            @Override
            public void run(String key) {
                ArrayList<String> params = getTaskerValueArrayList(key);
                intent.putExtra(key, params);
            }
        });
        return intent;
    }

    /**
     * URI_INTENT_SCHEME matches the parseUri call in initFromStringIntent.
     */
    public String toUri() {
        return toRegularIntent().toUri(URI_INTENT_SCHEME);
    }

    /**
     * Runs the runnable registered for the key, if any, on the calling thread.
     */
    private void checkValueTrigger(String key) {
        if (keyTriggers != null) {
            if (keyTriggers.containsKey(key))
                keyTriggers.get(key).run();
        }
    }

    /**
     * Key and value pair a subclass adds in fillDefaultValues; as an inner class it can resolve an
     * int key through the outer getString.
     */
    public class DefaultValue {
        private String key;
        private Object value;

        public DefaultValue(int key, Object value) {
            this(getString(key), value);
        }

        public DefaultValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    /**
     * A parameter name plus one of the four type tags of the outer class.
     */
    public static class Key {
        public String code;
        public int type;

        public Key(String code, int type) {
            this.code = code;
            this.type = type;
        }
    }

    /**
     * Argument holder for getLocalVarAndValues whose setters return this, so calls chain; fields
     * left unset stay null.
     */
    public static class GetLocalVarAndValuesArgs<T> {
        T lastUpdate;
        String prefix;
        ArrayList<String> onlyAddThese;
        Object objectWithVariableName;
        String emptyValue;

        public GetLocalVarAndValuesArgs() {

        }

        /**
         * Always takes the context from ContextHolder; there is no setter for it.
         */
        public Context getContext() {
            return ContextHolder.getContext();
        }

        public String getEmptyValue() {
            return emptyValue;
        }

        public T getLastUpdate() {
            return lastUpdate;
        }

        public Object getObjectWithVariableName() {
            return objectWithVariableName;
        }

        public ArrayList<String> getOnlyAddThese() {
            return onlyAddThese;
        }

        public String getPrefix() {
            return prefix;
        }

        public GetLocalVarAndValuesArgs<T> setEmptyValue(String emptyValue) {
            this.emptyValue = emptyValue;
            return this;
        }

        public GetLocalVarAndValuesArgs<T> setLastUpdate(T lastUpdate) {
            this.lastUpdate = lastUpdate;
            return this;
        }

        public GetLocalVarAndValuesArgs<T> setObjectWithVariableName(Object objectWithVariableName) {
            this.objectWithVariableName = objectWithVariableName;
            return this;
        }

        public GetLocalVarAndValuesArgs<T> setOnlyAddThese(ArrayList<String> onlyAddThese) {
            this.onlyAddThese = onlyAddThese;
            return this;
        }

        public GetLocalVarAndValuesArgs<T> setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }
    }
}
