/*
 * Single SQLiteTableHelper for the TaskerConditionIDs table in taskerconditionids.db. It maps the
 * message and activity columns to TaskerConditionID objects, finds an instance by id and activity
 * together, and can overwrite every row's message, optionally skipping the rows of one activity.
 */
package com.fenvolia.common.tasker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.fenvolia.common8.database.SQLiteTableHelper;

/**
 * Stores the last message of each condition instance.
 */
public class TaskerConditionIDsDB extends SQLiteTableHelper<TaskerConditionID.TaskerConditionIDs, TaskerConditionID, TaskerConditionID.Control> {
	private static final String TABLE_NAME = "TaskerConditionIDs";
	private static final String COLUMN_LAST_MESSAGE = "lastMessage";
	private static final String COLUMN_CONFIG_ACTIVITY = "configActivity";
	/**
	 * Shared helper, replaced by getHelper when the application context changes.
	 */
	private static TaskerConditionIDsDB instance;

	public static synchronized TaskerConditionIDsDB getHelper(Context context) {
		// Always keyed on the application context, so no activity is held; a different application
		// context gives a new helper.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new TaskerConditionIDsDB(context.getApplicationContext());
		return instance;
	}

	private TaskerConditionIDsDB(Context context) {
		// Schema version 1.
		super(context, "taskerconditionids.db", 1);
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void addSpecificColumns(StringBuilder builder) {
		// Both columns are text; the activity is stored as its class name.
		addTextColumn(builder, COLUMN_LAST_MESSAGE);
		addTextColumn(builder, COLUMN_CONFIG_ACTIVITY);
	}

	@Override
	protected void fillItem(TaskerConditionID item, Cursor cursor) {
		// Fills the fields in the order the columns are added.
		item.setLastMessage(getString(cursor, COLUMN_LAST_MESSAGE));
		item.setConfigActivity(getString(cursor, COLUMN_CONFIG_ACTIVITY));
	}

	@Override
	protected void fillContentValues(ContentValues values, TaskerConditionID item) {
		// Writes the same two columns that fillItem reads.
		values.put(COLUMN_LAST_MESSAGE, item.getLastMessage());
		values.put(COLUMN_CONFIG_ACTIVITY, item.getConfigActivity());
	}

	@Override
	protected TaskerConditionID.TaskerConditionIDs getEmptyItems() {
		return new TaskerConditionID.TaskerConditionIDs();
	}

	@Override
	protected TaskerConditionID getEmptyItem() {
		return new TaskerConditionID();
	}

	@Override
	protected void notifyException(Context context, Throwable exception) {
		com.fenvolia.common.Util.handleException(context, exception);
	}

	/**
	 * Generic Pair arguments to a varargs method create a generic array, which is what the
	 * unchecked warning is about.
	 */
	@SuppressWarnings("unchecked")
	public TaskerConditionID getLastMessage(String pluginInstanceID, Class<?> configActivity) {
		// A row must match both the instance id and the activity's class name, so a row with the
		// same id but another activity is not returned.
		return selectFirstWithFilter(new Pair<String, String>(COLUMN_ID, pluginInstanceID), new Pair<String, String>(COLUMN_CONFIG_ACTIVITY, configActivity.getName()));
	}

	public void setLastMessage(TaskerConditionID taskerConditionID) {
		insertOrUpdate(taskerConditionID);
	}

	/**
	 * Gives every stored condition instance the message, except those of activityToExclude.
	 */
	public void setLastMessagesForAll(String lastMessage, Class<?> activityToExclude) {
		// Every stored row is read and written back one by one, so the cost grows with the number
		// of rows.
		for (TaskerConditionID taskerConditionID : selectAll()) {
			// A null activityToExclude skips nothing; otherwise rows whose stored name equals
			// activityToExclude.getName() keep their message, and all other rows get the new one.
			if (activityToExclude != null && activityToExclude.getName().equals(taskerConditionID.getConfigActivity())) continue;
			taskerConditionID.setLastMessage(lastMessage);
			update(taskerConditionID);
		}
	}
}
