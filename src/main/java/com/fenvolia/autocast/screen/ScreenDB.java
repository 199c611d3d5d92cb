/*
 * Single shared SQLite table helper that stores each Screen as one row with a name column plus the
 * full JSON of its description. Writes go through fillContentValues, which serialises with
 * toJsonString. Reads create an empty Screen and refill it from that JSON through setFromJson, so
 * the stored JSON and Screen's parsing must stay in step. Table creation and queries come from
 * SQLiteTableHelper.
 */
package com.fenvolia.autocast.screen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.common8.database.SQLiteTableHelper;

public class ScreenDB extends
		SQLiteTableHelper<Screens, Screen, ScreenControl> {

	public static final String DATABASE_NAME = "screens.db";

	private static final String TABLE_NAME = "Screen";
	private static ScreenDB instance;

	private static final int DATABASE_VERSION = 1;

	private static final String COLUMN_JSON = "json";

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context passed on
	 * any later call is ignored.
	 */
	public static synchronized ScreenDB getHelper(Context context) {
		if (instance == null)
			instance = new ScreenDB(context);

		return instance;
	}

	private ScreenDB(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION);

	}

	@Override
	protected boolean includeNameColumn() {
		return true;
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * The body is empty, so raising DATABASE_VERSION alone changes nothing in existing tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	protected void fillContentValues(ContentValues values, Screen item) {
		values.put(COLUMN_JSON, item.toJsonString());
	}

	@Override
	protected void addSpecificColumns(StringBuilder sqlStatementBuilder) {
		addTextColumn(sqlStatementBuilder, COLUMN_JSON);

	}

	@Override
	protected void fillItem(Screen item, Cursor cursor) {
		item.setFromJson(cursor.getString(cursor
				.getColumnIndex(COLUMN_JSON)));
	}

	@Override
	protected Screens getEmptyItems() {
		return new Screens();
	}

	@Override
	protected Screen getEmptyItem() {
		return new Screen(context);
	}

	@Override
	protected void notifyException(Context context, Throwable e) {
		AutoCastHelper.logException(context, e);
	}
	
	
}
