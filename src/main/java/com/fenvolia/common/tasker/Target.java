/*
 * ListItem whose id is the target name; its two extra fields are the values that TargetsDB stores
 * for each target.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;

import com.fenvolia.common.ads.AdapterListener;
import com.fenvolia.common.controls.ListController;
import com.fenvolia.common.items.ListItem;

import java.util.ArrayList;

/**
 * A message target (id: its name): whether the last message for it matched (1) or not (0), and
 * the last message.
 */
public class Target extends ListItem<Target.Targets, Target, Target.Control> {
	private int lastStatus;
	private String lastMessage;

	public int getLastStatus() {
		return lastStatus;
	}

	public void setLastStatus(int lastStatus) {
		this.lastStatus = lastStatus;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	/**
	 * Concrete list type that the ListItem and SQLiteTableHelper generics require.
	 */
	public static class Targets extends ArrayList<Target> {
	}

	/**
	 * Targets are never listed on screen; the type only completes the table's generics.
	 */
	public abstract static class Control extends ListController<Target, Targets, Control> {
		/**
		 * Only passes its arguments on to ListController; the class is abstract, so it cannot be
		 * created directly.
		 */
		public Control(Activity context, Target item, AdapterListener<Targets, Target> list) {
			super(context, item, list);
		}
	}
}
