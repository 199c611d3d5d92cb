/*
 * Maps one SQLite table to a list of items. Subclasses supply the table name, the extra columns
 * and the conversions between an item and a row; this base builds the CREATE TABLE text and the
 * WHERE and ORDER BY clauses, then runs inserts, updates, deletes and selects. Every row has a
 * TEXT id column and, when enabled, a name column; writes put them before the subclass values, and
 * selectFromCursor reads them back the same way and advances the cursor, which the select loops
 * rely on. Upgrade helpers add a column or table only when the stored version is below the one
 * that introduced it. The database file can be copied to and from an app-named folder on external
 * storage.
 */
package com.fenvolia.common8.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Pair;

import com.fenvolia.common.R;
import com.fenvolia.common.action.ColumnWriter;
import com.fenvolia.common.items.ListItem;
import com.fenvolia.common.controls.ListController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class responsible for extending SQLiteOpenHelper so that you don't need to re-code default operations every time you want to use an SQLite
 * db.
 * For the desired behavior, you must override the following methods:
 * protected abstract String getTableName(); - The name of the table
 * protected abstract void addSpecificColumns(StringBuilder builder); - Used to specify additional columns to be added to the table (the base columns are "id" and "name")
 * protected abstract void fillItem(TItem item, Cursor cursor) - Used to attach the values in the cursor to the item's attributes
 * protected abstract void fillContentValues(ContentValues values, TItem item) - Used to attach the item's attributes to the ContentValues param
 * protected abstract TArrayList getEmptyItems() - Create an empty ArrayList of the specific item
 * protected abstract TItem getEmptyItem() - Create an empty item
 * protected boolean includeNameColumn() - Returns true or false depending on whether the specific db includes a name column or not.
 * protected abstract void notifyException(Context context, Throwable exception) - Handle exceptions
 */
public abstract class SQLiteTableHelper<TArrayList extends ArrayList<TItem>, TItem extends ListItem<TArrayList, TItem, TControl>, TControl extends ListController<TItem, TArrayList, TControl>> extends SQLiteOpenHelper {
    /**
     * Key column written by insert and matched by select, update and delete; getCreateTableString
     * always declares it first, as TEXT.
     */
    protected static final String COLUMN_ID = "id";
    /**
     * Only created, written and read when includeNameColumn() returns true.
     */
    protected static final String COLUMN_NAME = "name";
    /**
     * Used by notifyException calls, by getString for the backup folder name, and by
     * getDatabasePath to find the live database file.
     */
    protected Context context;

    /**
     * Passes a null CursorFactory to SQLiteOpenHelper, so the default cursors are used. The name
     * is also kept for the backup and restore paths.
     */
    protected SQLiteTableHelper(Context context, String database, int version) {
        super(context, database, null, version);
        this.context = context;
        this.databaseName = database;
    }

    protected abstract String getTableName();

    protected abstract void addSpecificColumns(StringBuilder builder);

    /**
     * Default appends nothing. A subclass can override it to append clauses built with
     * addForeignKey.
     */
    protected void addForeignKeys(StringBuilder builder) {

    }

    protected abstract void fillItem(TItem item, Cursor cursor);

    protected abstract void fillContentValues(ContentValues values, TItem item);

    protected abstract TArrayList getEmptyItems();

    protected abstract TItem getEmptyItem();

    /**
     * When true, the name column is created, written from getName() and read into setName(); this
     * default leaves it out.
     */
    protected boolean includeNameColumn() {
        return false;
    }

    protected abstract void notifyException(Context context, Throwable exception);

    /**
     * Shortcut with no name column and no trailing column writer.
     */
    protected static String getCreateTableString(String tableName, ColumnWriter<StringBuilder> specificColumns) {
        return getCreateTableString(tableName, specificColumns, false);
    }

    protected static String getCreateTableString(String tableName, ColumnWriter<StringBuilder> specificColumns, boolean includeNameColumn) {
        return getCreateTableString(tableName, specificColumns, null, includeNameColumn);
    }

