/*
 * Answers condition-query broadcasts. onReceive turns the incoming intent into a condition plugin
 * through the factory and lets the plugin handle the call itself. Otherwise it routes the call to
 * the event, fake-event or plain-condition handler, which sets resultCode and, when satisfied, the
 * variable bundle, before the code is sent back and the pending result finished. The last message
 * and target live in shared preferences, while per-instance last messages and per-target statuses
 * live in databases. Static flags shared by every instance record whether queries are arriving, so
 * callers can ask isLastQueryMoreThanMilisecondsAgo whether conditions seem to exist. The static
 * getVars family turns methods annotated with TaskerVariable into variable descriptions.
 */
package com.fenvolia.common.tasker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvolia.tracking.TaskerTracker;
import com.fenvolia.common.Prefs;
import com.fenvolia.common8.AndroidVersion;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

abstract public class BroadcastReceiverQuery extends BroadcastReceiverTasker<IntentTaskerConditionPlugin> {
	/**
	 * Preference key for the latest message shared by all plugin instances, written by
	 * setLastMessage and read by getLastMessage.
	 */
	private static final String LAST_MESSAGE = "lastmessa";
	/**
	 * Sentinel stored as an instance's last message to mark it consumed; isLastMessageValid
	 * reports a stored value equal to this as invalid.
	 */
	private static String invalid_message = "WTF@£@£1§1@€1€€@£}}]";
	private static final String invalidMessage = "$%&/%#/&#%#$%##";
	/**
	 * Preference key read by getEventStatus.
	 */
	private static String eventStatusPref = "invalidMessagePref";
	public static final String LAST_TARGET = "lasttarget";
	/**
	 * Wall-clock milliseconds of the latest query seen by onReceive, compared in
	 * isLastQueryMoreThanMilisecondsAgo.
	 */
	private static long lastQuery;
	/**
	 * Set by setWaitingForQuery and cleared by each onReceive; volatile because the worker thread
	 * and the delayed runnable both touch it.
	 */
	private static volatile boolean waitingForQuery;
	/**
	 * Becomes true only when a wait started by setWaitingForQuery expires with no query received;
	 * each onReceive resets it.
	 */
	private static volatile boolean noConditions;
	IntentTaskerPluginFactory<IntentTaskerConditionPlugin> factory;
	// 16 = condition satisfied, 17 = condition unsatisfied
	protected int resultCode;
	private IntentTaskerConditionPlugin taskerIntent;
	/**
	 * Assigned on the worker thread at the start of each receive, so it reflects only the latest
	 * broadcast.
	 */
	private Intent originalIntent;
	static{
		noConditions= false;
	}
	public BroadcastReceiverQuery() {
		super();
		// Starts as satisfied, and setResultIntent sends this value before any handler changes it.
		resultCode = 16;
	}
	public static boolean areThereConditions() {
		return !noConditions;
	}

	/**
	 * Splits the stored last message into message, commands and command parameters and puts each
	 * under a key built from the given prefixes; if parsing returns null, the map comes back
	 * unchanged.
	 */
	public static HashMap<String, String> fillLocalVarsAndValues(Context context,
			HashMap<String, String> hashMapResult,String prefixMessage, String prefixCommand, String prefixCommandParameter) {
		String lastMessage = getLastMessage(context);
		
		MessageAndCommand messageAndCommand = Util.getMessageAndCommand(lastMessage);
		if (messageAndCommand != null) {
			hashMapResult.put(prefixMessage,
					messageAndCommand.getMessage());
			// Parameters are numbered from 1: params ["x","y"] with prefix "p" give p1=x and p2=y.
			int i = 1;
			for (String prop : messageAndCommand.getCommandParams())
				hashMapResult.put(prefixCommandParameter+ i++, prop);
			// A single command goes under the bare prefix, while several are numbered from 1, so
			// ["a","b"] with prefix "c" give c1=a and c2=b and no bare c.
			if (messageAndCommand.getCommand().size() == 1)
				hashMapResult.put(prefixCommand, messageAndCommand
						.getCommand().get(0));
			else if (messageAndCommand.getCommand().size() > 1) {
				i = 0;
				for (String prop : messageAndCommand.getCommand()) {
					hashMapResult.put(prefixCommand +(i + 1), prop);
					i++;
				}
			}
		}
		return hashMapResult;
	}

