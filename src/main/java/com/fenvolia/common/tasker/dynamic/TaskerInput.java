/*
 * Runtime-retained method annotation that getInputMethods reads by reflection. Order sorts the
 * entries, IsCategory or IsScreen make an entry a group of nested inputs, IsSeparator marks where
 * the separator comes from, and OptionsDynamic names a root method that supplies options.
 */
package com.fenvolia.common.tasker.dynamic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TaskerInput {
	// Sentinel defaults meaning not set; the isNull and isNotNull helpers in TaskerDynamicInput
	// test against these.
	public static final String NULL_VALUE_TASKER_INPUT = "!)!$)=!\"/$)=/)!=";
	public static final int NULL_VALUE_TASKER_INPUT_INT = 141412421;
	public static final String FILE_TYPE_SOUND = "audio/*";		
	public static final String FILE_TYPE_IMAGE = "image/*";		
	public static final String FILE_TYPE_HTML = "text/html";		
	public static final String FILE_TYPE_ANY = "*/*";
	boolean IsCategory() default false;
	boolean IsScreen() default false;
	boolean IsSeparator() default false;
	int Order();
	int Name();
	int Icon() default NULL_VALUE_TASKER_INPUT_INT;
	int Description();
	int Hint() default NULL_VALUE_TASKER_INPUT_INT;
	// getSeparatorFromInput reads this as a string resource id.
	int DefaultValue() default NULL_VALUE_TASKER_INPUT_INT;
	String[] Options() default {NULL_VALUE_TASKER_INPUT};
	boolean IsOptionsMultiple() default false;
	String OptionsBlurb() default NULL_VALUE_TASKER_INPUT;
	String OptionsDynamic() default NULL_VALUE_TASKER_INPUT;
	String OnPrefChanged() default NULL_VALUE_TASKER_INPUT; 
	boolean IsVibration() default false;
	boolean IsFile() default false;
	boolean IsFileLocal() default true;
	boolean IsFileURL() default true;
	String FileType() default FILE_TYPE_ANY;
	boolean IsFileMultiple() default false;
	boolean IsSound() default false;
	boolean IsColor() default false;
	boolean HasColorTransparency() default false;
	boolean IsFileIpack() default false;
	String ObjectKey() default NULL_VALUE_TASKER_INPUT;
	boolean IsHidden() default false;
}
