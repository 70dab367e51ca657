/*
 * Stores per-language name and possible-values text for attributes in its own table, keyed by
 * srno, and converts between rows and AttributeMasterLangRelation objects. getInstance creates the
 * shared controller on first use and again whenever the table is missing. Creating the table drops
 * any old copy and resets this table's SyncController record to a last-sync value of 0.
 * insertOrUpdate checks for an existing srno and then calls insert or update, and the select
 * overloads walk a cursor into a list.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.AttributeMasterLangRelation;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class AttributeMasterLangRelationController implements Syncable {
    /**
     * Null until the first getInstance call; replaced by a new object whenever the table is found
     * missing.
     */
    private static AttributeMasterLangRelationController mInstance;

    public static AttributeMasterLangRelationController getInstance() {
        // Checks that the table exists on every call. If the table is missing, it is rebuilt empty
        // and its sync record is reset.
        if (mInstance == null || !mInstance.isTableExist()) {
            setupAttributeMasterLangRelation();
        }
        return mInstance;
    }

    private static void setupAttributeMasterLangRelation(){
        mInstance=new AttributeMasterLangRelationController();
        if(!mInstance.isTableExist()){
            mInstance.createNewTable();
        }
    }
    private AttributeMasterLangRelationController() {
    }

    @Override
    public void createNewTable() {
        // Dropping first discards any existing rows; the IF NOT EXISTS clause then always finds no
        // table.
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);

        // Stores a last-sync value of 0 under this table's name, so the sync state restarts
        // together with the empty table.
        final SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    public static class Values {
        public static final String TABLE_NAME = "attributes_master_lang_relation";
        /**
         * srno is the only key. f_id and l_id carry no uniqueness or reference constraint, so
         * several rows may share the same pair.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(srno INTEGER PRIMARY KEY, f_id INTEGER, l_id INTEGER, name TEXT, possible_values TEXT) ";
        public static final String COLUMN_SR_NO = "srno";
        public static final String COLUMN_F_ID = "f_id";
        public static final String COLUMN_LANGUAGE_ID = "l_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_POSSIBLE_VALUES = "possible_values";
    }

    /**
     * Upsert keyed only on srno. Two records with the same f_id and l_id but different srno
     * values, for example 10 and 11, end up as two separate rows.
     */
    public void insertOrUpdate(AttributeMasterLangRelation attributeMasterLangRelation) {
        final HashMap<String, String> conditionForLangRelation = new HashMap<>();
        conditionForLangRelation.put(Values.COLUMN_SR_NO, String.valueOf(attributeMasterLangRelation.getSr_no()));
        final ArrayList<AttributeMasterLangRelation> attributeMasterLangRelations = select(conditionForLangRelation);

        if (attributeMasterLangRelations.size() <= 0) {
            //Insert
            insert(attributeMasterLangRelation);
        } else {
            //Update
            update(attributeMasterLangRelation, conditionForLangRelation);
        }
    }

    /**
     * Writes all five columns, including the caller's srno, and returns ZDatabase.insert's result.
     */
    public long insert(AttributeMasterLangRelation attributeMasterLangRelation) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_SR_NO, attributeMasterLangRelation.getSr_no());
        contentValues.put(Values.COLUMN_F_ID, attributeMasterLangRelation.getF_id());
        contentValues.put(Values.COLUMN_LANGUAGE_ID, attributeMasterLangRelation.getL_id());
        contentValues.put(Values.COLUMN_NAME, attributeMasterLangRelation.getName());
        contentValues.put(Values.COLUMN_POSSIBLE_VALUES, attributeMasterLangRelation.getPossibleValues());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);

    }

    /**
     * Rewrites all five columns in every row matched by condition. Its result is
     * ZDatabase.update's count widened to long.
     */
    public long update(AttributeMasterLangRelation attributeMasterLangRelation, HashMap<String, String> condition) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_SR_NO, attributeMasterLangRelation.getSr_no());
        contentValues.put(Values.COLUMN_F_ID, attributeMasterLangRelation.getF_id());
        contentValues.put(Values.COLUMN_LANGUAGE_ID, attributeMasterLangRelation.getL_id());
        contentValues.put(Values.COLUMN_NAME, attributeMasterLangRelation.getName());
        contentValues.put(Values.COLUMN_POSSIBLE_VALUES, attributeMasterLangRelation.getPossibleValues());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    /**
     * Reads each row by column name, so the cursor must contain all five columns. An empty result
     * leaves the cursor after the last row, so an empty list comes back. The cursor is closed
     * before returning.
     */
    public ArrayList<AttributeMasterLangRelation> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        final ArrayList<AttributeMasterLangRelation> attributeMasterLangRelations = new ArrayList<>();
        final Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);

        res.moveToFirst();
        while (!res.isAfterLast()) {
            AttributeMasterLangRelation attributeMasterLangRelation = new AttributeMasterLangRelation();
            attributeMasterLangRelation.setSr_no(res.getLong(res.getColumnIndex(Values.COLUMN_SR_NO)));
            attributeMasterLangRelation.setF_id(res.getLong(res.getColumnIndex(Values.COLUMN_F_ID)));
            attributeMasterLangRelation.setL_id(res.getLong(res.getColumnIndex(Values.COLUMN_LANGUAGE_ID)));
            attributeMasterLangRelation.setName(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
            attributeMasterLangRelation.setPossibleValues(res.getString(res.getColumnIndex(Values.COLUMN_POSSIBLE_VALUES)));
            attributeMasterLangRelations.add(attributeMasterLangRelation);
            res.moveToNext();
        }
        res.close();

        return attributeMasterLangRelations;
    }

    /**
     * Every row in the table, in whatever order ZDatabase returns them.
     */
    public ArrayList<AttributeMasterLangRelation> select() {
        return select(null, null, null, null, null);
    }

    public ArrayList<AttributeMasterLangRelation> select(final HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }
}
