/*
 * Screen element whose type checks treat a missing type or "string" as untyped, and "boolean" as a
 * boolean value.
 */
package com.fenvolia.autocast.screen;

public class ScreenValue extends ScreenElement {
	public ScreenValue() {
		super();
	}

	public boolean hasNoType() {
		return getType() == null || getType().equals("string");
	}

	public boolean hasType() {
		return getType() != null;
	}

	public boolean isBoolean() {
		return hasType() && getType().equals("boolean");
	}
}
