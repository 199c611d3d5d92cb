/*
 * A read-only pair of a message's key and its display name.
 */
package com.fenvolia.autocast.screen;

/**
 * A message a screen can send back, chosen by key in the message event.
 */
public class ScreenMessage {
	private String key;
	private String name;

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
}
