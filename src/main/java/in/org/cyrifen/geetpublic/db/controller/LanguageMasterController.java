/*
 * Keeps a local SQLite table of language records in step with model objects, using ZDatabase for
 * all table, insert, update, delete and query work. getInstance builds the controller lazily and
 * creates the table whenever it is missing, so callers never touch a controller without its table.
 * Creating the table also registers it with SyncController at a last-sync value of 0. Writes go
 * through insertOrUpdate, which looks up the row by id before choosing insert or update, and every
 * read goes through one private cursor-mapping select.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.geetpublic.db.DBController;
import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.LanguageMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both Syncable and DBController, so the sync code and generic table code can drive
 * this table through the shared create, write and select methods.
 */
public class LanguageMasterController implements Syncable, DBController<LanguageMaster> {

    /**
     * Table and column names shared by the schema, the ContentValues writers and the cursor
     * reader; renaming a column here changes all three at once.
     */
    public static class Values {
        public static final String TABLE_NAME = "language_master";

        public static final String COLUMN_LANGUAGE_ID = "id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_DESCRIPTION = "desc";

        public static final String COLUMN_LANGUAGE_CODE = "language_code";
        public static final String COLUMN_CREATED_BY = "created_by";
        public static final String COLUMN_MODIFIED_BY = "updated_by";
        public static final String COLUMN_DATE = "date";

        /**
         * status holds 0 or 1, written by ZUtility.getIntFromBoolean.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COLUMN_LANGUAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_NAME + " TEXT, " +
                COLUMN_DESCRIPTION + " TEXT, " +
                COLUMN_CREATED_BY + " TEXT, " +
                COLUMN_MODIFIED_BY + " TEXT, " +
                COLUMN_DATE + " TEXT, " +
                COLUMN_LANGUAGE_CODE + " TEXT, " +
                COLUMN_STATUS + " INTEGER" + // true/false
                ")";


    }

    /**
     * Shared by all callers, and reset to null by dropTable so that the next getInstance call
     * rebuilds it.
     */
    public static LanguageMasterController mInstance;
    public static LanguageMasterController getInstance() {
        // The table check runs on every call as well as the null check, so a table dropped
        // elsewhere in ZDatabase is created again before the instance is returned.
        if (mInstance == null || !mInstance.isTableExist()) {
            setupLanguageMasterController();
        }

        return mInstance;
    }

    private static void setupLanguageMasterController() {
        mInstance = new LanguageMasterController();
        // Runs createTable only for a missing table, which keeps existing rows and their sync
        // record as they are.
        if (!mInstance.isTableExist()) {
            mInstance.createTable();
        }
    }

    /**
     * this function checks if the table exists in the database
     */
    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    /**
     * Builds the schema and then writes a SyncInfo row with lastSync 0 for this table through
     * SyncController's insertOrUpdate, so any existing record for the table is overwritten.
     */
    public void createTable() {
        ZDatabase.createTable(Values.CREATE_TABLE);

        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);

        Log.i(ZUtility.TAG, "language_master's table created: " + Values.TABLE_NAME);
    }