	/**
	 * Reads taskerIntent, which is set only inside onReceive, so calling this earlier throws a
	 * NullPointerException.
	 */
	private Class<?> getConfigActivity() {
		return getTaskerIntent().getConfigActivity();
	}

	public static String getLastMessage(Context context) {
		return Prefs.getString(context, LAST_MESSAGE);
	}

	/**
	 * Keeps public methods, inherited ones included, that carry TaskerVariable; a null class
	 * yields an empty list.
	 */
	private static <T> ArrayList<Method> getMethodsFromLastUpdateType(
			Class<T> lastUpdateClass) {
		ArrayList<Method> methods = new ArrayList<Method>();
		if (lastUpdateClass != null)
			for (Method method : lastUpdateClass.getMethods()) {
				if (method.isAnnotationPresent(TaskerVariable.class))
					methods.add(method);
			}
		return methods;
	}
	
	public static <T> ArrayList<TaskerVariableClass> getTaskerVariableClasses(Context context,String prefix,
			T lastUpdate,boolean isForEvent) {
		return getTaskerVariableClasses(context, prefix, lastUpdate, isForEvent, null);
	}

	public static <T> ArrayList<TaskerVariableClass> getTaskerVariableClasses(Context context,String prefix,
			T lastUpdate,boolean isForEvent, Object linkedObject) {
		ArrayList<TaskerVariableClass> result = new ArrayList<TaskerVariableClass>();
		if (lastUpdate != null)
			result.addAll(getTaskerVariableClassesFromClass(context,prefix,lastUpdate.getClass(),isForEvent, linkedObject));
		return result;
	}
	public static ArrayList<TaskerVariableClass> getTaskerVariableClassesFromClass(Context context,String prefix,
			Class<?> clazz,boolean isForEvent) {
		return getTaskerVariableClassesFromClass(context, prefix, clazz, isForEvent, null);
	}
	/**
	 * Class.getMethods returns methods in no set order, so the result is sorted by label to give a
	 * steady order.
	 */
	public static ArrayList<TaskerVariableClass> getTaskerVariableClassesFromClass(Context context,String prefix,
			Class<?> clazz,boolean isForEvent, Object linkedObject) {
		ArrayList<TaskerVariableClass> result = getVars(context,prefix,clazz,null,isForEvent, linkedObject);
		Collections.sort(result,new Comparator<TaskerVariableClass>() {

			@Override
			public int compare(TaskerVariableClass lhs, TaskerVariableClass rhs) {
				return lhs.getLabel().compareTo(rhs.getLabel());
			}
		});
		return result;
	}

	public static <T> ArrayList<String> getVarNames(Context context,String prefix,
			Class<T> clazz) {
		return getVarNames(context, prefix, clazz, null);
	}

	public static <T> ArrayList<String> getVarNames(Context context,String prefix,
			Class<T> clazz, ArrayList<String> filterVariables) {
		return getVarNames(context, prefix, clazz, filterVariables, false);
	}

	/**
	 * Always uses the event form, so calendar variables are expanded; isWildcard marks each
	 * variable as multiple before its toString is taken.
	 */
	public static <T> ArrayList<String> getVarNames(Context context,String prefix,
			Class<T> clazz, ArrayList<String> filterVariables,
			boolean isWildcard) {
		ArrayList<String> result = new ArrayList<String>();
		for (TaskerVariableClass var : getVars(context,prefix,clazz,filterVariables,true,null)) {
			if (isWildcard)
				var.setMultiple(true);
			result.add(var.toString());
		}
		return result;
	}

	public static <T> ArrayList<TaskerVariableClass> getVars(Context context,String prefix, Class<T> clazz) {
		return getVars(context, prefix, clazz, null);
	}
	
	public static <T> ArrayList<TaskerVariableClass> getVars(Context context,String prefix, Class<T> clazz,
			ArrayList<String> filterVariables) {
		return getVars(context,prefix,clazz,filterVariables,true,null);
	}
	
