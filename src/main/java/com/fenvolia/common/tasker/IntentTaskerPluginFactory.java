/*
 * Subclasses map a type id to a concrete plug-in in create, and get casts the result to the
 * caller's type parameter.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the plug-in object that an intent from Tasker describes, chosen by the type id in its
 * bundle. An intent of no known type gives null.
 */
public abstract class IntentTaskerPluginFactory<TIntent extends IntentTaskerPlugin> {
	/**
	 * Protected, so create implementations can pass it to plug-in constructors.
	 */
	protected Context context;

	public IntentTaskerPluginFactory(Context context) {
		this.context = context;
	}

	/**
	 * Returns the plug-in for the intent's type, read from the intent, or null.
	 */
	protected abstract IntentTaskerPlugin create(Intent intent);

	public TIntent get(Intent intent) {
		// Uses false for both flags.
		return get(intent, false, false);
	}

	/**
	 * The flags name how the values would be read (plain extras, defaults in the background); the
	 * plug-ins read Tasker's bundle in their own constructors, so the flags are not used here.
	 */
	@SuppressWarnings("unchecked")
	public TIntent get(Intent intent, boolean fromRegularIntent, boolean fillDefaultValuesAsync) {
		// The cast is unchecked because of erasure: if create returns another plug-in type, the
		// ClassCastException appears where the caller uses the result as TIntent, not here.
		return (TIntent) create(intent);
	}
}