    protected static String getCreateTableString(String tableName, ColumnWriter<StringBuilder> specificColumnsStart, ColumnWriter<StringBuilder> specifilColumnsEnd) {
        return getCreateTableString(tableName, specificColumnsStart, specifilColumnsEnd, false);

    }

    /**
     * Builds the statement in a fixed order: id, optional name, the start writer's columns, then
     * the optional end writer's columns. The column helpers prefix a comma, which works because id
     * is always first. Example: table "notes", includeNameColumn true, and a start writer that
     * calls addIntColumn(builder, "done") gives "CREATE TABLE notes (id TEXT,name TEXT,done
     * INTEGER);". specificColumnsStart must not be null; the end writer may be.
     */
    protected static String getCreateTableString(String tableName, ColumnWriter<StringBuilder> specificColumnsStart, ColumnWriter<StringBuilder> specifilColumnsEnd, boolean includeNameColumn) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(tableName);
        builder.append(" (");
        builder.append(COLUMN_ID);
        builder.append(" TEXT");
        if (includeNameColumn)
            addTextColumn(builder, COLUMN_NAME);
        specificColumnsStart.run(builder);

        if (specifilColumnsEnd != null)
            specifilColumnsEnd.run(builder);

        builder.append(");");
        return builder.toString();
    }

    public static void onUpgradeNewTextColumn(SQLiteDatabase db, String column, String tableName, int willBeVersion, int currentVersion) {
        onUpgradeNewColumn(db, column, tableName, willBeVersion, currentVersion, "TEXT");
    }

    public static void onUpgradeNewIntColumn(SQLiteDatabase db, String column, String tableName, int willBeVersion, int currentVersion) {
        onUpgradeNewColumn(db, column, tableName, willBeVersion, currentVersion, "INTEGER");
    }

    public static void onUpgradeNewNumberColumn(SQLiteDatabase db, String column, String tableName, int willBeVersion, int currentVersion) {
        onUpgradeNewColumn(db, column, tableName, willBeVersion, currentVersion, "NUMBER");
    }

    /**
     * Meant for onUpgrade. The column is added only when the old version is below willBeVersion.
     * Example: with willBeVersion 3, an upgrade from 2 adds it, but an upgrade from 3 or later
     * skips it, so ALTER TABLE never runs against a table that already has the column.
     */
    public static void onUpgradeNewColumn(SQLiteDatabase db, String column, String tableName, int willBeVersion, int currentVersion, String columnType) {
        if (currentVersion < willBeVersion) {
            newColumn(db, column, tableName, columnType);
        }
    }

    public static void newColumn(SQLiteDatabase db, String column, String tableName, String columnType) {
        // Runs ALTER TABLE ... ADD COLUMN directly with the given names and type.
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column + " " + columnType + ";");
    }

    /**
     * Same version check as onUpgradeNewColumn, applied to a full CREATE TABLE statement such as
     * one built by getCreateTableString.
     */
    public static void onUpgradeNewTable(SQLiteDatabase db, String createTableString, int willBeVersion, int currentVersion) {
        if (currentVersion < willBeVersion) {
            db.execSQL(createTableString);
        }
    }

    protected static void addBlobColumn(StringBuilder builder, String columnName) {
        builder.append("," + columnName + " BLOB");
    }

    protected static void addTextColumn(StringBuilder builder, String columnName) {
        builder.append("," + columnName + " TEXT");
    }

    protected static void addIntColumn(StringBuilder builder, String columnName) {
        builder.append("," + columnName + " INTEGER");
    }

    /**
     * SQLite has no boolean type, so flags are stored as INTEGER; getBoolean and
     * getStringFromBoolean use 1 for true and 0 for false.
     */
    protected static void addBoolColumn(StringBuilder builder, String columnName) {
        addIntColumn(builder, columnName);
    }

    protected static void addNumberColumn(StringBuilder builder, String columnName) {
        builder.append("," + columnName + " NUMBER");
    }

    protected static void addForeignKey(StringBuilder builder, String column, String tableReferenced, String columnReferenced) {
        builder.append(", FOREIGN KEY(" + column + ") REFERENCES " + tableReferenced + "(" + columnReferenced + ")");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs each CREATE statement in list order. A subclass that overrides
        // getCreateTableStrings can create several tables in one database.
        for (String table : getCreateTableStrings()) {
            db.execSQL(table);
        }
    }

    protected ArrayList<String> getCreateTableStrings() {
        ArrayList<String> createDb = new ArrayList<>();
        createDb.add(getCreateTableString());
        return createDb;
    }

    protected String getCreateTableString() {
        // Wraps the abstract addSpecificColumns in a ColumnWriter so the static builder can call
        // it. The writer is raw-typed, so run receives an Object and casts it back to the
        // StringBuilder.
        return getCreateTableString(getTableName(), new ColumnWriter() {
            @Override
            public void run(Object param) {
                addColumns((StringBuilder) param);
            }

            public void addColumns(StringBuilder builder) {
                addSpecificColumns(builder);
            }
        }, includeNameColumn());
    }

    public int clear() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row of this table.
        return db.delete(getTableName(), null, null);
    }

    public void delete(TItem itemToDelete) {
        delete(itemToDelete.getAdapterItemId().toString());
    }

    public void delete(String id) {
        // Matches on the id column only; if no row has that id, nothing is deleted.
        getWritableDatabase().delete(getTableName(), COLUMN_ID + " = ?", new String[]{id});
    }

    /**
     * Filters are joined with AND as equality tests; a filter whose value is null becomes "IS
     * NULL" and adds no argument.
     */
    public int deleteWithFilter(Pair<String, String>... filters) {
        String where = getWhereString(filters);
        String[] whereArgs = getWhereArgs(filters);
        return this.getWritableDatabase().delete(getTableName(), where, whereArgs);
    }


    /**
     * Writes the item's name, if enabled, and its subclass values to every row that matches the
     * filters. Returns the number of rows changed. The id is not in the values, so matched rows
     * keep their ids.
     */
    public int updateWithFilter(TItem itemToUpdate, Pair<String, String>... filters) {
        String where = getWhereString(filters);
        String[] whereArgs = getWhereArgs(filters);
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        fillContentValuesWithNameIfNeeded(itemToUpdate, values);
        return database.update(getTableName(), values, where, whereArgs);
    }

    public void update(TItem itemToUpdate) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        fillContentValuesWithNameIfNeeded(itemToUpdate, values);
        // The id goes only into the where clause, never into the values, so an update cannot
        // change a row's key.
        database.update(getTableName(), values, COLUMN_ID + " = ?", new String[]{itemToUpdate.getAdapterItemId().toString()});
    }

    /**
     * Shared by insert and both update paths. The name is put first, so a subclass that writes the
     * same key in fillContentValues overrides it.
     */
    public void fillContentValuesWithNameIfNeeded(TItem item, ContentValues values) {
        if (includeNameColumn()) {
            values.put(COLUMN_NAME, item.getName());
        }
        fillContentValues(values, item);
    }

    public void insertOrUpdate(TItem item) {
        // Looks the id up first, so each call costs one extra query. A SQLiteException from select
        // propagates here instead of going to notifyException.
        if (select(item.getAdapterItemId().toString()) == null) {
            insert(item);
        } else {
            update(item);
        }
    }

    public void insert(TItem item) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id is set only here, on insert.
        values.put(COLUMN_ID, item.getAdapterItemId().toString());
        fillContentValuesWithNameIfNeeded(item, values);
        database.insert(getTableName(), null, values);
    }

    /**
     * Inserts one at a time, with no surrounding transaction.
     */
    public void insertAll(TArrayList items) {
        for (TItem item : items) {
            insert(item);
        }
    }

    //Lock taken by select
    private Object sync = new Object();

    /**
     * If several rows share the id, the loop keeps overwriting item, so the last row read is
     * returned. Returns null when nothing matches.
     */
    public TItem select(String id) {
        synchronized (sync) {
            TItem item = null;
            Cursor c = null;
            try {
                c = this.getReadableDatabase().query(getTableName(), null, COLUMN_ID + " = ?", new String[]{id}, null, null, null, null);
                c.moveToFirst();
                // The loop ends because selectFromCursor moves the cursor to the next row.
                while (!c.isAfterLast()) {
                    item = selectFromCursor(c);
                }

            } catch (SQLiteException e) {
                // Unlike the list queries, a failure here is rethrown to the caller, not passed to
                // notifyException.
                throw e;
            } finally {
                if (c != null)
                    c.close();
            }
            return item;
        }
    }

    /**
     * Returns null both when no row matches and when the query failed, since a failed query leaves
     * the list empty.
     */
    protected TItem selectFirstWithFilter(Pair<String, String>... filters) {
        ArrayList<TItem> items = selectWithFilter(filters);
        if (items.size() > 0)
            return items.get(0);
        return null;
    }

    protected TArrayList selectWithFilter(Pair<String, String>... filters) {
        return selectWithFilter(false, false, filters);
    }

    protected TArrayList selectWithFilter(boolean contains, boolean caseInsensitive, Pair<String, String>... filters) {
        return selectWithFilter(contains, caseInsensitive, null, filters);
    }

    protected TArrayList selectWithFilter(boolean contains, boolean caseInsensitive, HashMap<String, String> orderBy, Pair<String, String>... filters) {
        return selectWithFilter(contains, caseInsensitive, orderBy, null, filters);
    }

    /**
     * Builds the where clause from both filter kinds, but builds arguments only from the string
     * filters, because int values are written straight into the clause. On SQLiteException,
     * notifyException is called and the items read so far are returned.
     */
    protected TArrayList selectWithFilter(boolean contains, boolean caseInsensitive, HashMap<String, String> orderBy, Pair<String, Integer>[] intFilters, Pair<String, String>... filters) {
        TArrayList items = getEmptyItems();
        String where = getWhereString(contains, caseInsensitive, intFilters, filters);
        String[] whereArgs = getWhereArgs(contains, filters);
        String orderByString = getOrderByString(orderBy);

        Cursor cursor = null;
        try {
            // distinct=true drops duplicate rows before they are mapped to items.
            cursor = this.getReadableDatabase().query(true, getTableName(), null, where, whereArgs, null, null, orderByString, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                items.add(selectFromCursor(cursor));
            }
        } catch (SQLiteException e) {
            notifyException(context, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return items;
    }

    public static String[] getWhereArgs(Pair<String, String>... filters) {
        return getWhereArgs(false, filters);
    }

    /**
     * Keeps arguments in the same order as the "?" placeholders of getWhereString, skipping null
     * values because those become IS NULL with no placeholder. Example: ("name","Bob") and
     * ("tag",null) with contains=true give ["%Bob%"].
     */
    public static String[] getWhereArgs(boolean contains, Pair<String, String>... filters) {
        ArrayList<String> whereArgs = new ArrayList<>();
        if (filters != null) {
            for (Pair<String, String> filter : filters) {
                String filterValue = filter.second;
                if (filterValue != null) {
                    if (!contains)
                        whereArgs.add(filterValue);
                    else {
                        whereArgs.add("%" + filterValue + "%");
                    }
                }
            }
        }
        return whereArgs.toArray(new String[whereArgs.size()]);
    }

    public static String getWhereString(Pair<String, String>... filters) {
        return getWhereString(false, false, filters);
    }

    public static String getWhereString(boolean contains, boolean caseInsensitive, Pair<String, String>... filters) {
        return getWhereString(contains, caseInsensitive, null, filters);
    }

    /**
     * String filters come first, then int filters. One counter spans both groups, so AND is placed
     * only between terms. Example: ("name","Bob"), ("tag",null) and int filter ("level",2) give
     * "name = ? AND tag IS NULL AND level = 2"; with contains, the first term becomes "name LIKE
     * ?".
     */
    public static String getWhereString(boolean contains, boolean caseInsensitive, Pair<String, Integer>[] intFilters, Pair<String, String>... filters) {
        StringBuilder where = new StringBuilder();
        int i = 0;
        if (filters != null) {
            for (Pair<String, String> filter : filters) {
                if (i > 0)
                    where.append(" AND ");
                i++;
                where.append(filter.first);
                if (filter.second != null) {
                    if (!contains)
                        where.append(" = ?");
                    else {
                        where.append(" LIKE ?");
                    }
                } else {
                    where.append(" IS NULL");
                }
            }
        }

        if (intFilters != null) {
            for (Pair<String, Integer> intFilter : intFilters) {
                // An int filter with a null value is dropped entirely, unlike a null string
                // filter, which adds an IS NULL test.
                if (intFilter.second == null)
                    continue;
                if (i > 0)
                    where.append(" AND ");
                i++;
                where.append(intFilter.first + " = " + intFilter.second);
            }
        }

        // The collation is appended once, after the final term.
        if (caseInsensitive)
            where.append("  COLLATE NOCASE");
        return where.toString();
    }

    public TArrayList selectAll() {
        TArrayList items = getEmptyItems();
        Cursor cursor = null;
        try {
            // Distinct query over all columns; rows come back in the order SQLite returns them,
            // since no ORDER BY is given.
            cursor = this.getReadableDatabase().query(true, getTableName(), null, null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                items.add(selectFromCursor(cursor));
            }
        } catch (SQLiteException e) {
            notifyException(context, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return items;
    }

    public ArrayList<String> selectDistinct(String column) {
        ArrayList<String> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            // This loop reads raw values, not items, so it advances the cursor itself. A NULL
            // value in the column is added to the list as null.
            cursor = this.getReadableDatabase().query(true, getTableName(), new String[]{column}, null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String value = cursor.getString(cursor.getColumnIndex(column));
                items.add(value);
                cursor.moveToNext();
            }
        } catch (SQLiteException e) {
            notifyException(context, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return items;
    }

    public TArrayList selectAllWithOrder(HashMap<String, String> orderBy) {
        return selectAllWithOrder(orderBy, null);
    }

    public TArrayList selectAllWithOrder(HashMap<String, String> orderBy, Integer limit) {
        String orderByString = getOrderByString(orderBy);
        TArrayList items = getEmptyItems();
        // A null limit passes null to query, which adds no LIMIT clause; 5 becomes "5".
        String toLimit = limit == null ? null : Integer.toString(limit);
        Cursor cursor = null;
        try {
            cursor = this.getReadableDatabase().query(true, getTableName(), null, null, null, null, null, orderByString, toLimit);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                items.add(selectFromCursor(cursor));
            }
        } catch (SQLiteException e) {
            notifyException(context, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return items;
    }

    /**
     * Each entry becomes "column direction", joined by commas; for example {"name":"ASC"} gives
     * "name ASC". With several keys, the priority follows the HashMap's iteration order, not
     * insertion order. A null map gives null, which means no ORDER BY.
     */
    public static String getOrderByString(HashMap<String, String> orderBy) {
        if (orderBy != null) {
            int index = 0;
            StringBuilder orderByString = new StringBuilder();
            for (String orderByKey : orderBy.keySet()) {
                if (index > 0)
                    orderByString.append(",");
                orderByString.append(orderByKey);
                orderByString.append(" ");
                orderByString.append(orderBy.get(orderByKey));
                index++;
            }
            return orderByString.toString();
        }
        return null;
    }

    public int count() {
        Cursor cursor = null;
        int count = 0;
        try {
            // Reads the single count(*) value. If the query fails, notifyException is called and 0
            // is returned.
            cursor = this.getReadableDatabase().rawQuery(String.format("SELECT count(*) from " + getTableName()), null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (SQLiteException e) {
            notifyException(context, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * The cursor must be on a valid row. The method reads the id, the name if enabled, then the
     * subclass fields, and then moves the cursor to the next row; the select loops stop only
     * because of this step.
     */
    public TItem selectFromCursor(Cursor cursor) {
        TItem item = getEmptyItem();
        item.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        if (includeNameColumn()) {
            item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        }
        fillItem(item, cursor);
        cursor.moveToNext();
        return item;
    }

    protected boolean getBoolean(Cursor c, String column) {
        // Only exactly 1 reads as true; 0, 2 or a NULL (read as 0) give false.
        return (c.getInt(c.getColumnIndex(column)) == 1);
    }

    protected boolean getBooleanFromString(String booleanString) {
        // Null and "0" give false; any other text, such as "1", "2" or "yes", gives true.
        return !((booleanString == null) || ("0".equals(booleanString)));
    }

    protected String getString(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    protected int getInt(Cursor c, String column) {
        return c.getInt(c.getColumnIndex(column));
    }

    protected String getStringFromBoolean(boolean boolParam) {
        return (boolParam ? "1" : "0");
    }

    protected void onUpgradeNewTextColumn(SQLiteDatabase db, String columnName, int nextVersion, int currentVersion) {
        onUpgradeNewColumn(db, columnName, nextVersion, currentVersion, "TEXT");
    }

    protected void onUpgradeNewIntColumn(SQLiteDatabase db, String columnName, int nextVersion, int currentVersion) {
        onUpgradeNewColumn(db, columnName, nextVersion, currentVersion, "INTEGER");
    }

    protected void onUpgradeNewNumberColumn(SQLiteDatabase db, String columnName, int nextVersion, int currentVersion) {
        onUpgradeNewColumn(db, columnName, nextVersion, currentVersion, "NUMBER");
    }

    /**
     * Instance form of the static upgrade helper, bound to this helper's own table name.
     */
    protected void onUpgradeNewColumn(SQLiteDatabase db, String columnName, int nextVersion, int currentVersion, String columnType) {
        onUpgradeNewColumn(db, columnName, getTableName(), nextVersion, currentVersion, columnType);
    }

    /**
     * The name given to the constructor. It locates the live file and is the default backup file
     * name.
     */
    private String databaseName;

    /**
     * Copies the whole source, from byte 0 up to its current size, into dst; FileOutputStream
     * creates dst or truncates an existing one first. The finally block also closes the channels
     * when the copy throws.
     */
    private void copyDb(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            inChannel.close();
            outChannel.close();
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    public boolean canRestore() {
        return canRestore(null);
    }

    /**
     * Reports only whether the backup file exists; it does not check its contents.
     */
    public boolean canRestore(String database) {
        return getBackupLocation(database).exists();
    }

    public String backup() throws IOException {
        return backup(null);
    }

    public void restore() throws IOException {
        restore(null);
    }

    /**
     * Creates the backup folder if it is missing, copies the live database file over any earlier
     * backup with the same name, and returns the backup's absolute path.
     */
    public String backup(String database) throws IOException {
        File backupLocation = getBackupLocation(database);
        File backupDir = new File(backupLocation.getParent());
        if (!backupDir.exists())
            backupDir.mkdirs();
        copyDb(getAppLocation(), backupLocation);
        return backupLocation.getAbsolutePath();
    }


    /**
     * Closes the open connection, then overwrites the app's database file with the backup copy;
     * the next access opens the restored file.
     */
    public void restore(String database) throws IOException {
        close();
        copyDb(getBackupLocation(database), getAppLocation());
    }

    /**
     * Path the platform uses for this database name inside the app's private storage.
     */
    private File getAppLocation() {
        return context.getDatabasePath(databaseName);
    }

    /**
     * The path is external storage, then a folder named by the app_name string resource, then the
     * database name. A null name falls back to this helper's own database.
     */
    private File getBackupLocation(String database) {
        if (database == null)
            database = databaseName;
        File sd = Environment.getExternalStorageDirectory();
        File backupDir = new File(sd.getAbsoluteFile() + "/" + context.getString(R.string.app_name));
        return new File(backupDir, database);
    }

}
