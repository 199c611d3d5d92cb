/*
 * ListItem keyed by a plug-in instance id that holds the last message and the config activity's
 * class name, the two values TaskerConditionIDsDB stores beside the id.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;

import com.fenvolia.common.ads.AdapterListener;
import com.fenvolia.common.controls.ListController;
import com.fenvolia.common.items.ListItem;

import java.util.ArrayList;

/**
 * The last message a condition instance (id: its plug-in instance id) has seen, with the config
 * activity that made it.
 */
public class TaskerConditionID extends ListItem<TaskerConditionID.TaskerConditionIDs, TaskerConditionID, TaskerConditionID.Control> {
	private String lastMessage;
	/**
	 * Kept as the class name string, not as a Class, so it fits a text column and can be compared
	 * by name.
	 */
	private String configActivity;

	/**
	 * No-argument form used by TaskerConditionIDsDB.getEmptyItem before a row is filled in.
	 */
	public TaskerConditionID() {
	}

	public TaskerConditionID(String pluginInstanceID, String lastMessage, Class<?> configActivity) {
		setId(pluginInstanceID);
		this.lastMessage = lastMessage;
		// getName gives the binary name (a nested class contains $), which is the same form that
		// getLastMessage and setLastMessagesForAll compare against.
		this.configActivity = configActivity.getName();
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getConfigActivity() {
		return configActivity;
	}

	public void setConfigActivity(String configActivity) {
		this.configActivity = configActivity;
	}

	/**
	 * Concrete list type that the ListItem and SQLiteTableHelper generics require.
	 */
	public static class TaskerConditionIDs extends ArrayList<TaskerConditionID> {
	}

	/**
	 * These items are never listed on screen; the type only completes the table's generics.
	 */
	public abstract static class Control extends ListController<TaskerConditionID, TaskerConditionIDs, Control> {
		/**
		 * Only passes its arguments on to ListController; the class is abstract, so it cannot be
		 * created directly.
		 */
		public Control(Activity context, TaskerConditionID item, AdapterListener<TaskerConditionIDs, TaskerConditionID> list) {
			super(context, item, list);
		}
	}
}
