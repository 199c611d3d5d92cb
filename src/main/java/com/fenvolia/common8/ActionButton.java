/*
 * Plain holder for an action button's title, pending intent, text and icon id, all read through
 * getters; the icon id may be null.
 */
package com.fenvolia.common8;

import android.app.PendingIntent;

public final class ActionButton {
	private String title;
	private PendingIntent pendingIntent;
    private String text;
    private Integer iconId;

	public final String getTitle() {
		return title;
	}

	public final PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	public final String getText() {
		return text;
	}

	public final Integer getIconId() {
		return iconId;
	}
}
