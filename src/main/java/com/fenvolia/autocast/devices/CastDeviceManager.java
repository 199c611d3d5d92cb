/*
 * Stores saved Cast devices in one SQLite table, adding an ipAddress text column and an isDefault
 * flag to the base helper's columns. The base helper builds the table through addSpecificColumns,
 * reads rows into new items through fillItem and writes items back through fillContentValues, so
 * those three methods must name the same columns. getInstance hands out one shared instance that
 * is tied to the application context.
 */
package com.fenvolia.autocast.devices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvolia.common.Util;
import com.fenvolia.common8.database.SQLiteTableHelper;
import com.fenvolia.common8.db.Dao;

/**
 * Stores the saved Cast devices.
 */
public class CastDeviceManager extends SQLiteTableHelper<CastDeviceList, CastDevice2, CastDeviceViewHolder> implements Dao {

    public static final String DATABASE_NAME = "castdevices.db";
    private static final String TABLE_NAME = "CastDevice";
    private static final int DATABASE_VERSION = 1;
    private static final String COLUMN_IP_ADDRESS = "ipAddress";
    private static final String COLUMN_IS_DEFAULT = "isDefault";
    private static CastDeviceManager instance;

    /**
     * One shared instance per application.
     */
    public static synchronized CastDeviceManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The check compares application contexts, so every Activity of the same app reuses one
        // instance; a different application context replaces it.
        if (instance == null || instance.context != appContext)
            instance = new CastDeviceManager(appContext);
        return instance;
    }

    private CastDeviceManager(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    protected boolean includeNameColumn() {
        // The base helper keeps its name column as well, and this class handles only the two
        // columns declared below.
        return true;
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
        addTextColumn(builder, COLUMN_IP_ADDRESS);
        addBoolColumn(builder, COLUMN_IS_DEFAULT);
    }

    @Override
    protected void fillItem(CastDevice2 item, Cursor cursor) {
        item.setIpAddress(getString(cursor, COLUMN_IP_ADDRESS));
        // isDefault is written as 1 or 0 in fillContentValues and read back here as a boolean.
        item.setDefault(getBoolean(cursor, COLUMN_IS_DEFAULT));
    }

    @Override
    protected void fillContentValues(ContentValues values, CastDevice2 item) {
        values.put(COLUMN_IP_ADDRESS, item.getIpAddress());
        values.put(COLUMN_IS_DEFAULT, item.isDefault() ? 1 : 0);
    }

    @Override
    protected CastDeviceList getEmptyItems() {
        // These new, empty containers hold query results: a list for many rows and an item for one
        // row.
        return new CastDeviceList();
    }

    @Override
    protected CastDevice2 getEmptyItem() {
        return new CastDevice2();
    }

    @Override
    protected void notifyException(Context context, Throwable exception) {
        // Errors the base helper reports go to the app log through Util.logException.
        Util.logException(context, exception);
    }
}
