/*
 * Single SQLiteTableHelper for the Targets table in targets.db. This class adds two columns to the
 * base schema, and the base calls fillItem and fillContentValues to move rows to and from Target
 * objects.
 */
package com.fenvolia.common.tasker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvolia.common8.database.SQLiteTableHelper;

/**
 * Stores the status of each message target.
 */
public class TargetsDB extends SQLiteTableHelper<Target.Targets, Target, Target.Control> {
	private static final String COLUMN_LAST_STATUS = "lastStatus";
	private static final String COLUMN_LAST_MESSAGE = "lastMessage";
	/**
	 * Shared helper, replaced by getHelper when the application context changes.
	 */
	private static TargetsDB instance;

	public static synchronized TargetsDB getHelper(Context context) {
		// Always keyed on the application context, so the helper never holds an activity; a
		// different application context gives a new helper.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new TargetsDB(context.getApplicationContext());
		return instance;
	}

	private TargetsDB(Context context) {
		// Schema version 1.
		super(context, "targets.db", 1);
	}

	@Override
	protected String getTableName() {
		return "Targets";
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void addSpecificColumns(StringBuilder builder) {
		addIntColumn(builder, COLUMN_LAST_STATUS);
		addTextColumn(builder, COLUMN_LAST_MESSAGE);
	}

	@Override
	protected void fillItem(Target item, Cursor cursor) {
		item.setLastStatus(getInt(cursor, COLUMN_LAST_STATUS));
		item.setLastMessage(getString(cursor, COLUMN_LAST_MESSAGE));
	}

	@Override
	protected void fillContentValues(ContentValues values, Target item) {
		values.put(COLUMN_LAST_STATUS, item.getLastStatus());
		values.put(COLUMN_LAST_MESSAGE, item.getLastMessage());
	}

	@Override
	protected Target.Targets getEmptyItems() {
		return new Target.Targets();
	}

	@Override
	protected Target getEmptyItem() {
		return new Target();
	}

	@Override
	protected void notifyException(Context context, Throwable exception) {
		com.fenvolia.common.Util.handleException(context, exception);
	}

	public Target getLastStatus(String target) {
		// Looks up by id, which is the target name.
		return select(target);
	}

	public void setCurrentStatus(Target target) {
		Target stored = select(target.getId());
		// A stored message is copied onto the incoming target before saving, so setting a status
		// keeps the message set by updateLastMessages; for example, stored ("home", 0, "hi") and
		// new ("home", 1, null) are saved as ("home", 1, "hi").
		if (stored != null) target.setLastMessage(stored.getLastMessage());
		insertOrUpdate(target);
	}

	public void updateLastMessages(String lastMessage) {
		// Every stored row gets the same message; targets that are not stored yet are left out.
		for (Target target : selectAll()) {
			target.setLastMessage(lastMessage);
			update(target);
		}
	}
}
