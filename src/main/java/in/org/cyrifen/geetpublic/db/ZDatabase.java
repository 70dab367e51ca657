package in.org.cyrifen.geetpublic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import in.org.cyrifen.geetpublic.utils.ZUtility;
import in.org.cyrifen.geetpublic.utils.ZValues;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**  You can use this class while working with local DB.  </br></br>
 *  You don't need to open DB as the open part is handled here. For long queries use the query function to get the cursor.
 */
public class ZDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "geet.public.db";
    private static final int VERSION = 1;
    private static ZDatabase database = null;

    private static ZDatabase getMyDatabase(){
        if(database == null) {
            database = new ZDatabase(ZValues.getContext());
        }
        return database;
    }

    private ZDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db.setForeignKeyConstraintsEnabled(true);
        } else {
            db.execSQL("PRAGMA foreign_keys=ON");
        }
    }

    /**
     * No schema is built here; tables are created at run time through createTable, so onUpgrade
     * calling this does nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     *This function creates a table.
     *
     * @param query to create table
     */
    public static void createTable(String query){
        Log.d("Query",query);
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        db.execSQL(query);
    }

    /**
     *This function checks whether a table exists.
     *
     * @param tableName name of the table
     *@return true if the table exists, false otherwise.
     */
    public static boolean isTableExists(String tableName) {
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        if (tableName == null || tableName.isEmpty() || db == null || !db.isOpen()) {
            return false;
        }
        // The name is bound as an argument, so it is matched exactly against sqlite_master.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] { "table", tableName });

        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }

        int count = cursor.getInt(0);
        cursor.close();

        return count > 0;
    }

    /**
     *This function drop table.
     *
     * @param tableName name of the table
     */
    public static void dropTable(String tableName){
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        // The table name is joined into the SQL unescaped, so it must be a valid identifier; IF
        // EXISTS makes a missing table a no-op.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        Log.i(ZUtility.TAG, "Table drop: " + tableName);
    }

    /**
     *This function truncate table.
     *
     * @param tableName name of the table
     */
    public static void truncateTable(String tableName) {
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        // The existence check avoids an SQL error on a missing table; DELETE keeps the schema and
        // clears only the rows.
        if (isTableExists(tableName)) {
            db.execSQL("DELETE FROM " + tableName);
        }
    }

    /**
     *This function insert data into table.
     *
     * @param tableName name of the table.
     * @param values    column values to insert.
     *@return the row id of the new row, or -1 if insertion failed.
     */
    public static long insert(String tableName, ContentValues values) {
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        return db.insert(tableName, null,values);
    }

    /**
     *This function update data of table.
     *
     * @param tableName name of the table.
     * @param newValues    values for new Value.
     * @param updateValue    values for update with condition.
     *@return the number of rows affected.
     */
    public static int update(String tableName, ContentValues newValues,HashMap<String, String> updateValue) {
        // Keys and values come from one pass over the map, so keys[i] always lines up with
        // values[i] in the built WHERE clause.
        KeyValueStringArray keyValueStringArray = KeyValueStringArray.getKeys(updateValue);
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        String where = getConditionString(keyValueStringArray.keys);
        return db.update(tableName, newValues, where, keyValueStringArray.values);
    }

    /**
     *This function delete data into table.
     *
     * @param tableName name of the table.
     * @param where    values for delete with condition(values delete when all the condition get full filled).
     *@return the number of rows deleted.
     */
    public static Integer delete(String tableName, HashMap<String, String> where) {
        KeyValueStringArray keyValueStringArray = KeyValueStringArray.getKeys(where);
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        // An empty map gives an empty WHERE string, and SQLite then deletes every row in the
        // table.
        String query = getConditionString(keyValueStringArray.keys);
        return db.delete(tableName, query, keyValueStringArray.values);
    }

    /**
     *This function selects data from table.
     *
     * @param tableName name of the table.
     * @param columns   column name of the table which you query.
     * @param where     values for select data with condition
     * @param groupBy   group by data of table with column name.
     * @param having    for condition after group by.
     * @param orderBy   order by data for execution of data in particular order.
     *@return Cursor of the data of table which is quired.
     */
    public static Cursor select(String tableName, String[] columns, HashMap<String, String> where, String groupBy, String having, String orderBy) {
        // A null map leaves selection null, which selects all rows; an empty map gives an empty
        // selection, which does the same.
        String selection = null;
        String[] selectionArgs=null;
        if(where!=null){
            KeyValueStringArray keyValueStringArray = KeyValueStringArray.getKeys(where);
            selection = getConditionString(keyValueStringArray.keys);
            selectionArgs = keyValueStringArray.values;
        }

        SQLiteDatabase db = getMyDatabase().getWritableDatabase();

        // The caller owns the returned cursor and must close it.
        return db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     *This function runs a raw query.
     *
     * @param query sql query to run.
     *@return Cursor of the data of table which is quired.
     */
    public static Cursor query(String query) {
        SQLiteDatabase db = getMyDatabase().getWritableDatabase();
        // The query runs with no bound arguments, so any values must already be inside the SQL
        // text.
        return db.rawQuery(query, null);
    }
    /**
     *This function gives count ofrows of a table .
     *
     * @param tableName name of the table.
     *@return integer of the num of entries of table which is quired.
     */
    public static int getTableRowCount(String tableName) {
        SQLiteDatabase db = getMyDatabase().getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, tableName);
    }

    //the helper functions

    //use with update select and delete in where

    /**
     *This function give the where condition.
     *
     * @param values   column names
     *@return String where
     */
    private static String getConditionString(String[] values) {
        // Example: {"a","b"} gives "a = ? AND b = ? "; an empty array gives "", which means no
        // filter.
        StringBuilder con = new StringBuilder();
        if (values.length > 0) {
            con.append(values[0]);
            con.append(" = ? ");
            for (int i = 1; i < values.length; i++) {
                con.append("AND ");
                con.append(values[i]);
                con.append(" = ? ");
            }
        }
        return con.toString();
    }

    /**
     * Splits a map into two arrays of equal length for SQL binding; every value becomes a String,
     * and a null value becomes the text "null" rather than SQL NULL.
     */
    private static class KeyValueStringArray {
        String[] keys, values;
        public KeyValueStringArray(int size){
            keys = new String[size];
            values = new String[size];
        }

        public static KeyValueStringArray getKeys(Map updateValue){
            KeyValueStringArray valueArray = new KeyValueStringArray(updateValue.size());
            Iterator iterator = updateValue.entrySet().iterator();
            int i = 0;
            while(iterator.hasNext()){
                Map.Entry pair = (Map.Entry) iterator.next();
                valueArray.keys[i] = String.valueOf(pair.getKey());
                valueArray.values[i] = String.valueOf(pair.getValue());
                i++;
            }

            return valueArray;
        }
    }
}
