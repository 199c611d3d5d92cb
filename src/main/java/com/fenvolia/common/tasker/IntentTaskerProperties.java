/*
 * Two abstract hooks: one adds the keys and one appends blurb text to a builder that the caller
 * passes in.
 */
package com.fenvolia.common.tasker;

/**
 * Keys and blurb text that a plug-in takes from a separate object.
 */
public abstract class IntentTaskerProperties {
	public abstract void addKeysToList();

	public abstract void appendToStringBlurb(StringBuilder stringBlurb);
}
