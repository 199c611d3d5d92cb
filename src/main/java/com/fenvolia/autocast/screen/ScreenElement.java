/*
 * A plain data object with every field null until set; only the id can be changed after creation,
 * through setId.
 */
package com.fenvolia.autocast.screen;

/**
 * A named element of a screen as read from its JSON: id, name, description and type.
 */
public class ScreenElement {
	private String id;
	private String name;
	private String description;
	private String type;

	public ScreenElement() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}
}
