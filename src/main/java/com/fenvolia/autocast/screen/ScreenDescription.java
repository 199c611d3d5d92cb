/*
 * A read-only model of one screen, except for its url, which can be replaced after reading.
 */
package com.fenvolia.autocast.screen;

/**
 * A screen as read from its JSON: the page to load and the fields, values and messages it has.
 */
public class ScreenDescription {
	private String id;
	private String name;
	private String description;
	private String url;
	/**
	 * These collections start empty rather than null, so a screen without fields still iterates.
	 */
	private ScreenFields fields = new ScreenFields();
	private ScreenValues values = new ScreenValues();
	private ScreenMessages messages = new ScreenMessages();

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ScreenFields getFields() {
		return fields;
	}

	public ScreenValues getValues() {
		return values;
	}

	public ScreenMessages getMessages() {
		return messages;
	}

	/**
	 * The video and audio fields, in screen order.
	 */
	public ScreenFields getMediaFields() {
		// Builds a new list on every call and keeps the screen's field order. Changing the list
		// does not change fields, though the field objects themselves are shared.
		ScreenFields mediaFields = new ScreenFields();
		for (ScreenField field : fields) {
			if (field.isMedia())
				mediaFields.add(field);
		}
		return mediaFields;
	}
}
