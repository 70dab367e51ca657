/*
 * Stores tehsil master records in the local tehsil_master table through the static ZDatabase
 * helpers, keyed by the mc column. getInstance lazily builds the singleton; if the table is
 * missing, createNewTable rebuilds it and registers a zero last sync for it with SyncController.
 * insert and update copy every model field into ContentValues and stamp a create or update date
 * from ZUtility.getDate. insertOrUpdate picks one of the two by checking whether a row with the
 * same mc already exists, and the select overloads turn cursor rows back into TehsilMaster
 * objects.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.db.model.TehsilMaster;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import static in.org.cyrifen.geetpublic.db.controller.TehsilMasterController.Values.*;

public class TehsilMasterController implements Syncable {
    /**
     * Shared instance; getInstance replaces it whenever it finds the instance null or the table
     * missing.
     */
    private static TehsilMasterController mInstance;



    private TehsilMasterController() {

    }

    /**
     * Checks that the table exists on every call, so a dropped tehsil_master table is rebuilt,
     * empty, the next time any caller asks for the instance.
     */
    public static TehsilMasterController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpTehsilMaster();
        }
        return mInstance;
    }

    private static void setUpTehsilMaster() {
        mInstance = new TehsilMasterController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Sets the create date on the passed model itself before copying it, so the caller's object
     * holds that date afterwards. Every column is written, including mc, so inserting an mc that
     * is already present conflicts with the primary key; insertOrUpdate avoids this by checking
     * first.
     */
    public long insert(TehsilMaster tehsilMaster) {
        tehsilMaster.setCreateDate(ZUtility.getDate());
        ContentValues dataBase_content = new ContentValues();
        dataBase_content.put(TEHSIL_MASTER_COLUMN_MC, tehsilMaster.getMc());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_STATE_CODE, tehsilMaster.getStateCode());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_DISTRICT_CODE, tehsilMaster.getDistrictCode());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_NAME, tehsilMaster.getName());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_START_DATE, tehsilMaster.getStartDate());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_END_DATE, tehsilMaster.getEndDate());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_CREATE_BY, tehsilMaster.getCreateBy());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_UPDATE_BY, tehsilMaster.getUpdateBy());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_CREATE_DATE, tehsilMaster.getCreateDate());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_UPDATE_DATE, tehsilMaster.getUpdateDate());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_GEOM, tehsilMaster.getGeomGeometry());
        dataBase_content.put(COLUMN_SYNC_TYPE, tehsilMaster.getSyncType());
        return ZDatabase.insert(TABLE_NAME
                , dataBase_content);
    }

    /**
     * Stamps the update date on the passed model, then writes all twelve columns to every row
     * matching defineColumnArguments. As a result, create_date and every other field become
     * whatever the model currently holds.
     */
    public int update(TehsilMaster tehsilMaster, HashMap<String, String> defineColumnArguments) {
        tehsilMaster.setUpdateDate(ZUtility.getDate());
        ContentValues dataBase_content = new ContentValues();
        dataBase_content.put(TEHSIL_MASTER_COLUMN_MC, tehsilMaster.getMc());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_STATE_CODE, tehsilMaster.getStateCode());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_DISTRICT_CODE, tehsilMaster.getDistrictCode());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_NAME, tehsilMaster.getName());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_START_DATE, tehsilMaster.getStartDate());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_END_DATE, tehsilMaster.getEndDate());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_CREATE_BY, tehsilMaster.getCreateBy());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_UPDATE_BY, tehsilMaster.getUpdateBy());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_CREATE_DATE, tehsilMaster.getCreateDate());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_UPDATE_DATE, tehsilMaster.getUpdateDate());
        dataBase_content.put(TEHSIL_MASTER_COLUMN_GEOM, tehsilMaster.getGeomGeometry());
        dataBase_content.put(COLUMN_SYNC_TYPE, tehsilMaster.getSyncType());
        return ZDatabase.update(TABLE_NAME
                , dataBase_content, defineColumnArguments);
    }

    /**
     * Deletes rows matching the given column conditions and leaves the sync row in SyncController
     * untouched.
     */
    public int deleteTehsilMaster(HashMap<String, String> defineColumnArguments) {
        return ZDatabase.delete(TABLE_NAME
                , defineColumnArguments);
    }

    /**
     * Maps each cursor row to a TehsilMaster. A projection passed in must include all twelve
     * columns read below, because each row reads every one of them by name. An empty cursor
     * reports isAfterLast at once, which gives an empty list.
     */
    public ArrayList<TehsilMaster> select(String[] defineColumnNames
            , HashMap<String, String> defineColumnArguments, String defineColumnGroups
            , String defineColumnHaving, String defineColumnOrder) {

        ArrayList<TehsilMaster> arr_list = new ArrayList<>();
        Cursor res = ZDatabase.select(TABLE_NAME
                , defineColumnNames, defineColumnArguments, defineColumnGroups
                , defineColumnHaving, defineColumnOrder);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            TehsilMaster tehsilMaster = new TehsilMaster();
            // mc and both codes are read as long values, matching their INTEGER columns.
            tehsilMaster.setMc(res.getLong(res.getColumnIndex(TEHSIL_MASTER_COLUMN_MC)));
            tehsilMaster.setStateCode(res.getLong(res.getColumnIndex(TEHSIL_MASTER_COLUMN_STATE_CODE)));
            tehsilMaster.setDistrictCode(res.getLong(res.getColumnIndex(TEHSIL_MASTER_COLUMN_DISTRICT_CODE)));
            tehsilMaster.setName(res.getString(res.getColumnIndex(TEHSIL_MASTER_COLUMN_NAME)));
            tehsilMaster.setStartDate(res.getString(res.getColumnIndex(TEHSIL_MASTER_COLUMN_START_DATE)));
            tehsilMaster.setEndDate(res.getString(res.getColumnIndex(TEHSIL_MASTER_COLUMN_END_DATE)));
            tehsilMaster.setCreateBy(res.getString(res.getColumnIndex(TEHSIL_MASTER_COLUMN_CREATE_BY)));
            tehsilMaster.setUpdateBy(res.getString(res.getColumnIndex(TEHSIL_MASTER_COLUMN_UPDATE_BY)));
            tehsilMaster.setCreateDate(res.getString(res.getColumnIndex(TEHSIL_MASTER_COLUMN_CREATE_DATE)));
            tehsilMaster.setUpdateDate(res.getString(res.getColumnIndex(TEHSIL_MASTER_COLUMN_UPDATE_DATE)));
            tehsilMaster.setGeomGeometry(res.getString(res.getColumnIndex(TEHSIL_MASTER_COLUMN_GEOM)));
            tehsilMaster.setSyncType(res.getInt(res.getColumnIndex(COLUMN_SYNC_TYPE)));
            arr_list.add(tehsilMaster);
            res.moveToNext();
        }
        res.close();
        return arr_list;
    }


    /**
     * Looks up the name for one mc. Since mc is the primary key, at most one row matches, and an
     * unknown code returns an empty name.
     */
    public String getTehsilName(String tehsilCode) {
        TreeMap<String, String> tehsilNameMap = new TreeMap<>();
        String[] columns = {TEHSIL_MASTER_COLUMN_NAME};
        HashMap<String, String> attr = new HashMap<>();
        attr.put(TEHSIL_MASTER_COLUMN_MC, tehsilCode);
        Cursor res = ZDatabase.select(TABLE_NAME
                , columns, attr, null, null, null);
        res.moveToFirst();
        String tehsilName = "";
        while (!res.isAfterLast()) {
            tehsilName = res.getString(res.getColumnIndex(TEHSIL_MASTER_COLUMN_NAME));
            res.moveToNext();
        }
        // The cursor is closed before returning, so every lookup releases its query.
        res.close();
        return tehsilName;
    }

    public ArrayList<TehsilMaster> select(HashMap<String, String> defineColumnArguments) {
        return select(null, defineColumnArguments, null, null, null);
    }

    public ArrayList<TehsilMaster> selectAllTehsilMasters() {
        return select(null, null, null, null, null);
    }

    /**
     * Upserts by mc: it looks the code up, inserts when it is absent and otherwise updates the row
     * with that mc. Example: a first call with mc 42 inserts the row with a fresh create date; a
     * second call with mc 42 rewrites that row and sets its update date.
     */
    public void insertOrUpdate(TehsilMaster tehsilMaster, long lastSync) {
        HashMap<String, String> attr = new HashMap<>();
        attr.put(TEHSIL_MASTER_COLUMN_MC, String.valueOf(tehsilMaster.getMc()));
        ArrayList<TehsilMaster> arrayList = select(attr);
        if (arrayList.size() <= 0) {
            insert(tehsilMaster);
        } else {
            update(tehsilMaster, attr);
        }
    }

    /**
     * Drops and recreates tehsil_master, discarding all rows, then records last sync 0 for it in
     * SyncController. Until a newer value is saved, getLastSyncDate for tehsil_master then reports
     * the table as never synced.
     */
    public void createNewTable() {
        ZDatabase.dropTable(TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0L);
        syncInfo.setTableName(TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    /**
     * Asks ZDatabase directly, so it reflects the real table even when the instance is stale.
     */
    private boolean isTableExist() {
        return ZDatabase.isTableExists(TABLE_NAME);
    }

    public static class Values {
        public static final String TABLE_NAME = "tehsil_master";
        public static final String TEHSIL_MASTER_COLUMN_MC = "mc";
        public static final String TEHSIL_MASTER_COLUMN_STATE_CODE = "state_code";
        public static final String TEHSIL_MASTER_COLUMN_DISTRICT_CODE = "district_code";
        public static final String TEHSIL_MASTER_COLUMN_NAME = "name";
        public static final String TEHSIL_MASTER_COLUMN_START_DATE = "start_date";
        public static final String TEHSIL_MASTER_COLUMN_END_DATE = "end_date";
        public static final String TEHSIL_MASTER_COLUMN_CREATE_BY= "create_by";
        public static final String TEHSIL_MASTER_COLUMN_UPDATE_BY = "update_by";
        public static final String TEHSIL_MASTER_COLUMN_CREATE_DATE = "create_date";
        public static final String TEHSIL_MASTER_COLUMN_UPDATE_DATE = "update_date";
        public static final String TEHSIL_MASTER_COLUMN_GEOM = "geom";

        /**
         * Because mc is an INTEGER PRIMARY KEY, SQLite uses it as the row id. The REFERENCES
         * clauses on the state and district codes are enforced only when foreign key support is
         * switched on for the connection, while NOT NULL is always enforced. The sync_type column
         * name comes from Syncable.
         */
        public static final String CREATE_TABLE
                = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "("
                + TEHSIL_MASTER_COLUMN_MC + " INTEGER PRIMARY KEY, "
                + TEHSIL_MASTER_COLUMN_STATE_CODE + " INTEGER NOT NULL REFERENCES states_master(mc), "
                + TEHSIL_MASTER_COLUMN_DISTRICT_CODE + " INTEGER NOT NULL REFERENCES district_master(mc), "
                + TEHSIL_MASTER_COLUMN_NAME + " TEXT, "
                + TEHSIL_MASTER_COLUMN_START_DATE + " TEXT, "
                + TEHSIL_MASTER_COLUMN_END_DATE + " TEXT, "
                + TEHSIL_MASTER_COLUMN_CREATE_BY + " TEXT, "
                + TEHSIL_MASTER_COLUMN_UPDATE_BY + " TEXT, "
                + TEHSIL_MASTER_COLUMN_CREATE_DATE + " TEXT, "
                + TEHSIL_MASTER_COLUMN_UPDATE_DATE + " TEXT, "
                + TEHSIL_MASTER_COLUMN_GEOM + " TEXT, "
                + COLUMN_SYNC_TYPE + " INTEGER) ";
    }


}
