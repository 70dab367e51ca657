/*
 * Keeps subject head records in the subject_head table, keyed by bh_id, and converts between
 * SubjectHead objects and rows. getInstance hands out one shared instance and recreates the table
 * whenever it is missing, storing a zeroed sync record for it in SyncController. Inserts stamp a
 * create date and updates stamp an update date on the caller's object before every column is
 * copied. insertOrUpdate looks the bh_id up first to choose between them. The attribute and
 * language relation tables both refer to bh_id here.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.SubjectHead;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class SubjectHeadController implements Syncable {

    private static SubjectHeadController mInstance;

    public static SubjectHeadController getInstance() {
        // Because the table is checked on each call, a table dropped elsewhere is rebuilt empty,
        // with its last sync back at 0, the next time any caller asks for the instance.
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpSubjectHead();
        }
        return mInstance;
    }

    public long insert(SubjectHead subjectHead) {
        subjectHead.setCreateDate(ZUtility.getDate());

        /*==================================
        * SubjectHead values
        * =================================*/
        ContentValues contentValuesSh = new ContentValues();
        // Callers supply bh_id rather than having it generated. Since it is the table's INTEGER
        // PRIMARY KEY, SQLite will not accept a second row with an id already stored, which is why
        // insertOrUpdate checks first.
        contentValuesSh.put(SubjectHeadController.Values.SUBJECT_HEAD_COLUMN_BH_ID, subjectHead.getBhID());
        contentValuesSh.put(SubjectHeadController.Values.SUBJECT_HEAD_COLUMN_NAME, subjectHead.getName());
        contentValuesSh.put(SubjectHeadController.Values.SUBJECT_HEAD_COLUMN_START_DATE, subjectHead.getStartDate());
        contentValuesSh.put(SubjectHeadController.Values.SUBJECT_HEAD_COLUMN_END_DATE, subjectHead.getEndDate());
        contentValuesSh.put(SubjectHeadController.Values.SUBJECT_HEAD_COLUMN_CREATE_BY, subjectHead.getCreateBy());
        contentValuesSh.put(SubjectHeadController.Values.SUBJECT_HEAD_COLUMN_UPDATE_BY, subjectHead.getUpdateBy());
        contentValuesSh.put(SubjectHeadController.Values.SUBJECT_HEAD_COLUMN_CREATE_DATE, subjectHead.getCreateDate());
        contentValuesSh.put(SubjectHeadController.Values.SUBJECT_HEAD_COLUMN_UPDATE_DATE, subjectHead.getUpdateDate());
        contentValuesSh.put("sync_type", subjectHead.getSyncType());

        return ZDatabase.insert(Values.TABLE_NAME, contentValuesSh);
    }

    public int update(SubjectHead subjectHead, HashMap<String, String> condition) {
        subjectHead.setUpdateDate(ZUtility.getDate());

        /*==================================
        * SubjectHead values
        * =================================*/
        ContentValues contentValuesSh = new ContentValues();

        // Writing bh_id in an update means a condition on one id could move the row to another id.
        // In insertOrUpdate the condition and the new value are the same id, so the key stays put.
        contentValuesSh.put(Values.SUBJECT_HEAD_COLUMN_BH_ID, subjectHead.getBhID());
        contentValuesSh.put(Values.SUBJECT_HEAD_COLUMN_NAME, subjectHead.getName());
        contentValuesSh.put(Values.SUBJECT_HEAD_COLUMN_START_DATE, subjectHead.getStartDate());
        contentValuesSh.put(Values.SUBJECT_HEAD_COLUMN_END_DATE, subjectHead.getEndDate());
        contentValuesSh.put(Values.SUBJECT_HEAD_COLUMN_CREATE_BY, subjectHead.getCreateBy());
        contentValuesSh.put(Values.SUBJECT_HEAD_COLUMN_UPDATE_BY, subjectHead.getUpdateBy());
        contentValuesSh.put(Values.SUBJECT_HEAD_COLUMN_CREATE_DATE, subjectHead.getCreateDate());
        contentValuesSh.put(Values.SUBJECT_HEAD_COLUMN_UPDATE_DATE, subjectHead.getUpdateDate());
        contentValuesSh.put("sync_type", subjectHead.getSyncType());

        return ZDatabase.update(Values.TABLE_NAME, contentValuesSh, condition);
    }

    public int deleteSubjectHead(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);

    }

    public ArrayList<SubjectHead> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<SubjectHead> subjectHeads = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // An empty cursor starts after its last row, so the loop does not run and an empty list is
        // returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            SubjectHead subjectHead = new SubjectHead();
            subjectHead.setBhID(res.getInt(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_BH_ID)));
            subjectHead.setName(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_NAME)));
            // Start and end dates are kept as the text stored in the table; nothing here parses or
            // checks them.
            subjectHead.setStartDate(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_START_DATE)));
            subjectHead.setEndDate(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_END_DATE)));
            subjectHead.setCreateBy(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_CREATE_BY)));
            subjectHead.setUpdateBy(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_UPDATE_BY)));
            subjectHead.setCreateDate(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_CREATE_DATE)));
            subjectHead.setUpdateDate(res.getString(res.getColumnIndex(Values.SUBJECT_HEAD_COLUMN_UPDATE_DATE)));
            subjectHead.setSyncType(res.getInt(res.getColumnIndex("sync_type")));

            subjectHeads.add(subjectHead);
            res.moveToNext();
        }
        res.close();

        return subjectHeads;
    }

    public ArrayList<SubjectHead> selectSubjectHead(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    public ArrayList<SubjectHead> selectAllSubjectHead() {
        return select(null, null, null, null, null);

    }

    public void insertOrUpdate(SubjectHead subjectHead, long lastSync) throws ParseException {
        /*
     * Check for Subject head already present or not
     * */
        HashMap<String, String> conditionForSubjectHead = new HashMap<>();
        // For bhID 7 the condition is {bh_id: "7"}. As bh_id is the primary key, at most one row
        // matches, so the else branch updates just that row.
        conditionForSubjectHead.put(Values.SUBJECT_HEAD_COLUMN_BH_ID, String.valueOf(subjectHead.getBhID()));
        ArrayList<SubjectHead> subjectHeads = selectSubjectHead(conditionForSubjectHead);
        if (subjectHeads.size() <= 0) {
            insert(subjectHead);
        } else {
            update(subjectHead, conditionForSubjectHead);
        }
    }

    private static void setUpSubjectHead() {
        mInstance = new SubjectHeadController();
        // The table is created only when absent, so rows already stored survive setup.
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    private SubjectHeadController() {
    }

    /**
     * Drops and recreates the table and resets its sync info.
     */
    public void createNewTable() {
        // Dropping before creating is what makes this a reset. With IF NOT EXISTS alone, an
        // existing table and its rows would be left untouched, even though the sync record below
        // still goes back to 0.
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
        public static final String TABLE_NAME = "subject_head";
        public static final String SUBJECT_HEAD_COLUMN_BH_ID = "bh_id";
        public static final String SUBJECT_HEAD_COLUMN_NAME = "name";
        public static final String SUBJECT_HEAD_COLUMN_START_DATE = "start_date";
        public static final String SUBJECT_HEAD_COLUMN_END_DATE = "end_date";
        public static final String SUBJECT_HEAD_COLUMN_CREATE_BY = "create_by";
        public static final String SUBJECT_HEAD_COLUMN_UPDATE_BY = "update_by";
        public static final String SUBJECT_HEAD_COLUMN_CREATE_DATE = "create_date";
        public static final String SUBJECT_HEAD_COLUMN_UPDATE_DATE = "update_date";
        /**
         * INTEGER PRIMARY KEY makes bh_id the alias of SQLite's rowid, so it is unique and
         * identifies each row.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                SUBJECT_HEAD_COLUMN_BH_ID + " INTEGER PRIMARY KEY, " +
                SUBJECT_HEAD_COLUMN_NAME + " TEXT, " +
                SUBJECT_HEAD_COLUMN_START_DATE + " TEXT, " +
                SUBJECT_HEAD_COLUMN_END_DATE + " TEXT, " +
                SUBJECT_HEAD_COLUMN_CREATE_BY + " TEXT, " +
                SUBJECT_HEAD_COLUMN_UPDATE_BY + " TEXT, " +
                SUBJECT_HEAD_COLUMN_CREATE_DATE + " TEXT, " +
                SUBJECT_HEAD_COLUMN_UPDATE_DATE + " TEXT, " +
                "sync_type INTEGER) ";
    }
}
