/*
 * Exposes a settings object's public methods annotated with TaskerInput as editable inputs by
 * reflection. getInputMethods wraps each annotated method in a TaskerDynamicInputMethod and caches
 * the scan per class. getFlatInputMethods descends into category or screen entries, whose values
 * are nested TaskerDynamicInput objects, and yields only leaf inputs. setTaskerIntent hands the
 * intent and the given root down to nested objects; the root answers dynamic-option calls and the
 * separator lookup. Subclasses can also supply generated inputs, whose values live in a prefixed,
 * string-keyed map rather than behind getters.
 */
package com.fenvolia.common.tasker.dynamic;

import android.content.Context;

import com.fenvolia.common.CollectionUtil;
import com.fenvolia.common.ContextHolder;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.TaskerVariableClass;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerInputGenerated;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class TaskerDynamicInput {
	public static final String TOGGLE = "3:Toggle";
	public static final String DISABLE = "2:Disable";
	public static final String ENABLE = "1:Enable";
	public static final String DON_T_CHANGE = "0:Don't Change";
	public static final String DEFAULT_SEPARATOR = ",";
	/**
	 * Wraps one annotated getter of the enclosing object; originatingInputMethod links it to the
	 * group entry it was reached through, or is null at top level.
	 */
	public class TaskerDynamicInputMethod implements TaskerDynamicInputBase<TaskerInput>{
		@Override
		public TaskerDynamicInputMethod getOriginatingInputMethod(){
			return originatingInputMethod;
		}
		/**
		 * Invokes the root's first public method with that name on the root, not on the enclosing
		 * object; gives null when no such method exists or the call fails.
		 */
		public <T> T callMethod(String methodName, Object... parameters){
			Method rootMethod = getRootMethod(methodName);
			return callMethod(rootMethod, parameters);
		}

		public Method getRootMethod(String methodName){
			return getRoot().getRootMethod(methodName);
		}

		public Class<?> getRootMethodReturnType(String methodName){
			Method rootMethod = getRootMethod(methodName);
			return rootMethod == null? null : rootMethod.getReturnType();
		}

		/**
		 * Reflection failures are printed and give null; the cast is unchecked, so a wrong T only
		 * fails where the caller assigns the result.
		 */
		public <T> T callMethod(Method theMethod, Object... parameters){
			T toReturn = null;
			if(theMethod!=null)
				try {
					toReturn = (T) theMethod.invoke(root, parameters);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			return toReturn;
		}
		private TaskerDynamicInputMethod originatingInputMethod;
		public TaskerDynamicInputMethod(Context context, Method getMethod, TaskerInput taskerInput, TaskerDynamicInputMethod originatingInputMethod){
			this.context=context;
			this.getMethod = getMethod;
			this.taskerInput=taskerInput;
			this.originatingInputMethod = originatingInputMethod;
		}

		public TaskerDynamicInput getRoot(){
			return root;
		}

		@Override
		public TaskerInput getTaskerInput(){
			return taskerInput;
		}

		@Override
		public Class<?> getType() {
			// The getter's declared return type; void marks an entry that has no value, which
			// hasInput then reports as false.
			return this.getGetMethod().getReturnType();
		}		
		@Override
		public boolean hasInput(){
			return classIsNotVoid(getType());
		}

		private Method getGetMethod() {
			return getMethod;
		}
		
		private Method setMethod;
		private Method getMethod;
		private TaskerInput taskerInput;
		private Context context;
		@Override
		public String getSeparator() {
			return root.getSeparatorFromInput();
		}

		@Override
		public String getKey() {
			// Every occurrence of "get" in the getter name is removed, e.g. getVibrate gives
			// Vibrate.
			String methodName=this.getGetMethod().getName();
			return methodName.replace("get", "");
		}
		
		/**
		 * Looks up, on the enclosing object's runtime class, a public method named like the getter
		 * with its leading get turned into set and taking exactly the getter's return type. A hit
		 * is cached; on a miss the error is reported and the field stays null, so the lookup runs
		 * again on the next call.
		 */
		private Method getSetMethod() {
			if(setMethod==null){
				try {
					setMethod = TaskerDynamicInput.this.getClass().getMethod(getMethod.getName().replaceFirst("^get", "set"), getMethod.getReturnType());
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					Util.handleException(taskerIntent.getContext(), e);
				}				
			}
			return setMethod;
		}

		@Override
		public Object getValue() {
			Object toReturn = null;
			if(hasInput())
				try {
					toReturn = getGetMethod().invoke(TaskerDynamicInput.this);
				} catch (Exception e) {
					Util.handleException(taskerIntent.getContext(),e);
				}
			return toReturn;
		}

		@Override
		public void setValue(Object value) {
			if(hasInput())
				try {
					this.getSetMethod().invoke(TaskerDynamicInput.this, value);
				} catch (Exception e) {
					Util.handleException(taskerIntent.getContext(),e);
				}
		}
		
		/**
		 * Joins getter names with dots from this entry up through its originating group entries,
		 * innermost first; e.g. getColor reached via getAppearance gives getColor.getAppearance.
		 */
		private String getMethodPath(){
			TaskerDynamicInputMethod currentInputMethod = this;
			StringBuilder builder = new StringBuilder();
			int i = 0;
			while(currentInputMethod!=null){
				if(i>0){
					builder.append(".");
				}
				builder.append(currentInputMethod.getMethod.getName());
				currentInputMethod = currentInputMethod.getOriginatingInputMethod();
				i++;
			}
			return builder.toString();
		}

		@Override
		public void call(ActivityConfigDynamic activityConfig) {
			try {
				this.getGetMethod().invoke(TaskerDynamicInput.this, activityConfig);
			} catch (Exception e) {
				Util.handleException(taskerIntent.getContext(),e);
			}			
		}
		private Object optionsDynamic;
		/**
		 * When the annotation's OptionsDynamic names a method, that root method is called and a
		 * non-null result is kept for later calls, while a null result is recomputed each time.
		 * With the sentinel default the field is never written, so null comes back.
		 */
		public synchronized Object getOptionsDynamic(){			
			String optionsDynamic = this.getTaskerInput().OptionsDynamic();
			if(!isNull(optionsDynamic))
				return this.optionsDynamic!=null?this.optionsDynamic:(this.optionsDynamic=callMethod(optionsDynamic));
			else
				return this.optionsDynamic;
		}

	}



	/**
	 * An input described at run time by a subclass instead of by an annotated getter; its value
	 * sits in the enclosing object's generatedValues under key, which getGeneratedInputs has
	 * already prefixed.
	 */
	public class TaskerDynamicGeneratedInput implements TaskerDynamicInputBase<TaskerInputGenerated>{
		
		@Override
		public Class<?> getType() {
			return type == null? String.class : type;
		}
		@Override
		public Object getValue() {
			return getGeneratedValue(key);
		}
		@Override
		public void setValue(Object value) {
			setGeneratedValue(key, value);
		}
		@Override
		public String getSeparator() {
			return null;
		}
		@Override
		public String getKey() {
			return key;
		}
		@Override
		public boolean hasInput() {
			return classIsNotVoid(getType());
		}
		@Override
		public void call(ActivityConfigDynamic activityConfig) {
		}
		private Class<?> type;
		private String key;
		private TaskerInputGenerated taskerInput;
		private ActivityConfigDynamic.PreferencePaths path;
		public ActivityConfigDynamic.PreferencePaths getPath(){
			return path;
		}
		public TaskerDynamicGeneratedInput setPath(ActivityConfigDynamic.PreferencePaths path){
			this.path = path;
			return this;
		}
		@Override
		public TaskerInputGenerated getTaskerInput() {
			return taskerInput;
		}
		public TaskerDynamicGeneratedInput setType(Class<?> type) {
			this.type = type;
			return this;
		}
		public TaskerDynamicInputBase setKey(String key) {
			this.key=key;
			return this;
		}
		public TaskerDynamicGeneratedInput() {
			
		}
		@Override
		public TaskerDynamicGeneratedInput getOriginatingInputMethod() {
			return null;
		}
		public TaskerDynamicGeneratedInput(String key) {
			this.key = key;
		}
		public TaskerDynamicGeneratedInput setTaskerInput(TaskerInputGenerated taskerInput) {
			this.taskerInput=taskerInput;
			return this;
		}
		
	}

	/**
	 * Cached pair of an annotated method and its annotation, so later listings of the same class
	 * skip the annotation scan.
	 */
	public static class MethodAndTaskerInput {
		public MethodAndTaskerInput(Method method,TaskerInput taskerInput){
			this.method=method;
			this.taskerInput=taskerInput;
		}
		public Method method;
		public TaskerInput taskerInput;
	}
	/**
	 * Common view over reflected getter inputs and generated inputs.
	 */
	public interface TaskerDynamicInputBase<TTaskerInput extends TaskerInput>{
		void call(ActivityConfigDynamic activityConfig);
		Object getValue();
		void setValue(Object value);
		boolean hasInput();
		Class<?> getType();
		String getSeparator();
		String getKey();
		TTaskerInput getTaskerInput();
		TaskerDynamicInputBase getOriginatingInputMethod();
	}

	/**
	 * Static, so it is shared by all instances; each runtime class gets its entry on its first
	 * getInputMethods call.
	 */
	private static HashMap<Class<?>, ArrayList<MethodAndTaskerInput>> classMethods = new HashMap<Class<?>, ArrayList<MethodAndTaskerInput>>();
	private HashMap<String,Object> generatedValues;
	/**
	 * Kept until resetSeparator clears it.
	 */
	private transient String separatorFromInput;

	public TaskerDynamicInput(IntentTaskerActionPluginDynamic intent, TaskerDynamicInput root) {
		this.taskerIntent = intent;
		setRoot(root);
	}
	public TaskerDynamicInput getRoot() {
		return root;
	}
	public void setRoot(TaskerDynamicInput root) {
		// A null root makes this object its own root.
		this.root = root==null?this:root;
	}
	private transient TaskerDynamicInput root;

	public static boolean classIsNotVoid(Class<?> type) {
		return type!=Void.TYPE;
	}

	protected static Integer getColor(String colorHex) {
		return Util.parseColor(colorHex);
	}

	public static boolean isNotNull(String string) {
		return !isNull(string);
	}

	public static boolean isNotNull(String[] strings) {
		return !isNull(strings);
	}

	public static IntentTaskerActionPlugin.SettingAction getSettingAction(String string){
		return Util.getEnum(string, IntentTaskerActionPlugin.SettingAction.class);
	}

	private String getGeneratedKey(String keyGiven) {
		return getGeneratedKey(getGeneratedInputPrefix(), keyGiven);
	}	
	public static String getGeneratedKey(String prefix, String keyGiven) {
		return prefix+keyGiven;
	}	
	private Object getGeneratedValue(String key) {
		return getGeneratedValues().get(key);
	}

	/**
	 * For each leaf input of type String[] holding exactly one element, that element is split by
	 * the input's separator and written back through the setter; e.g. {"a,b"} with separator ","
	 * is passed as Util.split("a,b", ",").
	 */
	public void convertEligibleFieldsToArrays(){
		for (TaskerDynamicInputMethod methodInfo : getFlatInputMethods()) {
			Class<?> type = methodInfo.getType();
			if(type.equals(String[].class)){
				String[] value = (String[]) methodInfo.getValue();
				if(value!=null && value.length==1){
					String oldItems = value[0];
					methodInfo.setValue(Util.split(oldItems, methodInfo.getSeparator()));
				}

			}
		}
	}

	public ArrayList<TaskerDynamicInputMethod> getFlatInputMethods(){
		return getFlatInputMethods(this);
	}

	public static ArrayList<TaskerDynamicInputMethod> getFlatInputMethods(TaskerDynamicInput inputObject){
		return getFlatInputMethods(inputObject, null);
	}
	/**
	 * A group entry's value is the nested object, flattened recursively with that entry as origin,
	 * so its leaves take the group's place in the Order-sorted list.
	 */
	public static ArrayList<TaskerDynamicInputMethod> getFlatInputMethods(TaskerDynamicInput inputObject, TaskerDynamicInputMethod originatingInputMethod){
		ArrayList<TaskerDynamicInputMethod> settings = new  ArrayList<TaskerDynamicInputMethod>();
		for (TaskerDynamicInputMethod inputMethod : inputObject.getInputMethods(inputObject.getTaskerIntent().getContext(), originatingInputMethod)) {
			TaskerInput taskerInput = inputMethod.getTaskerInput();
			if(isGroup(taskerInput)){					
				settings.addAll(getFlatInputMethods((TaskerDynamicInput) inputMethod.getValue(), inputMethod));
			}else
				settings.add(inputMethod);
		}
		return settings;
	}
	private transient IntentTaskerActionPluginDynamic taskerIntent;
	
	private transient ArrayList<TaskerDynamicGeneratedInput> taskerDynamicGeneratedInputs;
	/**
	 * Prepended to every generated key; empty here, so keys stay unchanged unless a subclass
	 * overrides it.
	 */
	protected String getGeneratedInputPrefix(){
		return "";
	}

	public void setInitialValues(){
	}

	public Object getGeneratedInputValue(String key) {
		return getGeneratedValue(getGeneratedKey(key));
	}
	/**
	 * With forceGet the list is rebuilt from getGeneratedInputsSpecific and each key gets the
	 * prefix, e.g. prefix p_ and key size give p_size. generatedValues is then replaced by a map
	 * holding only those keys with their old values, so values under unlisted keys are dropped.
	 * Without forceGet the last list is returned, or an empty list if none exists.
	 */
	protected ArrayList<TaskerDynamicGeneratedInput> getGeneratedInputs(ActivityConfigDynamic activityConfig, boolean forceGet){
		if(forceGet){
			taskerDynamicGeneratedInputs = getGeneratedInputsSpecific(activityConfig);
			if(taskerDynamicGeneratedInputs!=null){
				HashMap<String,Object> newMap = new HashMap<String, Object>();
				for (TaskerDynamicGeneratedInput generatedInput : taskerDynamicGeneratedInputs) {
					generatedInput.setKey(getGeneratedKey(generatedInput.getKey()));
					newMap.put(generatedInput.getKey(), getGeneratedValue(generatedInput.getKey()));
				}
				generatedValues = newMap;
			}
		}
		if(taskerDynamicGeneratedInputs==null)
			taskerDynamicGeneratedInputs = new ArrayList<TaskerDynamicInput.TaskerDynamicGeneratedInput>();
		return taskerDynamicGeneratedInputs;
	}
	protected ArrayList<TaskerDynamicGeneratedInput> getGeneratedInputsSpecific(ActivityConfigDynamic activityConfig){
		return new ArrayList<TaskerDynamicInput.TaskerDynamicGeneratedInput>();
	}
	public synchronized HashMap<String,Object> getGeneratedValues(){
		if(generatedValues==null)
			generatedValues= new HashMap<String, Object>();
		return generatedValues;
	}

	/**
	 * After this, calls without forceGet return an empty list until a forced call rebuilds it.
	 */
	protected void resetGeneratedInputs(){
		this.taskerDynamicGeneratedInputs = null;
	}

	/**
	 * Null or the annotation's sentinel string both count as unset.
	 */
	public static boolean isNull(String string) {
		return string==null || TaskerInput.NULL_VALUE_TASKER_INPUT.equals(string);
	}

	/**
	 * Null, empty, or a first element equal to the sentinel counts as unset, which matches the
	 * default of Options.
	 */
	public static boolean isNull(String[] strings) {
		return strings==null || strings.length==0 || TaskerInput.NULL_VALUE_TASKER_INPUT.equals(strings[0]);
	}

	private void setGeneratedValue(String key, Object value) {
		getGeneratedValues().put(key, value);
	}
	public TaskerDynamicInput setGeneratedValueForSimpleKey(String key, String value) {
		setGeneratedValue(getGeneratedKey(getGeneratedInputPrefix(), key), value);
		return this;
	}

	public static boolean isNotNull(int anInt) {
		return !isNull(anInt);
	}

	public static boolean isNull(int anInt) {
		return TaskerInput.NULL_VALUE_TASKER_INPUT_INT==anInt;
	}
	public ArrayList<TaskerDynamicInputMethod> getInputMethods(Context context){
		return getInputMethods(context,null);
	}

	/**
	 * On a cache miss, public methods (inherited ones included) carrying the annotation are
	 * wrapped and recorded; on a hit, fresh wrappers are built from the cached pairs. The result
	 * is sorted by ascending Order, and the stable sort keeps getMethods order for equal values.
	 */
	public ArrayList<TaskerDynamicInputMethod> getInputMethods(Context context, TaskerDynamicInputMethod originatingInputMethod) {
		ArrayList<TaskerDynamicInputMethod> settings = new  ArrayList<TaskerDynamicInputMethod>();
		Class<? extends TaskerDynamicInput> thisClass = this.getClass();
		ArrayList<MethodAndTaskerInput> methodsAndTaskerInputs = classMethods.get(thisClass);
		if(methodsAndTaskerInputs==null){
			methodsAndTaskerInputs = new ArrayList<TaskerDynamicInput.MethodAndTaskerInput>();
			for(Method method:thisClass.getMethods()){
				TaskerInput taskerInput = method.getAnnotation(TaskerInput.class);
				if(taskerInput!=null){
					TaskerDynamicInputMethod toAdd = new TaskerDynamicInputMethod(getTaskerIntent().getContext(), method, taskerInput,originatingInputMethod);
					settings.add(toAdd);
					MethodAndTaskerInput methodAndTaskerInput = new MethodAndTaskerInput(method, taskerInput);
					methodsAndTaskerInputs.add(methodAndTaskerInput);
				}
			}
			classMethods.put(thisClass, methodsAndTaskerInputs);
		}else{
			for (MethodAndTaskerInput methodAndTaskerInput : methodsAndTaskerInputs) {
				TaskerDynamicInputMethod toAdd = new TaskerDynamicInputMethod(getTaskerIntent().getContext(), methodAndTaskerInput.method, methodAndTaskerInput.taskerInput,originatingInputMethod);
				settings.add(toAdd);
			}
		}
		Collections.sort(settings,new Comparator<TaskerDynamicInputMethod>(){

			@Override
			public int compare(TaskerDynamicInputMethod inputMethod1, TaskerDynamicInputMethod inputMethod2) {
				return Integer.valueOf(inputMethod1.getTaskerInput().Order()).compareTo(Integer.valueOf(inputMethod2.getTaskerInput().Order()));
			}

		});
		return settings;
	}

	/**
	 * Both kinds hold a nested input object instead of a value of their own.
	 */
	public static boolean isGroup(TaskerInput taskerInput) {
		return taskerInput.IsCategory() || taskerInput.IsScreen();
	}

	public void addTaskerVariablesForActivity(ArrayList<TaskerVariableClass> listActivityVars){

	}

	/**
	 * Lists the parent's inputs, which reads the parent's intent context, so that intent must
	 * already be set; each group's nested object then receives the same intent and root argument
	 * and recurses further.
	 */
	private static void setTaskerIntentNested(IntentTaskerActionPluginDynamic intentTaskerActionPluginDynamic, TaskerDynamicInput parent, TaskerDynamicInput root) {
		for (TaskerDynamicInputMethod inputMethod : CollectionUtil.filter(intentTaskerActionPluginDynamic.getContext(),parent.getInputMethods(intentTaskerActionPluginDynamic.getContext()),new Filter<TaskerDynamicInputMethod, Boolean>() {

			@Override
			public Boolean call(TaskerDynamicInputMethod inputMethod) throws Exception {
				return isGroup(inputMethod.getTaskerInput());
			}
		})) {
			((TaskerDynamicInput)inputMethod.getValue()).setTaskerIntent(intentTaskerActionPluginDynamic, root);				
		}

	}

	public IntentTaskerActionPluginDynamic getTaskerIntent() {
		return taskerIntent;
	}

	public void setTaskerIntent(IntentTaskerActionPluginDynamic intent,TaskerDynamicInput root) {
		// Assigned first because the nested walk below lists this object's inputs through the
		// intent's context.
		this.taskerIntent = intent;
		setRoot(root);
		setTaskerIntentNested(intent, this, root);
	}

	/**
	 * Reads the generated input itemSeparator with the prefix applied and uses a comma when it is
	 * absent or null.
	 */
	public String getItemSeparator() {
		Object generatedInputValue = getGeneratedInputValue("itemSeparator");
		String itemSeparator = generatedInputValue!=null?(String) generatedInputValue:null;
		if(itemSeparator==null)
			itemSeparator = DEFAULT_SEPARATOR;
		return itemSeparator;
	}

	/**
	 * With overloads the pick follows getMethods order, which the language leaves unspecified.
	 */
	public Method getRootMethod(final String name){
		return CollectionUtil.first(ContextHolder.getContext(), Arrays.asList(this.getClass().getMethods()),new Filter<Method, Boolean>() {

			@Override
			public Boolean call(Method method) throws Exception {
				return method.getName().equals(name);
			}
		});
	}
	/**
	 * Takes the current value of the first IsSeparator input among the root's flattened inputs. If
	 * that value is null, the input's DefaultValue is read as a string resource unless it is the
	 * sentinel; failing both, a comma is used. The result is cached on this object. On an
	 * exception the error is reported and the field, possibly still null, is returned.
	 */
	public String getSeparatorFromInput() {
		if(separatorFromInput!=null)
			return separatorFromInput;
		try {
			IntentTaskerActionPluginDynamic intentTaskerActionPluginDynamic = getTaskerIntent();
			Context context = intentTaskerActionPluginDynamic.getContext();
			TaskerDynamicInputMethod separatorSetting = CollectionUtil.first(context, root.getFlatInputMethods(), new Filter<TaskerDynamicInputMethod, Boolean>() {

				@Override
				public Boolean call(TaskerDynamicInputMethod inputMethod) throws Exception {
					return inputMethod.getTaskerInput().IsSeparator();
				}
			});
			if(separatorSetting!=null){
				this.separatorFromInput = (String) separatorSetting.getValue();
				if(this.separatorFromInput == null){
					int defaultValue = separatorSetting.getTaskerInput().DefaultValue();
					if(isNotNull(defaultValue))
						this.separatorFromInput = context.getString(defaultValue);
				}
			}
			if(this.separatorFromInput==null)
				this.separatorFromInput = DEFAULT_SEPARATOR;
		} catch (Exception e) {			
			e.printStackTrace();
			Util.handleException(taskerIntent.getContext(),e);
		}
		return this.separatorFromInput;
	}
	
	public void resetSeparator() {
		separatorFromInput = null;
		
	}
	
	public String getSettingActionBlurb(String actionName){
		IntentTaskerActionPlugin.SettingAction actionEnum = getSettingsToggleEnum(actionName);
		return actionEnum==null?null:actionEnum.name();
	}

	/**
	 * Don't Change maps to null, so getSettingActionBlurb also gives null for it.
	 */
	public IntentTaskerActionPlugin.SettingAction getSettingsToggleEnum(String preferenceState) {
		IntentTaskerActionPlugin.SettingAction actionEnum = Util.getEnum(preferenceState, IntentTaskerActionPlugin.SettingAction.class);
		return actionEnum==IntentTaskerActionPlugin.SettingAction.DontChange?null:actionEnum;
	}

	/**
	 * Enable gives true, Disable false and Don't Change the stored boolean preference. Any other
	 * value, including null, returns the inverse of it.
	 */
	public boolean getSettingsTogglePreferenceStateToPutIn(String keyToGet, int prefResToToggle, boolean defaultValue) {
		boolean toReturn = true;
		IntentTaskerActionPlugin.SettingAction actionEnum = getSettingAction(keyToGet);
		if(actionEnum==IntentTaskerActionPlugin.SettingAction.Enable)
			toReturn = true;
		else if(actionEnum==IntentTaskerActionPlugin.SettingAction.Disable)
			toReturn = false;
		else{
			// Read only for actions other than Enable and Disable.
			boolean storedState = Prefs.getBooleanFromResource(ContextHolder.getContext(),prefResToToggle, defaultValue);
			if(actionEnum==IntentTaskerActionPlugin.SettingAction.DontChange)
				toReturn =  storedState;
			else{
				if(storedState)
					toReturn = false;
				else
					toReturn = true;
			}
		}
		return toReturn;
	}
}