	public static <T> ArrayList<TaskerVariableClass> getVars(Context context,String prefix,
			Class<T> clazz, ArrayList<String> filterVariables, boolean isForEvent, Object linkedObject) {
		// Each annotated method becomes one TaskerVariableClass built from its annotation, the
		// prefix and the linked object.
		ArrayList<Method> methods = getMethodsFromLastUpdateType(clazz);
		ArrayList<TaskerVariableClass> result = new ArrayList<TaskerVariableClass>();
		for (Method method : methods) {
			TaskerVariable annotation = method
					.getAnnotation(TaskerVariable.class);
			TaskerVariableClass var = new TaskerVariableClass(context,annotation,
					prefix,method, linkedObject);
			// Variables whose min/max API range excludes the running Android version are dropped.
			if(AndroidVersion.isAtLeast(var.getMinApi()) && AndroidVersion.isAtMost(var.getMaxApi())){
				// For events, calendar variables go to addCalendarVariablesToActivityResult
				// together with the filter instead of being added as they are.
				if (var.isCalendar() && isForEvent) {
					IntentTaskerPlugin.addCalendarVariablesToActivityResult(result,
							var, filterVariables);
				} else if ((filterVariables == null || (filterVariables
						.contains(var.getName())))) {
					result.add(var);
				}
			}
		}
		return result;
	}

	private boolean isEventPlugin(IntentTaskerConditionPlugin intent) {
		return intent.isEvent();
	}

	public static boolean isLastQueryMoreThanMilisecondsAgo(int milisecs) {
		// Returns true when no conditions are believed to exist, false while a query is awaited,
		// and otherwise compares the elapsed time: a query 1000 ms ago with milisecs 500 gives
		// true.
		return !noConditions?(waitingForQuery?false:((new Date().getTime() - lastQuery > milisecs)?true:false)):true;
	}

	/**
	 * A true return means the plugin took the call itself; onReceive then skips the handlers and
	 * answers 18.
	 */
	private boolean onReceiveSpecific(Context context,IntentTaskerConditionPlugin intent, Intent originalIntent) {
		return intent.onCalledByBroadcastReceiverQuery(originalIntent);
	}
	
	private void requestQuery() {
		IntentTaskerActionPlugin.RequestQuery(context, getConfigActivity());
	}

	public static void setLastMessage(Context context, String lastMessage, Class<?> plugin) {
		// The shared preference is written first, then Util records the same message for the given
		// plugin class.
		Prefs.putString(context, LAST_MESSAGE, lastMessage);
		Util.setLastPluginMessage(context,lastMessage,plugin);
	}

	public static void setLastMessageWithTarget(Context context,String lastMessage,String target, Class<?> plugin) {
		TargetsDB targetsDB = TargetsDB.getHelper(context);
		// Also passes the message to every target's stored last message in TargetsDB before
		// updating the preferences and the target.
		targetsDB.updateLastMessages(lastMessage);
		setLastMessage(context, lastMessage, plugin);
		setLastTarget(context,target);
	}
	
	public static void setLastTarget(Context context,String target) {
		Prefs.putString(context, LAST_TARGET, target);
	}

	/**
	 * Only a satisfied condition has its variables set through setVars, so they travel with a 16
	 * and never with a 17.
	 */
	private boolean setResultCodeFromConditionSatisfied(Context context,IntentTaskerConditionPlugin intent) {
		boolean conditionSatisfied = isConditionSatisfied(context,intent);
		resultCode = conditionSatisfied ? 16
				: 17;
		if (conditionSatisfied)
			setVars(context,intent);
		return conditionSatisfied;
	}

	/**
	 * Marks that a query is expected. If conditions are still believed to exist, it schedules a
	 * check that sets noConditions if onReceive has not cleared waitingForQuery by then.
	 */
	public static void setWaitingForQuery() {
		waitingForQuery = true;
		if (areThereConditions()) {
			// if no query arrives in the meantime, assume there are no conditions
			com.fenvolia.common.Util.runDelayed(2, new Runnable() {
			    @Override
			    public void run() {
			        // Uses the same class lock as onReceive, so a query arriving at the same
			        // moment cannot be overwritten by a stale check.
			        synchronized (BroadcastReceiverQuery.class) {
			            if(waitingForQuery) noConditions = true;
			        }
			    }
			}, true);
		}
	}

