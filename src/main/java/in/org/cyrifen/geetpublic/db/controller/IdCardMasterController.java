/*
 * Keeps the idcard_master SQLite table in step with IdCardMaster objects through ZDatabase, in the
 * same pattern as HHMasterController. getInstance lazily creates the singleton; when the table is
 * missing, it creates the table and resets its SyncInfo entry to last sync 0. Unlike hh_master,
 * the primary key id is supplied by the caller rather than generated, so insertOrUpdate matches
 * incoming rows on id directly and either inserts or overwrites the single row with that key. The
 * select overloads map query results back to IdCardMaster lists.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.IdCardMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class IdCardMasterController implements Syncable {

    /**
     * Replaced with a new object whenever getInstance finds the table missing.
     */
    private static IdCardMasterController mInstance;

    private IdCardMasterController() {
    }

    public static IdCardMasterController getInstance() {
        // Checked on every call, so a dropped table is recreated, empty, on the next access.
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpIdCardMaster();
        }
        return mInstance;
    }

    private static void setUpIdCardMaster() {
        mInstance = new IdCardMasterController();

        // Runs only when the table is absent, because createNewTable drops the table first and
        // would discard existing rows.
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * id is written explicitly and is the INTEGER PRIMARY KEY, so inserting an id that already
     * exists violates that key; insertOrUpdate checks for the id before choosing this path.
     */
    public long insert(IdCardMaster id_card_master) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_ID, id_card_master.getId());
        contentValues.put(Values.COLUMN_NAME, id_card_master.getName());
        contentValues.put(Values.COLUMN_START_DATE, id_card_master.getStartDate());
        contentValues.put(Values.COLUMN_END_DATE, id_card_master.getEndDate());
        contentValues.put(Values.COLUMN_CREATE_BY, id_card_master.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, id_card_master.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, id_card_master.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, id_card_master.getUpdateDate());
        contentValues.put(Values.COLUMN_VAL_LENGTH, id_card_master.getValLength());
        contentValues.put(Values.COLUMN_FOR_HH, id_card_master.getForHH());
        contentValues.put(Values.COLUMN_FOR_IND, id_card_master.getForInd());
        contentValues.put("sync_type", id_card_master.getSyncType());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * Overwrites every column, id included, on rows matching condition. When called from
     * insertOrUpdate, the id written equals the id in the condition, so the key does not change.
     */
    public int update(IdCardMaster id_card_master, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_ID, id_card_master.getId());
        contentValues.put(Values.COLUMN_NAME, id_card_master.getName());
        contentValues.put(Values.COLUMN_START_DATE, id_card_master.getStartDate());
        contentValues.put(Values.COLUMN_END_DATE, id_card_master.getEndDate());
        contentValues.put(Values.COLUMN_CREATE_BY, id_card_master.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, id_card_master.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, id_card_master.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, id_card_master.getUpdateDate());
        contentValues.put(Values.COLUMN_VAL_LENGTH, id_card_master.getValLength());
        contentValues.put(Values.COLUMN_FOR_HH, id_card_master.getForHH());
        contentValues.put(Values.COLUMN_FOR_IND, id_card_master.getForInd());
        contentValues.put("sync_type", id_card_master.getSyncType());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    public int deleteIdCardMaster(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Each column is read by name, so a non-null columns projection must contain all twelve. An
     * empty result gives an empty list, and the cursor is closed before returning. id is read with
     * getInt, so it is narrowed to int.
     */
    public ArrayList<IdCardMaster> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String order) {
        ArrayList<IdCardMaster> id_card_masters = new ArrayList<>();

        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, order);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            IdCardMaster id_card_master = new IdCardMaster();
            id_card_master.setId(res.getInt(res.getColumnIndex(Values.COLUMN_ID)));
            id_card_master.setName(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
            id_card_master.setStartDate(res.getString(res.getColumnIndex(Values.COLUMN_START_DATE)));
            id_card_master.setEndDate(res.getString(res.getColumnIndex(Values.COLUMN_END_DATE)));
            id_card_master.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            id_card_master.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            id_card_master.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            id_card_master.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            id_card_master.setValLength(res.getInt(res.getColumnIndex(Values.COLUMN_VAL_LENGTH)));
            id_card_master.setForHH(res.getInt(res.getColumnIndex(Values.COLUMN_FOR_HH)));
            id_card_master.setForInd(res.getInt(res.getColumnIndex(Values.COLUMN_FOR_IND)));
            id_card_master.setSyncType(res.getInt(res.getColumnIndex("sync_type")));

            id_card_masters.add(id_card_master);
            res.moveToNext();
        }
        res.close();

        return id_card_masters;
    }

    public ArrayList<IdCardMaster> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    public ArrayList<IdCardMaster> select() {
        return select(null, null, null, null, null);
    }

    /**
     * Upsert keyed on id: since id is the primary key, at most one row matches, so this either
     * inserts one row or overwrites that one.
     */
    public void insertOrUpdate(IdCardMaster server_sync_table, long last_sync) {
        HashMap<String, String> conditionForIdCard = new HashMap<>();
        conditionForIdCard.put(Values.COLUMN_ID, String.valueOf(server_sync_table.getId()));

        ArrayList<IdCardMaster> idCardMasters = select(conditionForIdCard);
        if (idCardMasters.size() <= 0) {
            insert(server_sync_table);
        } else {
            update(server_sync_table, conditionForIdCard);
        }
    }

    /**
     * Dropping first means any existing idcard_master rows are lost; the table's SyncInfo entry is
     * then set to last sync 0 through SyncController.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        String create_id_card_master_table = Values.CREATE_TABLE;
        ZDatabase.createTable(create_id_card_master_table);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0L);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    public static class Values {

        public static final String TABLE_NAME = "idcard_master";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_START_DATE = "start_date";
        public static final String COLUMN_END_DATE = "end_date";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";
        public static final String COLUMN_VAL_LENGTH = "val_length";
        public static final String COLUMN_FOR_HH = "for_hh";
        public static final String COLUMN_FOR_IND = "for_ind";

        /**
         * id has no AUTOINCREMENT and always comes from the inserted object. sync_type has no
         * constant and is spelled out in insert, update and select.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + Values.TABLE_NAME + "(" + Values.COLUMN_ID + " INTEGER PRIMARY KEY" +
                ", " + Values.COLUMN_NAME + " TEXT" +
                ", " + Values.COLUMN_START_DATE + " TEXT" +
                ", " + Values.COLUMN_END_DATE + " TEXT" +
                ", " + Values.COLUMN_CREATE_BY + " TEXT" +
                ", " + Values.COLUMN_UPDATE_BY + " TEXT" +
                ", " + Values.COLUMN_CREATE_DATE + " TEXT" +
                ", " + Values.COLUMN_UPDATE_DATE + " TEXT" +
                ", " + Values.COLUMN_VAL_LENGTH + " INTEGER" +
                ", " + Values.COLUMN_FOR_HH + " INTEGER" +
                ", " + Values.COLUMN_FOR_IND + " INTEGER" +
                ", sync_type INTEGER" +
                ") ";
    }
}
