/*
 * Maps SchemeMasterLangRelation objects to and from rows of a local table keyed by sr_no, using
 * the ZDatabase helpers for every SQL call. getInstance keeps one shared controller. Whenever the
 * table is missing, it builds a new controller and recreates the table. It also registers a
 * SyncInfo entry for the table with lastSync 0 through SyncController. insertOrUpdate looks up the
 * sr_no first, then either inserts the full row or updates every column except sr_no. select walks
 * a cursor into a list of model objects and closes the cursor.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.SchemeMasterLangRelation;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SchemeMasterLangRelationController implements Syncable {
    /**
     * Shared instance, replaced by a new one whenever getInstance finds the table missing.
     */
    private static SchemeMasterLangRelationController mInstance = null;

    /**
     * @return instance of SchemeMasterLangRelationController
     */
    public static SchemeMasterLangRelationController getInstance() {
        // The table check runs on every call, so a table that no longer exists is rebuilt here
        // with its SyncInfo lastSync set back to 0.
        if (mInstance == null || !mInstance.isTableExist()) {
            setupSchemeMasterLangRelationController();
        }
        return mInstance;
    }

    /**
     * create instance of SchemeMasterLangRelationController
     */
    private static void setupSchemeMasterLangRelationController() {
        mInstance = new SchemeMasterLangRelationController();
        // Setup creates the table only when it is missing, so existing rows survive a new
        // instance.
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }


    public void createNewTable() {
        // The drop runs first, so a direct call to createNewTable discards all existing rows even
        // though CREATE_TABLE says IF NOT EXISTS.
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        // The new empty table gets a SyncInfo entry keyed by its table name with lastSync 0,
        // whether or not an entry existed before.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
        Log.i(ZUtility.TAG, Values.TABLE_NAME + " is created");
    }

    public boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    /**
     * select reads each column by these names, so a renamed constant must still match CREATE_TABLE
     * and the stored rows.
     */
    public static class Values {
        public static final String TABLE_NAME = "schemes_master_lang_relation";
        public static final String COLUMN_SR_NO = "sr_no";
        public static final String COLUMN_LANGUAGE_ID = "l_id";
        public static final String COLUMN_SCHEME_ID = "sc_id";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_DEPARTMENT = "department";
        public static final String COLUMN_DOCUMENT = "document";
        public static final String COLUMN_SCHEME_NAME = "name";
        /**
         * sr_no as INTEGER PRIMARY KEY aliases the rowid, so inserting an existing sr_no fails.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                "(" + COLUMN_SR_NO + " INTEGER PRIMARY KEY , " +
                COLUMN_LANGUAGE_ID + " INTEGER, " +
                COLUMN_SCHEME_ID + " INTEGER, " +
                COLUMN_DESCRIPTION + " TEXT, " +
                COLUMN_DOCUMENT + " TEXT, " +
                COLUMN_SCHEME_NAME + " TEXT, " +
                COLUMN_DEPARTMENT + " TEXT" +
                ")";
    }


    /**
     * All seven fields are written, including sr_no, so the caller chooses the key; use
     * insertOrUpdate when the row may already exist.
     */
    public long insert(SchemeMasterLangRelation schemeMasterLangRelation) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_SR_NO, schemeMasterLangRelation.getSr_no());
        contentValues.put(Values.COLUMN_LANGUAGE_ID, schemeMasterLangRelation.getLanguage_id());
        contentValues.put(Values.COLUMN_SCHEME_ID, schemeMasterLangRelation.getScheme_id());
        contentValues.put(Values.COLUMN_DESCRIPTION, schemeMasterLangRelation.getDescription());
        contentValues.put(Values.COLUMN_DEPARTMENT, schemeMasterLangRelation.getDepartment());
        contentValues.put(Values.COLUMN_DOCUMENT, schemeMasterLangRelation.getDocument());
        contentValues.put(Values.COLUMN_SCHEME_NAME, schemeMasterLangRelation.getName());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * sr_no is left out, so matched rows keep their key; whereCondition chooses the rows, for
     * example {sr_no: "5"} as built by insertOrUpdate.
     */
    public long update(SchemeMasterLangRelation schemeMasterLangRelation, HashMap<String, String> whereCondition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_LANGUAGE_ID, schemeMasterLangRelation.getLanguage_id());
        contentValues.put(Values.COLUMN_SCHEME_ID, schemeMasterLangRelation.getScheme_id());
        contentValues.put(Values.COLUMN_DESCRIPTION, schemeMasterLangRelation.getDescription());
        contentValues.put(Values.COLUMN_DEPARTMENT, schemeMasterLangRelation.getDepartment());
        contentValues.put(Values.COLUMN_DOCUMENT, schemeMasterLangRelation.getDocument());
        contentValues.put(Values.COLUMN_SCHEME_NAME, schemeMasterLangRelation.getName());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, whereCondition);
    }

    public ArrayList<SchemeMasterLangRelation> select() {
        return select(null, null, null, null, null);
    }

    public ArrayList<SchemeMasterLangRelation> select(HashMap<String, String> whereCondition) {
        return select(null, whereCondition, null, null, null);
    }

    /**
     * columns must be null or include all seven names, because each row reads every column by
     * name.
     */
    public ArrayList<SchemeMasterLangRelation> select(String[] columns, HashMap<String, String> whereCondition,
                                                      String groupBy, String having, String orderBy) {

        ArrayList<SchemeMasterLangRelation> schemeMasterLangRelations = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, whereCondition, groupBy, having, orderBy);
        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        res.moveToFirst();

        while (!res.isAfterLast()) {
            SchemeMasterLangRelation schemeMasterLangRelation = new SchemeMasterLangRelation();
            schemeMasterLangRelation.setSr_no(res.getLong(res.getColumnIndex(Values.COLUMN_SR_NO)));
            schemeMasterLangRelation.setLanguage_id(res.getLong(res.getColumnIndex(Values.COLUMN_LANGUAGE_ID)));
            schemeMasterLangRelation.setScheme_id(res.getLong(res.getColumnIndex(Values.COLUMN_SCHEME_ID)));
            schemeMasterLangRelation.setDescription(res.getString(res.getColumnIndex(Values.COLUMN_DESCRIPTION)));
            schemeMasterLangRelation.setDepartment(res.getString(res.getColumnIndex(Values.COLUMN_DEPARTMENT)));
            schemeMasterLangRelation.setDocument(res.getString(res.getColumnIndex(Values.COLUMN_DOCUMENT)));
            schemeMasterLangRelation.setName(res.getString(res.getColumnIndex(Values.COLUMN_SCHEME_NAME)));
            schemeMasterLangRelations.add(schemeMasterLangRelation);
            res.moveToNext();
        }
        // The cursor is closed only after every row has been copied into a model object.
        res.close();

        return schemeMasterLangRelations;
    }

    /**
     * Example: sr_no 12 gives the condition {sr_no: "12"}; no match inserts the whole row, and a
     * match updates the other six columns where sr_no is 12.
     */
    public void insertOrUpdate(SchemeMasterLangRelation schemeMasterLangRelation) {
        ArrayList<SchemeMasterLangRelation> schemeRec;
        HashMap<String, String> conditionForLanRelation = new HashMap<>();
        conditionForLanRelation.put(Values.COLUMN_SR_NO, String.valueOf(schemeMasterLangRelation.getSr_no()));
        schemeRec = this.select(conditionForLanRelation);
        if (schemeRec.size() <= 0) {
            this.insert(schemeMasterLangRelation);
        } else {
            this.update(schemeMasterLangRelation, conditionForLanRelation);
        }
    }
}
