/*
 * Stores and reads the links between subject heads and attribute fields in the
 * subject_head_attributes_relation table, turning each SubjectHeadAttributesRelation into a row
 * through ContentValues and back through a Cursor. Callers get the shared instance from
 * getInstance, which first makes sure the table exists. If it has to build the table, it also sets
 * the table's sync record back to zero through SyncController. Writes stamp a date on the passed
 * object before copying it. insertOrUpdate picks insert or update by first looking for a row with
 * the same subject and field ids, and all SQL goes through ZDatabase with conditions given as
 * column-to-value maps.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.SubjectHeadAttributesRelation;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class SubjectHeadAttributesRelationController implements Syncable {

    private static SubjectHeadAttributesRelationController mInstance;

    /**
     * The table check runs on every call, not only the first. If the table has been dropped since,
     * a new instance is built and the table recreated, with its sync info reset, before returning.
     */
    public static SubjectHeadAttributesRelationController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpSubjectHeadAttributesRelationController();
        }
        return mInstance;
    }

    public long insert(SubjectHeadAttributesRelation subjectHeadAttributesRelation) {
        // This overwrites the caller's create date, so the passed object keeps the stamped value
        // after the call. The update date is copied as it stands.
        subjectHeadAttributesRelation.setCreateDate(ZUtility.getDate());

        /*==================================
        * SubjectHeadAttributesRelation values
        * =================================*/
        ContentValues contentValuesShar = new ContentValues();
        contentValuesShar.put(SubjectHeadAttributesRelationController.Values.SHAR_COLUMN_FIELD_ID, subjectHeadAttributesRelation.getFieldId());
        contentValuesShar.put(SubjectHeadAttributesRelationController.Values.SHAR_COLUMN_SUBJECT_ID, subjectHeadAttributesRelation.getSubjectId());

        contentValuesShar.put(SubjectHeadAttributesRelationController.Values.SHAR_COLUMN_CREATE_BY, subjectHeadAttributesRelation.getCreateBy());
        contentValuesShar.put(SubjectHeadAttributesRelationController.Values.SHAR_COLUMN_UPDATE_BY, subjectHeadAttributesRelation.getUpdateBy());
        contentValuesShar.put(SubjectHeadAttributesRelationController.Values.SHAR_COLUMN_CREATE_DATE, subjectHeadAttributesRelation.getCreateDate());
        contentValuesShar.put(SubjectHeadAttributesRelationController.Values.SHAR_COLUMN_UPDATE_DATE, subjectHeadAttributesRelation.getUpdateDate());
        contentValuesShar.put("sync_type", subjectHeadAttributesRelation.getSyncType());

        // The table has no primary key or unique constraint, so inserting the same subject and
        // field twice gives two rows. insertOrUpdate is the path that looks for an existing pair
        // first.
        return ZDatabase.insert(Values.TABLE_NAME, contentValuesShar);
    }

    public int update(SubjectHeadAttributesRelation subjectHeadAttributesRelation, HashMap<String, String> condition) {
        // Every column, including the create date and both ids, is written from the object. The
        // stored create date is therefore replaced by whatever the object holds.
        subjectHeadAttributesRelation.setUpdateDate(ZUtility.getDate());

        /*==================================
        * SubjectHeadAttributesRelation values
        * =================================*/
        ContentValues contentValuesShar = new ContentValues();

        contentValuesShar.put(Values.SHAR_COLUMN_FIELD_ID, subjectHeadAttributesRelation.getFieldId());
        contentValuesShar.put(Values.SHAR_COLUMN_SUBJECT_ID, subjectHeadAttributesRelation.getSubjectId());

        contentValuesShar.put(Values.SHAR_COLUMN_CREATE_BY, subjectHeadAttributesRelation.getCreateBy());
        contentValuesShar.put(Values.SHAR_COLUMN_UPDATE_BY, subjectHeadAttributesRelation.getUpdateBy());
        contentValuesShar.put(Values.SHAR_COLUMN_CREATE_DATE, subjectHeadAttributesRelation.getCreateDate());
        contentValuesShar.put(Values.SHAR_COLUMN_UPDATE_DATE, subjectHeadAttributesRelation.getUpdateDate());
        contentValuesShar.put("sync_type", subjectHeadAttributesRelation.getSyncType());

        return ZDatabase.update(Values.TABLE_NAME, contentValuesShar, condition);

    }

    public int deleteSubjectHead(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);

    }

    public ArrayList<SubjectHeadAttributesRelation> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<SubjectHeadAttributesRelation> subjectHeadAttributesRelations = new ArrayList<>();
        // Each row is read back by column name below, so any columns array given must include all
        // seven columns read here.
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // an empty list comes back.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            SubjectHeadAttributesRelation sHAR = new SubjectHeadAttributesRelation();
            sHAR.setFieldId(res.getInt(res.getColumnIndex(Values.SHAR_COLUMN_FIELD_ID)));
            sHAR.setSubjectId(res.getInt(res.getColumnIndex(Values.SHAR_COLUMN_SUBJECT_ID)));
            sHAR.setCreateBy(res.getString(res.getColumnIndex(Values.SHAR_COLUMN_CREATE_BY)));
            sHAR.setUpdateBy(res.getString(res.getColumnIndex(Values.SHAR_COLUMN_UPDATE_BY)));
            sHAR.setCreateDate(res.getString(res.getColumnIndex(Values.SHAR_COLUMN_CREATE_DATE)));
            sHAR.setUpdateDate(res.getString(res.getColumnIndex(Values.SHAR_COLUMN_UPDATE_DATE)));
            sHAR.setSyncType(res.getInt(res.getColumnIndex("sync_type")));

            subjectHeadAttributesRelations.add(sHAR);
            res.moveToNext();
        }
        res.close();

        return subjectHeadAttributesRelations;
    }

    public ArrayList<SubjectHeadAttributesRelation> selectSubjectHead(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    public ArrayList<SubjectHeadAttributesRelation> selectAllSubjectHead() {
        return select(null, null, null, null, null);

    }

    public void insertOrUpdate(SubjectHeadAttributesRelation subjectHeadAttributesRelation, long lastSync) throws ParseException {
        /*
        * Check for subjectHeadAttributesRelation already present or not
        * */
        HashMap<String, String> conditionForRelation = new HashMap<>();
        // Both ids are matched as strings. For subjectId 5 and fieldId 12 the condition is
        // {subject_id: "5", field_id: "12"}, so a row with subject 5 and field 13 does not count
        // as present.
        conditionForRelation.put(Values.SHAR_COLUMN_SUBJECT_ID, String.valueOf(subjectHeadAttributesRelation.getSubjectId()));
        conditionForRelation.put(Values.SHAR_COLUMN_FIELD_ID, String.valueOf(subjectHeadAttributesRelation.getFieldId()));

        ArrayList<SubjectHeadAttributesRelation> subjectHeadAttributesRelations = selectSubjectHead(conditionForRelation);
        // An empty result means no row exists for this pair, so a new one is inserted with a fresh
        // create date. Otherwise every row with this pair is updated through the same condition
        // map used for the lookup.
        if (subjectHeadAttributesRelations.size() <= 0) {
            insert(subjectHeadAttributesRelation);
        } else {
            update(subjectHeadAttributesRelation, conditionForRelation);
        }
    }

    private static void setUpSubjectHeadAttributesRelationController() {
        mInstance = new SubjectHeadAttributesRelationController();
        // The table is only built when it is missing, so an existing table keeps its rows;
        // createNewTable drops the table first and would wipe them.
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    private SubjectHeadAttributesRelationController() {
    }

    /**
     * Drops and recreates the table and resets its sync info.
     */
    public void createNewTable() {
        // The drop must come first. CREATE_TABLE uses IF NOT EXISTS, so without it an existing
        // table, its old columns and its rows would all be kept.
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);

        //Insert sync info
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    public static class Values {
        public static final String TABLE_NAME = "subject_head_attributes_relation";
        public static final String SHAR_COLUMN_FIELD_ID = "field_id";
        public static final String SHAR_COLUMN_SUBJECT_ID = "subject_id";
        public static final String SHAR_COLUMN_CREATE_BY = "create_by";
        public static final String SHAR_COLUMN_UPDATE_BY = "update_by";
        public static final String SHAR_COLUMN_CREATE_DATE = "create_date";
        public static final String SHAR_COLUMN_UPDATE_DATE = "update_date";
        /**
         * field_id must point to an id in attributes_master and subject_id to a bh_id in
         * subject_head. With no primary key, only the pair of ids tells rows apart.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                SHAR_COLUMN_FIELD_ID + " INTEGER NOT NULL REFERENCES attributes_master(id), " +
                SHAR_COLUMN_SUBJECT_ID + " INTEGER NOT NULL REFERENCES subject_head(bh_id), " +
                SHAR_COLUMN_CREATE_BY + " TEXT, " +
                SHAR_COLUMN_UPDATE_BY + " TEXT, " +
                SHAR_COLUMN_CREATE_DATE + " TEXT, " +
                SHAR_COLUMN_UPDATE_DATE + " TEXT, " +
                "sync_type INTEGER) ";
    }
}
