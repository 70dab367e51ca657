/*
 * Keeps one row per synced table in the local table_sync_info table, recording as a long when that
 * table was last synced, and answers whether required master data has arrived. getInstance lazily
 * builds the singleton and, through setupSyncController, makes sure the table exists; the instance
 * methods then read and write through the static ZDatabase helpers. insertOrUpdate and the select
 * overloads use the table_name column as the lookup key. The static availability checks read last
 * sync values for fixed table names and treat 0 as never synced.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncController {

    /**
     * Single shared instance; getInstance rebuilds it when it is null or when the sync table has
     * gone missing.
     */
    private static SyncController mInstance = null;


    /**
     * Returns the singleton, recreating the instance and the table if the instance is null or the
     * table no longer exists, so the result is usable right after deleteTable() dropped the table.
     */
    public static SyncController getInstance() {
        if (SyncController.mInstance != null) {
            if (isTableExist()) {

            } else {
                setupSyncController();
            }
        } else {
            setupSyncController();
        }
        return SyncController.mInstance;
    }


    /**
     * The constructor already runs CREATE TABLE IF NOT EXISTS, so the existence check that follows
     * calls createNewTable only when that creation left no table behind.
     */
    private static void setupSyncController() {
        SyncController.mInstance = new SyncController();
        if (isTableExist()) {

        } else {
            mInstance.createNewTable();
        }
    }

    public static boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    /**
     * Drops and recreates the sync table, then seeds a row for the sync table itself with last
     * sync 0. The insert goes back through getInstance, which finds the instance set and the table
     * present, so it returns without entering setup again.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0L);
        syncInfo.setTableName("table_sync_info");
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }


    private SyncController() {
        ZDatabase.createTable(Values.CREATE_TABLE);
    }


    /**
     * Drops the whole sync table, unlike deleteTable(String), which removes only the row for one
     * table name.
     */
    public void deleteTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
    }

    /**
     * Upserts by table name: it looks for rows whose table_name matches, inserts when there are
     * none, and otherwise updates every match with the new values. Example: saving tehsil_master
     * with lastSync 5000 inserts a row the first time, and the next call rewrites that row's
     * last_sync, so there stays one row per name as long as writes go through here. Returns
     * whatever ZDatabase.insert or ZDatabase.update returns.
     */
    public long insertOrUpdate(SyncInfo syncInfo) {
        long value = 0;
        HashMap<String, String> conditionForSyncInfo = new HashMap<>();
        conditionForSyncInfo.put(Values.TABLE_SYNC_INFO_COLUMN_TABLE_NAME
                , syncInfo.getTableName());
        ArrayList<SyncInfo> syncInfoArrayList = (getInstance().select(conditionForSyncInfo));
        ContentValues dataBase_content = getContentValues(syncInfo);
        if (syncInfoArrayList.size() <= 0) {
            value = ZDatabase.insert(Values.TABLE_NAME,
                    dataBase_content);
        } else {
            value = ZDatabase.update(Values.TABLE_NAME,
                    dataBase_content, conditionForSyncInfo);
        }
        return value;
    }

    public ArrayList<SyncInfo> select(HashMap<String, String> defineColumnArguments) {
        return select(null, defineColumnArguments, null, null, null);
    }

    /**
     * Writes the table name and last sync into every row matching the given column conditions; the
     * data id is never changed.
     */
    public int updateSync(SyncInfo syncInfo, HashMap<String, String> defineColumnArguments) {
        ContentValues dataBase_content = getContentValues(syncInfo);
        int value = ZDatabase.update(Values.TABLE_NAME,
                dataBase_content, defineColumnArguments);
        return value;
    }

    public int deleteSync(HashMap<String, String> defineColumnArguments) {
        return ZDatabase.delete(Values.TABLE_NAME,
                defineColumnArguments);
    }

    /**
     * Removes only the sync row for tableName, so a later getLastSyncDate for that name returns 0.
     */
    public int deleteTable(String tableName) {
        HashMap<String, String> attr = new HashMap<>();
        attr.put(Values.TABLE_SYNC_INFO_COLUMN_TABLE_NAME, tableName);
        return deleteSync(attr);
    }

    /**
     * Runs the query through ZDatabase and maps each cursor row into a SyncInfo. A projection
     * passed in must include the data id, table name and last sync columns, because every row
     * reads all three by name. An empty cursor reports isAfterLast at once, which gives an empty
     * list.
     */
    public ArrayList<SyncInfo> select(
            String[] defineColumnNames, HashMap<String, String> defineColumnArguments,
            String defineColumnGroups, String defineColumnHaving,
            String defineColumnOrder) {
        ArrayList<SyncInfo> arr_list = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME,
                defineColumnNames, defineColumnArguments, defineColumnGroups,
                defineColumnHaving, defineColumnOrder);

        res.moveToFirst();

        while (!res.isAfterLast()) {
            SyncInfo syncInfo = new SyncInfo();
            syncInfo.setDataID(res.getInt(res.getColumnIndex(Values.TABLE_SYNC_INFO_COLUMN_DATA_ID)));
            syncInfo.setTableName(res.getString(res.getColumnIndex(Values.TABLE_SYNC_INFO_COLUMN_TABLE_NAME)));
            syncInfo.setLastSync(res.getLong(res.getColumnIndex(Values.TABLE_SYNC_INFO_COLUMN_LAST_SYNC)));

            arr_list.add(syncInfo);
            res.moveToNext();
        }
        // The cursor is closed here, so the returned list is detached from the database.
        res.close();
        return arr_list;
    }

    public ArrayList<SyncInfo> selectAllSyncInfo() {
        return select(null, null, null, null, null);
    }

    /**
     * Returns 0 both when no row exists for tableName and when the row was seeded by
     * createNewTable; if several rows match, the first one returned wins.
     */
    public long getLastSyncDate(String tableName) {
        HashMap<String, String> distinct = new HashMap<>();
        distinct.put(Values.TABLE_SYNC_INFO_COLUMN_TABLE_NAME, tableName);
        ArrayList<SyncInfo> arrSync = select(null, distinct, null
                , null, null);
        long lastSync = 0;
        if (arrSync.size() == 0) {
            lastSync = 0;
        } else {
            lastSync = arrSync.get(0).getLastSync();
        }
        return lastSync;
    }

    /**
     * Returns the row only when exactly one matches; no match and two or more matches both give
     * null.
     */
    public SyncInfo getLastSyncInfo(String tableName) {
        HashMap<String, String> distinct = new HashMap<>();
        distinct.put(Values.TABLE_SYNC_INFO_COLUMN_TABLE_NAME, tableName);
        ArrayList<SyncInfo> arrSync = select(null, distinct, null
                , null, null);
        SyncInfo lastSyncInfo = null;
        if (arrSync.size() == 1) {
            lastSyncInfo = arrSync.get(0);
        }
        return lastSyncInfo;
    }

    /**
     * Leaves out the data id, so SQLite assigns it through AUTOINCREMENT on insert and updates
     * keep the existing id.
     */
    private ContentValues getContentValues(SyncInfo syncInfo) {
        ContentValues dataBase_content = new ContentValues();
        dataBase_content.put(Values.TABLE_SYNC_INFO_COLUMN_TABLE_NAME,
                syncInfo.getTableName());
        dataBase_content.put(Values.TABLE_SYNC_INFO_COLUMN_LAST_SYNC,
                syncInfo.getLastSync());
        return dataBase_content;
    }

    /**
     * True only when the sync table exists and attributes_master has a non-zero last sync. The
     * existence check comes first, so asking never creates the table as a side effect.
     */
    public static boolean isPublicDataAvailable() {
        boolean bool = false;
        if (isTableExist()) {
            if (getInstance().getLastSyncDate("attributes_master") == 0) {
                bool = false;
            } else {
                bool = true;
            }
        }
        return bool;
    }

    /**
     * Same rule as isPublicDataAvailable, but both attributes_master and village_master need a
     * non-zero last sync; for example, values 5000 and 0 give false.
     */
    public static boolean isDataAvailable() {
        boolean bool = false;
        if (isTableExist()) {
            long attributeMasterLastSync = getInstance().getLastSyncDate("attributes_master");
            long villageMasterLastSync = getInstance().getLastSyncDate("village_master");
            if (attributeMasterLastSync == 0 || villageMasterLastSync == 0) {
                bool = false;
            } else {
                bool = true;
            }
        }
        return bool;
    }

    public static class Values {
        /**
         * Refers to constants declared below through the Values. prefix, which Java allows; since
         * they are compile-time constant strings, their text is inlined rather than read as null.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + Values.TABLE_NAME
                + "("
                + Values.TABLE_SYNC_INFO_COLUMN_DATA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

                + Values.TABLE_SYNC_INFO_COLUMN_TABLE_NAME + " TEXT, "
                + Values.TABLE_SYNC_INFO_COLUMN_LAST_SYNC + " INTEGER)";

        public static final String TABLE_SYNC_INFO_COLUMN_DATA_ID = "table_sync_id";
        public static final String TABLE_NAME = "table_sync_info";
        public static final String TABLE_SYNC_INFO_COLUMN_TABLE_NAME = "table_name";
        public static final String TABLE_SYNC_INFO_COLUMN_LAST_SYNC = "last_sync";
    }


}