	public HashMap<String, String> fillLocalVarsAndValues(HashMap<String, String> hashMapResult,String prefixMessage, String prefixCommand, String prefixCommandParameter) {
		return fillLocalVarsAndValues(context, hashMapResult, prefixMessage, prefixCommand, prefixCommandParameter);
	}

	protected String getEventStatus(Context context) {
		return Prefs.getString(context, eventStatusPref);
	}

	public String getLastTarget() {
		return Prefs.getString(context, LAST_TARGET);
	}

	public Intent getOriginalIntent() {
		return originalIntent;
	}

	public IntentTaskerConditionPlugin getTaskerIntent() {
		return taskerIntent;
	}

	public void handleFakeEvent(Context context,IntentTaskerConditionPlugin intent) {
		// A fake event fires once per stored message for this instance. A missing or consumed
		// message re-marks it consumed and answers 17.
		if (isLastMessageValid(context,intent)) {
			if (setResultCodeFromConditionSatisfied(context,intent)) {
				// Consuming the message after a satisfied answer sends the next query for this
				// instance to the else branch.
				setLastMessageInvalid(context,intent);
				// Asks for a fresh query through the config activity of the current taskerIntent.
				requestQuery();
				TaskerTracker.track(context, this, intent, "fake-event");
			}
		} else {
			setLastMessageInvalid(context,intent);
			resultCode = 17;
		}
	}

	public void handleNonEvent(Context context,IntentTaskerConditionPlugin intent) {
		if (setResultCodeFromConditionSatisfied(context,intent))
			TaskerTracker.track(context, this, intent, "non-event");
	}

	public void handleTaskerEvent(Context context,Intent originalIntent,IntentTaskerConditionPlugin intent) {
		// -1 means the broadcast carries no pass-through message ID, so the event is answered as
		// unsatisfied without checking the condition.
		if (TaskerPlugin.Event.retrievePassThroughMessageID(originalIntent) != -1){
			if (setResultCodeFromConditionSatisfied(context, intent))
				TaskerTracker.track(context, this, intent, "event");
		}else
			resultCode = 17;
	}

	protected boolean isConditionSatisfied(Context context,IntentTaskerConditionPlugin intent) {
		return intent.isConditionSatisfiedBase();
	}

	/**
	 * Matches the last message against the regex. A named target either equals the last target,
	 * and the result is saved as its status (1 or 0), or it takes its previously saved status,
	 * false if none. With no target, a needed target plus a non-empty last target forces false.
	 */
	protected boolean isConditionSatisfiedWithTarget(Context context,TaskerIntent intent,
			boolean targetIsNeeded, String target, String regexMatch,
			boolean regexMatchThroughWholeTextAsWell, boolean regexFullMatch,
			boolean regexCaseSensitive) {
		TargetsDB targetHelper = TargetsDB.getHelper(context);
		String lastMessage = getLastMessage(context);
		String lastTarget = getLastTarget();
		boolean satisfied = com.fenvolia.common.Util.matchesRegex(context, lastMessage, regexMatch, invalidMessage, regexMatchThroughWholeTextAsWell, regexFullMatch, regexCaseSensitive);
		if (target != null && !target.equals("")) {
			if (target.equals(lastTarget)) {
				Target targetStatus = new Target();
				targetStatus.setId(target);
				targetStatus.setLastStatus(satisfied ? 1 : 0);
				targetHelper.setCurrentStatus(targetStatus);
			} else {
				// Example: target "B" while the last target is "A" ignores the regex and returns
				// B's saved status.
				Target targetStatus = targetHelper.getLastStatus(target);
				if (targetStatus != null) {
					satisfied = targetStatus.getLastStatus() == 1 ? true : false;
				} else {
					satisfied = false;
				}
			}
		} else {
			if (targetIsNeeded && lastTarget != null && !lastTarget.equals("")) {
				satisfied = false;
			}
		}
		return satisfied;
	}