    public void dropTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        // Clearing the singleton makes the next getInstance go through setup again, even though
        // the table check would also catch the missing table.
        mInstance = null;
    }

    @Override
    public void createNewTable() {
        // Drop comes first so the IF NOT EXISTS create builds a fresh, empty table and resets its
        // sync record to 0.
        dropTable();
        createTable();
    }

    @Override
    public long insertOrUpdate(LanguageMaster languageMaster) {
        // Match on id only; the same map is reused as the WHERE condition for update, so exactly
        // the rows found here are the rows rewritten.
        HashMap<String, String> conditionForLanguage = new HashMap<>();
        conditionForLanguage.put(Values.COLUMN_LANGUAGE_ID, Long.toString(languageMaster.getId()));
        ArrayList<LanguageMaster> languageMasters = select(conditionForLanguage);
        // An empty result, as for a new id, takes the insert path; one or more matches take the
        // update path, and its result is returned in place of a row id.
        if (languageMasters.size() <= 0) {
            return insert(languageMaster);
        } else {
            return update(languageMaster, conditionForLanguage);
        }
    }

    @Override
    public long insert(LanguageMaster languageMaster) {
        ContentValues cvHash = new ContentValues();
        // The id is written explicitly, so the model's id becomes the row key and AUTOINCREMENT
        // numbering applies only to rows inserted elsewhere without one.
        cvHash.put(Values.COLUMN_LANGUAGE_ID, languageMaster.getId());
        cvHash.put(Values.COLUMN_NAME, languageMaster.getName());
        // The boolean status is stored as an integer, and select turns it back with
        // getIntToBoolean.
        cvHash.put(Values.COLUMN_STATUS, ZUtility.getIntFromBoolean(languageMaster.isStatus()));
        cvHash.put(Values.COLUMN_DESCRIPTION, languageMaster.getDescription());
        cvHash.put(Values.COLUMN_LANGUAGE_CODE, languageMaster.getLanguageCode());
        cvHash.put(Values.COLUMN_CREATED_BY, languageMaster.getCreatedBy());
        cvHash.put(Values.COLUMN_MODIFIED_BY, languageMaster.getModifiedBy());
        cvHash.put(Values.COLUMN_DATE, languageMaster.getDate());
        return ZDatabase.insert(Values.TABLE_NAME, cvHash);
    }

    @Override
    public long update(LanguageMaster languageMaster, HashMap<String, String> condition) {
        ContentValues cvHash = new ContentValues();
        cvHash.put(Values.COLUMN_LANGUAGE_ID, languageMaster.getId());
        cvHash.put(Values.COLUMN_NAME, languageMaster.getName());
        cvHash.put(Values.COLUMN_STATUS, ZUtility.getIntFromBoolean(languageMaster.isStatus()));
        cvHash.put(Values.COLUMN_DESCRIPTION, languageMaster.getDescription());
        cvHash.put(Values.COLUMN_LANGUAGE_CODE, languageMaster.getLanguageCode());
        cvHash.put(Values.COLUMN_CREATED_BY, languageMaster.getCreatedBy());
        cvHash.put(Values.COLUMN_MODIFIED_BY, languageMaster.getModifiedBy());
        cvHash.put(Values.COLUMN_DATE, languageMaster.getDate());
        return ZDatabase.update(Values.TABLE_NAME, cvHash, condition);
    }

    @Override
    public int delete(LanguageMaster data) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_LANGUAGE_ID, String.valueOf(data.getId()));
        return delete(condition);
    }

    @Override
    public int delete(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    @Override
    public ArrayList<LanguageMaster> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    /**
     * Looks the language up by id and returns its code, or "en" when no row matches; for example,
     * id 5 with no stored row gives "en".
     */
    public String getLanguageCode(long languageId) {
        HashMap<String, String> conditionForLanguage = new HashMap<>();
        conditionForLanguage.put(Values.COLUMN_LANGUAGE_ID, String.valueOf(languageId));

        ArrayList<LanguageMaster> languageMasters = select(conditionForLanguage);
        return languageMasters.size() > 0 ? languageMasters.get(0).getLanguageCode() : "en";
    }

    @Override
    public ArrayList<LanguageMaster> select() {
        return select(null, null, null, null, null);
    }
    
    /**
     * Shared reader behind both public selects; null arguments mean all columns, no filter, no
     * grouping and no ordering.
     */
    private ArrayList<LanguageMaster> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        ArrayList<LanguageMaster> languageMasters = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // an empty list is returned.
        res.moveToFirst();

        while(res.isAfterLast() == false) {
            LanguageMaster languageMaster = new LanguageMaster();
            // Each column is looked up by name, so the mapping does not depend on column order in
            // the query.
            languageMaster.setId(res.getLong(res.getColumnIndex(Values.COLUMN_LANGUAGE_ID)));
            languageMaster.setName(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
            languageMaster.setDescription(res.getString(res.getColumnIndex(Values.COLUMN_DESCRIPTION)));
            languageMaster.setLanguageCode(res.getString(res.getColumnIndex(Values.COLUMN_LANGUAGE_CODE)));

            languageMaster.setDate(res.getString(res.getColumnIndex(Values.COLUMN_DATE)));
            languageMaster.setCreatedBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATED_BY)));
            languageMaster.setModifiedBy(res.getString(res.getColumnIndex(Values.COLUMN_MODIFIED_BY)));

            languageMaster.setStatus(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.COLUMN_STATUS))));

            languageMasters.add(languageMaster);
            res.moveToNext();
        }

        // The cursor is closed before returning, and the list holds plain model objects that do
        // not depend on it.
        res.close();
        return languageMasters;
    }
}
