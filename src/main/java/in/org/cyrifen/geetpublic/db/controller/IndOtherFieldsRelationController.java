/*
 * Keeps per-individual values for extra attribute fields in the ind_other_fields_relation table.
 * Each row ties an individual's ind_p_id and ec_id to an attribute f_id, with a text value and a
 * sync_type. getInstance builds a singleton and, whenever the table is missing, recreates it and
 * resets its SyncInfo entry to lastSync 0. Rows are written by insert, update and insertOrUpdate
 * and read back through the condition-map select, while updateDataClientToServer only resets
 * sync_type for one individual and field.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.IndOtherFieldsRelation;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class IndOtherFieldsRelationController implements Syncable {

    /**
     * Replaced with a new instance whenever getInstance finds the table missing.
     */
    private static IndOtherFieldsRelationController mInstance = null;

    public static IndOtherFieldsRelationController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpIndOtherFieldsRelation();
        }
        return mInstance;
    }

    /**
     * Here pid is matched as ind_p_id and id as f_id; sync_type becomes 0 on every such row
     * whatever its ec_id, and all other columns are left unchanged.
     */
    public void updateDataClientToServer(long pid, long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_type", 0);

        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_IND_P_ID, Long.toString(pid));
        condition.put(Values.COLUMN_F_ID, Long.toString(id));

        ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    /**
     * Every column is written, including ind_p_id, which in this table is a required reference to
     * ind_master rather than a generated key.
     */
    public long insert(IndOtherFieldsRelation indOtherFieldsRelation) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_IND_P_ID, indOtherFieldsRelation.getIndPid());
        contentValues.put(Values.COLUMN_EC_ID, indOtherFieldsRelation.getEcId());
        contentValues.put(Values.COLUMN_VALUE, indOtherFieldsRelation.getValue());
        contentValues.put(Values.COLUMN_F_ID, indOtherFieldsRelation.getfId());
        contentValues.put(Values.COLUMN_CREATE_BY, indOtherFieldsRelation.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, indOtherFieldsRelation.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, indOtherFieldsRelation.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, indOtherFieldsRelation.getUpdateDate());
        contentValues.put("sync_type", indOtherFieldsRelation.getSyncType());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * Rewrites every column, key columns included, on all rows matching the condition map; when
     * called from insertOrUpdate the condition holds the same key values as the object, so the
     * keys stay unchanged.
     */
    public int update(IndOtherFieldsRelation indOtherFieldsRelation, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_IND_P_ID, indOtherFieldsRelation.getIndPid());
        contentValues.put(Values.COLUMN_EC_ID, indOtherFieldsRelation.getEcId());
        contentValues.put(Values.COLUMN_VALUE, indOtherFieldsRelation.getValue());
        contentValues.put(Values.COLUMN_F_ID, indOtherFieldsRelation.getfId());
        contentValues.put(Values.COLUMN_CREATE_BY, indOtherFieldsRelation.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, indOtherFieldsRelation.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, indOtherFieldsRelation.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, indOtherFieldsRelation.getUpdateDate());
        contentValues.put("sync_type", indOtherFieldsRelation.getSyncType());

        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    public int deleteIndOtherFieldsRelation(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Maps each cursor row to a new IndOtherFieldsRelation by column name, so a restricted column
     * array has to include every column read below; an empty result skips the loop and returns an
     * empty list.
     */
    public ArrayList<IndOtherFieldsRelation> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<IndOtherFieldsRelation> indOtherFieldsRelations = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            IndOtherFieldsRelation indOtherFieldsRelation = new IndOtherFieldsRelation();
            indOtherFieldsRelation.setEcId(res.getLong(res.getColumnIndex(Values.COLUMN_EC_ID)));
            indOtherFieldsRelation.setIndPid(res.getLong(res.getColumnIndex(Values.COLUMN_IND_P_ID)));
            indOtherFieldsRelation.setValue(res.getString(res.getColumnIndex(Values.COLUMN_VALUE)));
            indOtherFieldsRelation.setfId(res.getInt(res.getColumnIndex(Values.COLUMN_F_ID)));
            indOtherFieldsRelation.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            indOtherFieldsRelation.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            indOtherFieldsRelation.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            indOtherFieldsRelation.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            // sync_type has no constant in Values, so this literal must stay equal to the column
            // name in CREATE_TABLE and in updateDataClientToServer.
            indOtherFieldsRelation.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            indOtherFieldsRelations.add(indOtherFieldsRelation);
            res.moveToNext();
        }
        res.close();

        return indOtherFieldsRelations;
    }

    public ArrayList<IndOtherFieldsRelation> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    public ArrayList<IndOtherFieldsRelation> selectAllIndOtherFieldsRelations() {
        return select(null, null, null, null, null);
    }

    /**
     * Upsert keyed on ind_p_id, ec_id and f_id, so another individual's row with the same ec_id
     * and f_id is left alone. The lastSync argument is not used here.
     */
    public void insertOrUpdate(IndOtherFieldsRelation indOtherFieldsRelation, long lastSync) throws ParseException {
        HashMap<String, String> conditionForIndOtherFieldRelation = new HashMap<>();
        conditionForIndOtherFieldRelation.put(Values.COLUMN_EC_ID, Long.toString(indOtherFieldsRelation.getEcId()));
        conditionForIndOtherFieldRelation.put(Values.COLUMN_F_ID, Long.toString(indOtherFieldsRelation.getfId()));
        conditionForIndOtherFieldRelation.put(Values.COLUMN_IND_P_ID, Long.toString(indOtherFieldsRelation.getIndPid()));
        // Going through getInstance recreates the table before the lookup if it was dropped since
        // this instance was made.
        ArrayList<IndOtherFieldsRelation> indOtherFieldsRelations = getInstance().select(conditionForIndOtherFieldRelation);
        if(indOtherFieldsRelations.size() <= 0){
            insert(indOtherFieldsRelation);
        }else{
            update(indOtherFieldsRelation, conditionForIndOtherFieldRelation);
        }
    }

    /**
     * The table, and with it the sync entry, is created only when absent, so an existing table
     * keeps its rows and lastSync.
     */
    private static void setUpIndOtherFieldsRelation() {
        mInstance = new IndOtherFieldsRelationController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    private IndOtherFieldsRelationController() {
    }

    /**
     * Drops the table with all its rows before recreating it, then records lastSync 0 for it
     * through SyncController.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    public static class Values {
        public static final String TABLE_NAME = "ind_other_fields_relation";
        public static final String COLUMN_IND_P_ID = "ind_p_id";
        public static final String COLUMN_EC_ID = "ec_id";
        public static final String COLUMN_VALUE = "value";
        public static final String COLUMN_F_ID = "f_id";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";

        /**
         * The table has no primary key, so duplicate rows are held apart only by the ind_p_id,
         * ec_id and f_id check in insertOrUpdate.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ind_other_fields_relation(ind_p_id INTEGER NOT NULL REFERENCES ind_master(ind_p_id), ec_id INTEGER, value TEXT, f_id INTEGER NULL REFERENCES attributes_master(id), create_by TEXT, update_by TEXT, create_date TEXT, update_date TEXT, sync_type INTEGER) ";
    }
}