	protected boolean isLastMessageValid(Context context,IntentTaskerConditionPlugin intent) {
		TaskerConditionIDsDB taskerConditionIDsDB = TaskerConditionIDsDB.getHelper(context);
		TaskerConditionID taskerConditionID = taskerConditionIDsDB.getLastMessage(intent.getPluginInstanceID(),intent.getConfigActivity());
		// A missing record for this instance and config activity counts as invalid, as does the
		// consumed sentinel.
		return taskerConditionID != null
				&& !invalid_message
						.equals(taskerConditionID.getLastMessage());
	}

	@Override
	@TargetApi(11)
	public void onReceive(Context context, final Intent intent) {
		// Must run first: it stores the application context used by the factory and, on API 11 and
		// up, takes the pending result.
		super.onReceive(context, intent);
		Thread threadReceive = new Thread() {
			@Override
			public void run() {
				originalIntent = intent;
				// The time and flag reset mark that conditions exist, which
				// isLastQueryMoreThanMilisecondsAgo relies on.
				lastQuery = new Date().getTime();
				synchronized (BroadcastReceiverQuery.class) {
					waitingForQuery = false;
					noConditions = false;
				}
				int requestId = TaskerPlugin.Event
						.retrievePassThroughMessageID(originalIntent);
				Log.v("LASTMESSAGEQUERY", "Request Id: " + requestId);
				// setResultIntent already sends the default code 16, so a handler that never
				// changes resultCode leaves a satisfied answer.
				IntentTaskerConditionPlugin intent = setResultIntent(context,originalIntent, requestId);
				// An unknown type throws when run inline. On this thread nothing could catch it, so
				// there it is reported and the pending result is finished with the code it came with.
				if (intent == null) {
					TaskerIntentException unknownType = new TaskerIntentException("Type "
							+ IntentTaskerPlugin.getTaskerIntentType(context,originalIntent)
							+ " not being created.");
					if (asyncResult == null)
						throw unknownType;
					com.fenvolia.common.Util.handleException(context, unknownType);
					finishAsync();
					return;
				}
				BroadcastReceiverQuery.this.taskerIntent = intent;
				// Handlers are chosen in order: real events by message ID, plugin-flagged events
				// through the consumed-message check, then plain conditions.
				if (!onReceiveSpecific(context,intent, originalIntent))
					if (intent.isTaskerEvent())
						handleTaskerEvent(context,originalIntent, intent);
					else if (isEventPlugin(intent)) {
						handleFakeEvent(context,intent);
					} else
						handleNonEvent(context,intent);
				else{
					resultCode = 18;
				}
				// The final code is sent again after the handlers, then the pending result is
				// finished.
				setResultCodeAsync(resultCode);
				finishAsync();
			}
		};
		// Without a pending result (below API 11), the body runs inline so the result is set
		// before onReceive returns.
		if (asyncResult != null) {
			threadReceive.start();
		} else {
			threadReceive.run();
		}

	}

	protected void setLastMessage(Context context,IntentTaskerConditionPlugin intent,
			String lastMessage) {
		TaskerConditionIDsDB taskerConditionIDsDB = TaskerConditionIDsDB.getHelper(context);
		String pluginInstanceID = intent.getPluginInstanceID();
		taskerConditionIDsDB
				.setLastMessage(new TaskerConditionID(pluginInstanceID,
						lastMessage, intent.getConfigActivity()));
	}

	protected void setLastMessageInvalid(Context context,IntentTaskerConditionPlugin intent) {
		setLastMessage(context,intent, invalid_message);
	}
	
	public void setLastTarget(String target) {
		setLastTarget(context, target);
	}

	protected IntentTaskerConditionPlugin setResultIntent(Context context,Intent originalIntent,
			int requestId) {
		// The factory is created lazily from the context stored by the base onReceive; a null
		// result makes onReceive report an unknown type.
		IntentTaskerConditionPlugin result = getIntentFactoryNotNull().get(originalIntent);
		if (result != null) {
			result.setMessageId(requestId);
			setResultCodeAsync(resultCode);
		}
		return result;
	}

}
