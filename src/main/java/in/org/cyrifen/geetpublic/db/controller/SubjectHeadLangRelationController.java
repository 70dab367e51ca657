/*
 * Stores the per-language names of subject heads in subject_head_lang_relation. Each row is keyed
 * by sr_no and tied to a language and a subject head through l_id and bh_id. The class follows the
 * DBController contract: delete takes either an object or a condition map, and insertOrUpdate
 * returns either the insert result or the update count. Like the other controllers, getInstance
 * keeps one instance and rebuilds the table, with a zeroed sync record, when it is missing. Unlike
 * them, writes copy dates exactly as the object holds them, and the table has no sync_type column.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.DBController;
import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.SubjectHeadLangRelation;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectHeadLangRelationController implements Syncable, DBController<SubjectHeadLangRelation> {


    private static SubjectHeadLangRelationController mInstance;

    public static SubjectHeadLangRelationController getInstance() {
        // The table check runs on every call, so a dropped table is rebuilt empty, with its last
        // sync set to 0, before the instance is handed out.
        if (mInstance == null || !mInstance.isTableExist()) {
            setupSchemeMasterLangRelationController();
        }
        return mInstance;
    }

    private static void setupSchemeMasterLangRelationController() {
        mInstance = new SubjectHeadLangRelationController();
        // Creation only happens when the table is missing, so existing rows are kept across setup.
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }


    /**
     * The drop comes before the create so that IF NOT EXISTS in CREATE_TABLE cannot keep an old
     * table. All rows are lost, and the sync record stored under this table's name goes back to 0.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);

        //Insert sync info
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    public boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    @Override
    public long insert(SubjectHeadLangRelation subjectHeadLangRelation) {
        ContentValues contentValuesShar = new ContentValues();
        // The caller supplies sr_no rather than having it generated. A value already in the table
        // conflicts with the primary key, so insertOrUpdate looks it up first.
        contentValuesShar.put(Values.COLUMN_SR_NO, subjectHeadLangRelation.getSrNo());
        contentValuesShar.put(Values.COLUMN_LANGUAGE_ID, subjectHeadLangRelation.getLanguageId());
        contentValuesShar.put(Values.COLUMN_BH_ID, subjectHeadLangRelation.getBhId());
        contentValuesShar.put(Values.COLUMN_NAME, subjectHeadLangRelation.getName());

        contentValuesShar.put(Values.COLUMN_CREATE_BY, subjectHeadLangRelation.getCreateBy());
        contentValuesShar.put(Values.COLUMN_CREATE_DATE, subjectHeadLangRelation.getCreateDate());
        contentValuesShar.put(Values.COLUMN_UPDATE_DATE, subjectHeadLangRelation.getUpdateDate());
        contentValuesShar.put(Values.COLUMN_UPDATE_BY, subjectHeadLangRelation.getUpdateBy());

        return ZDatabase.insert(Values.TABLE_NAME, contentValuesShar);
    }

    @Override
    public long update(SubjectHeadLangRelation subjectHeadLangRelation, HashMap<String, String> condition) {
        // No dates are stamped here, so the caller's create and update dates are written as they
        // stand.
        ContentValues contentValuesShar = new ContentValues();
        contentValuesShar.put(Values.COLUMN_LANGUAGE_ID, subjectHeadLangRelation.getLanguageId());
        contentValuesShar.put(Values.COLUMN_LANGUAGE_ID, subjectHeadLangRelation.getLanguageId());
        contentValuesShar.put(Values.COLUMN_BH_ID, subjectHeadLangRelation.getBhId());
        contentValuesShar.put(Values.COLUMN_NAME, subjectHeadLangRelation.getName());

        contentValuesShar.put(Values.COLUMN_CREATE_BY, subjectHeadLangRelation.getCreateBy());
        contentValuesShar.put(Values.COLUMN_CREATE_DATE, subjectHeadLangRelation.getCreateDate());
        contentValuesShar.put(Values.COLUMN_UPDATE_DATE, subjectHeadLangRelation.getUpdateDate());
        contentValuesShar.put(Values.COLUMN_UPDATE_BY, subjectHeadLangRelation.getUpdateBy());


        return ZDatabase.update(Values.TABLE_NAME, contentValuesShar, condition);
    }

    @Override
    public int delete(SubjectHeadLangRelation data) {
        HashMap<String, String> condition = new HashMap<>();
        // Only sr_no is matched. For an object with srNo 3 the condition is {sr_no: "3"}, so at
        // most one row goes, whatever its other fields hold.
        condition.put(Values.COLUMN_SR_NO, String.valueOf(data.getSrNo()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    @Override
    public ArrayList<SubjectHeadLangRelation> select() {
        return select(null, null, null, null, null);
    }

    @Override
    public ArrayList<SubjectHeadLangRelation> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    /**
     * Both public select overloads route through this helper with null columns, so every column
     * read below is present in the result.
     */
    private ArrayList<SubjectHeadLangRelation> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<SubjectHeadLangRelation> schemeMasterLangRelations = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // An empty cursor is already after its last row here, so an empty list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            SubjectHeadLangRelation schemeMasterLangRelation = new SubjectHeadLangRelation();

            schemeMasterLangRelation.setSrNo(res.getLong(res.getColumnIndex(Values.COLUMN_SR_NO)));
            schemeMasterLangRelation.setLanguageId(res.getLong(res.getColumnIndex(Values.COLUMN_LANGUAGE_ID)));
            schemeMasterLangRelation.setBhId(res.getLong(res.getColumnIndex(Values.COLUMN_BH_ID)));
            schemeMasterLangRelation.setName(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));

            schemeMasterLangRelation.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            schemeMasterLangRelation.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            schemeMasterLangRelation.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            schemeMasterLangRelation.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));

            schemeMasterLangRelations.add(schemeMasterLangRelation);
            res.moveToNext();
        }

        res.close();
        return schemeMasterLangRelations;
    }

    @Override
    public long insertOrUpdate(SubjectHeadLangRelation subjectHeadLangRelation) {
        /*
        * Check for subjectHeadLangRelation already present or not
        * */
        HashMap<String, String> conditionForLanRelation = new HashMap<>();
        // The lookup uses sr_no alone. An object with the same sr_no but a different language or
        // bh_id updates that row instead of adding another.
        conditionForLanRelation.put(Values.COLUMN_SR_NO, String.valueOf(subjectHeadLangRelation.getSrNo()));

        ArrayList<SubjectHeadLangRelation> subjectHeadLangRelations = select(conditionForLanRelation);

        // A new row returns ZDatabase.insert's result. An existing one returns the update count,
        // which is at most 1 because sr_no is the primary key.
        if (subjectHeadLangRelations.size() <= 0) {
            return insert(subjectHeadLangRelation);
        } else {
            return update(subjectHeadLangRelation, conditionForLanRelation);
        }
    }

    public static class Values {
        public static final String TABLE_NAME = "subject_head_lang_relation";

        public static final String COLUMN_SR_NO = "sr_no";
        public static final String COLUMN_LANGUAGE_ID = "l_id";
        public static final String COLUMN_BH_ID = "bh_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";
        public static final String COLUMN_UPDATE_BY = "update_by";

        /**
         * The bh_id reference is built from SubjectHeadController.Values, so renaming that table
         * or column changes this reference too. ZUtility.CONSTRAINT is appended after each of the
         * two foreign keys.
         */
        public static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " +
                        TABLE_NAME +
                        "(" +
                        COLUMN_SR_NO + " INTEGER PRIMARY KEY , " +
                        COLUMN_LANGUAGE_ID + " INTEGER NOT NULL REFERENCES language_master(id) " + ZUtility.CONSTRAINT + " , " +
                        COLUMN_BH_ID + " INTEGER NOT NULL REFERENCES " + SubjectHeadController.Values.TABLE_NAME + "("+ SubjectHeadController.Values.SUBJECT_HEAD_COLUMN_BH_ID +") " + ZUtility.CONSTRAINT + " , " +
                        COLUMN_NAME + " TEXT, " +
                        COLUMN_CREATE_BY + " TEXT, " +
                        COLUMN_CREATE_DATE + " TEXT, " +
                        COLUMN_UPDATE_DATE + " TEXT, " +
                        COLUMN_UPDATE_BY + " TEXT" +
                        ")";
    }
}
