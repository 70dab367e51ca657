/*
 * Stores government-scheme records in the local schemes_master table and maps them to and from
 * SchemesMaster objects. Callers get the one controller through getInstance, which creates the
 * table on first use, or again whenever it is found missing, and registers it with SyncController
 * at a last-sync value of 0. Writes flow from a SchemesMaster through ContentValues into
 * ZDatabase.insert or ZDatabase.update. Reads flow from a ZDatabase cursor back into new
 * SchemesMaster objects. insertOrUpdate joins the two paths by first selecting on sc_id to decide
 * which write to run.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.SchemesMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reached only through getInstance, since the constructor is private; every method works on the
 * one schemes_master table named in Values.
 */
public class SchemesMasterController implements Syncable {

    /**
     * Lazily created and shared by every caller; getInstance rebuilds it when the table is found
     * missing, so callers should not cache the controller across table drops.
     */
    private  static SchemesMasterController mInstance;

    /**
     * Column names used by the create statement, the write methods and the cursor mapping alike,
     * so renaming one here renames it in all three; sync_type has no constant and is spelled out
     * as a literal wherever it is used.
     */
    public static class Values {
        public static final String TABLE_NAME = "schemes_master";

        // Column Names
        public static final String SCHEMES_MASTER_COLUMN_SC_ID = "sc_id";
        public static final String SCHEMES_MASTER_COLUMN_NAME = "name";
        public static final String SCHEMES_MASTER_COLUMN_BH_ID = "bh_id";
        public static final String SCHEMES_MASTER_COLUMN_GR_NO = "gr_no";
        public static final String SCHEMES_MASTER_COLUMN_HH_LEVEL = "hh_level";
        public static final String SCHEMES_MASTER_COLUMN_IND_LEVEL = "ind_level";
        public static final String SCHEMES_MASTER_COLUMN_COUNTRY_LEVEL = "country_level";
        public static final String SCHEMES_MASTER_COLUMN_STATE_LEVEL = "state_level";
        public static final String SCHEMES_MASTER_COLUMN_SHORT_CODES = "short_codes";
        public static final String SCHEMES_MASTER_COLUMN_DESCRIPTION = "description";
        public static final String SCHEMES_MASTER_COLUMN_STATE_CODE = "state_code";
        public static final String SCHEMES_MASTER_COLUMN_PARENT_ID = "parent_id";
        public static final String SCHEMES_MASTER_COLUMN_START_DATE = "start_date";
        public static final String SCHEMES_MASTER_COLUMN_END_DATE = "end_date";
        public static final String SCHEMES_MASTER_COLUMN_CREATE_BY = "create_by";
        public static final String SCHEMES_MASTER_COLUMN_UPDATE_BY = "update_by";
        public static final String SCHEMES_MASTER_COLUMN_CREATE_DATE = "create_date";
        public static final String SCHEMES_MASTER_COLUMN_UPDATE_DATE = "update_date";
        public static final String SCHEMES_MASTER_COLUMN_DEPARTMENT = "department";
        public static final String SCHEMES_MASTER_COLUMN_DOCUMENT = "document";
        public static final String SCHEMES_MASTER_COLUMN_CONDITION = "condition";

        /**
         * sc_id is the integer primary key, so inserting an existing sc_id fails rather than
         * adding a second row. bh_id must point at subject_head and state_code at
         * states_master(mc), which is that table's key rather than its own state_code column.
         * SQLite checks REFERENCES only when foreign-key enforcement is switched on for the
         * connection. The four level flags are INTEGER because booleans are stored as numbers.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                SCHEMES_MASTER_COLUMN_SC_ID             + " INTEGER PRIMARY KEY , " +
                SCHEMES_MASTER_COLUMN_NAME              + " TEXT, " +
                SCHEMES_MASTER_COLUMN_BH_ID             + " INTEGER NOT NULL REFERENCES subject_head(bh_id), " +
                SCHEMES_MASTER_COLUMN_GR_NO             + " TEXT, " +
                SCHEMES_MASTER_COLUMN_HH_LEVEL          + " INTEGER, " +
                SCHEMES_MASTER_COLUMN_IND_LEVEL         + " INTEGER, " +
                SCHEMES_MASTER_COLUMN_COUNTRY_LEVEL     + " INTEGER, " +
                SCHEMES_MASTER_COLUMN_STATE_LEVEL       + " INTEGER, " +
                SCHEMES_MASTER_COLUMN_SHORT_CODES       + " TEXT, " +
                SCHEMES_MASTER_COLUMN_DESCRIPTION       + " TEXT, " +
                SCHEMES_MASTER_COLUMN_STATE_CODE        + " INTEGER NOT NULL REFERENCES states_master(mc), " +
                SCHEMES_MASTER_COLUMN_PARENT_ID         + " INTEGER, " +
                SCHEMES_MASTER_COLUMN_START_DATE        + " TEXT, " +
                SCHEMES_MASTER_COLUMN_END_DATE          + " TEXT, " +
                SCHEMES_MASTER_COLUMN_CREATE_BY         + " TEXT, " +
                SCHEMES_MASTER_COLUMN_UPDATE_BY         + " TEXT, " +
                SCHEMES_MASTER_COLUMN_CREATE_DATE       + " TEXT, " +
                SCHEMES_MASTER_COLUMN_UPDATE_DATE       + " TEXT, " +
                SCHEMES_MASTER_COLUMN_DEPARTMENT        + " TEXT, " +
                SCHEMES_MASTER_COLUMN_DOCUMENT          + " TEXT, " +
                SCHEMES_MASTER_COLUMN_CONDITION         + " TEXT, " +
                "sync_type INTEGER"                     + ") " ;
    }

    /**
     * Checks on every call that the table still exists, costing one lookup per call, and on a miss
     * rebuilds both the instance and the table before returning.
     */
    public static SchemesMasterController getInstance() {
        if( mInstance == null || !mInstance.isTableExist() ) {
            setUpSchemesMaster();
        }
        return mInstance;
    }

    /**
     * Stamps the object's create date with ZUtility.getDate before copying it, so the caller's
     * object is changed as a side effect. Every field is copied, including update_date as it
     * stands, and the result of ZDatabase.insert is returned unchanged.
     */
    public long insert( SchemesMaster schemesMaster) {
        schemesMaster.setCreateDate(ZUtility.getDate());
        ContentValues cv = new ContentValues();

        cv.put(Values.SCHEMES_MASTER_COLUMN_SC_ID, schemesMaster.getScID());
        cv.put(Values.SCHEMES_MASTER_COLUMN_NAME, schemesMaster.getName());
        cv.put(Values.SCHEMES_MASTER_COLUMN_BH_ID, schemesMaster.getBhID());
        cv.put(Values.SCHEMES_MASTER_COLUMN_GR_NO, schemesMaster.getGrNo());
        // The boolean flags go in as Java Booleans, which Android binds as the integers 1 and 0 to
        // match the INTEGER columns; select reads them back through ZUtility.getIntToBoolean.
        cv.put(Values.SCHEMES_MASTER_COLUMN_HH_LEVEL, schemesMaster.isHhLevel());
        cv.put(Values.SCHEMES_MASTER_COLUMN_IND_LEVEL, schemesMaster.isIndLevel());
        cv.put(Values.SCHEMES_MASTER_COLUMN_COUNTRY_LEVEL, schemesMaster.isCountryLevel());
        cv.put(Values.SCHEMES_MASTER_COLUMN_STATE_LEVEL, schemesMaster.isStateLevel());
        cv.put(Values.SCHEMES_MASTER_COLUMN_SHORT_CODES, schemesMaster.getShortCodes());
        cv.put(Values.SCHEMES_MASTER_COLUMN_DESCRIPTION, schemesMaster.getDescription());
        cv.put(Values.SCHEMES_MASTER_COLUMN_STATE_CODE, schemesMaster.getStateCode());
        cv.put(Values.SCHEMES_MASTER_COLUMN_PARENT_ID, schemesMaster.getParentID());
        cv.put(Values.SCHEMES_MASTER_COLUMN_START_DATE, schemesMaster.getStartDate());
        cv.put(Values.SCHEMES_MASTER_COLUMN_END_DATE, schemesMaster.getEndDate());
        cv.put(Values.SCHEMES_MASTER_COLUMN_CREATE_BY, schemesMaster.getCreateBy());
        cv.put(Values.SCHEMES_MASTER_COLUMN_UPDATE_BY, schemesMaster.getUpdateBy());
        cv.put(Values.SCHEMES_MASTER_COLUMN_CREATE_DATE, schemesMaster.getCreateDate());
        cv.put(Values.SCHEMES_MASTER_COLUMN_UPDATE_DATE, schemesMaster.getUpdateDate());
        cv.put(Values.SCHEMES_MASTER_COLUMN_DEPARTMENT, schemesMaster.getDepartment());
        cv.put(Values.SCHEMES_MASTER_COLUMN_DOCUMENT, schemesMaster.getDocument());
        cv.put(Values.SCHEMES_MASTER_COLUMN_CONDITION, schemesMaster.getCondition());
        // Stored as a plain integer whose meaning is left to the sync code that sets it.
        cv.put("sync_type", schemesMaster.getSyncType());

        return ZDatabase.insert(Values.TABLE_NAME, cv);
    }

    /**
     * Rewrites every column, not just changed ones, on the rows matched by condition, whose keys
     * are column names and whose values are strings such as "42" for sc_id 42. create_date is
     * taken from the object as given, so an object built without the stored create date overwrites
     * it with whatever it holds. Only update_date is restamped here, and the object is changed in
     * place.
     */
    public int update( SchemesMaster schemesMaster, HashMap<String, String> condition) {
        schemesMaster.setUpdateDate(ZUtility.getDate());
        ContentValues cv = new ContentValues();
        cv.put(Values.SCHEMES_MASTER_COLUMN_SC_ID, schemesMaster.getScID());
        cv.put(Values.SCHEMES_MASTER_COLUMN_NAME, schemesMaster.getName());
        cv.put(Values.SCHEMES_MASTER_COLUMN_BH_ID, schemesMaster.getBhID());
        cv.put(Values.SCHEMES_MASTER_COLUMN_GR_NO, schemesMaster.getGrNo());
        cv.put(Values.SCHEMES_MASTER_COLUMN_HH_LEVEL, schemesMaster.isHhLevel());
        cv.put(Values.SCHEMES_MASTER_COLUMN_IND_LEVEL, schemesMaster.isIndLevel());
        cv.put(Values.SCHEMES_MASTER_COLUMN_COUNTRY_LEVEL, schemesMaster.isCountryLevel());
        cv.put(Values.SCHEMES_MASTER_COLUMN_STATE_LEVEL, schemesMaster.isStateLevel());
        cv.put(Values.SCHEMES_MASTER_COLUMN_SHORT_CODES, schemesMaster.getShortCodes());
        cv.put(Values.SCHEMES_MASTER_COLUMN_DESCRIPTION, schemesMaster.getDescription());
        cv.put(Values.SCHEMES_MASTER_COLUMN_STATE_CODE, schemesMaster.getStateCode());
        cv.put(Values.SCHEMES_MASTER_COLUMN_PARENT_ID, schemesMaster.getParentID());
        cv.put(Values.SCHEMES_MASTER_COLUMN_START_DATE, schemesMaster.getStartDate());
        cv.put(Values.SCHEMES_MASTER_COLUMN_END_DATE, schemesMaster.getEndDate());
        cv.put(Values.SCHEMES_MASTER_COLUMN_CREATE_BY, schemesMaster.getCreateBy());
        cv.put(Values.SCHEMES_MASTER_COLUMN_UPDATE_BY, schemesMaster.getUpdateBy());
        cv.put(Values.SCHEMES_MASTER_COLUMN_CREATE_DATE, schemesMaster.getCreateDate());
        cv.put(Values.SCHEMES_MASTER_COLUMN_UPDATE_DATE, schemesMaster.getUpdateDate());
        cv.put(Values.SCHEMES_MASTER_COLUMN_DEPARTMENT, schemesMaster.getDepartment());
        cv.put(Values.SCHEMES_MASTER_COLUMN_DOCUMENT, schemesMaster.getDocument());
        cv.put(Values.SCHEMES_MASTER_COLUMN_CONDITION, schemesMaster.getCondition());
        cv.put("sync_type", schemesMaster.getSyncType());

        return ZDatabase.update(Values.TABLE_NAME, cv, condition);
    }

    /**
     * The mapping below looks up every column by name, so a projection passed in list must contain
     * all of them or getColumnIndex finds nothing for the missing ones. Each row becomes a fresh
     * SchemesMaster, added in cursor order, which follows orderBy when one is given.
     */
    public ArrayList<SchemesMaster> select(
            String[] list,
            HashMap<String, String> condition,
            String groupBy,
            String having,
            String orderBy) {

        ArrayList<SchemesMaster> resList = new ArrayList<SchemesMaster>();
        SchemesMaster schemesCriteria;

        Cursor res =  ZDatabase.select(Values.TABLE_NAME, list, condition, groupBy, having, orderBy);

        // On an empty cursor moveToFirst leaves it already past the end, so the loop body never
        // runs and an empty list is returned rather than null.
        for(res.moveToFirst(); !res.isAfterLast(); res.moveToNext()) {
            schemesCriteria = new SchemesMaster();
            schemesCriteria.setScID(res.getInt(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_SC_ID)));
            schemesCriteria.setName(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_NAME)));
            schemesCriteria.setBhID(res.getInt(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_BH_ID)));
            schemesCriteria.setGrNo(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_GR_NO)));
            // Reverses the 1 and 0 storage of the level flags written by insert and update.
            schemesCriteria.setHhLevel(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_HH_LEVEL))));
            schemesCriteria.setIndLevel(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_IND_LEVEL))));
            schemesCriteria.setCountryLevel(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_COUNTRY_LEVEL))));
            schemesCriteria.setStateLevel(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_STATE_LEVEL))));
            schemesCriteria.setShortCodes(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_SHORT_CODES)));
            schemesCriteria.setDescription(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_DESCRIPTION)));
            schemesCriteria.setStateCode(res.getLong(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_STATE_CODE)));
            // parent_id is declared INTEGER but read as text; SQLite converts the stored number to
            // its string form, for example 7 becomes "7".
            schemesCriteria.setParentID(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_PARENT_ID)));
            schemesCriteria.setStartDate(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_START_DATE)));
            schemesCriteria.setEndDate(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_END_DATE)));
            schemesCriteria.setCreateBy(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_CREATE_BY)));
            schemesCriteria.setUpdateBy(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_UPDATE_BY)));
            schemesCriteria.setCreateDate(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_CREATE_DATE)));
            schemesCriteria.setUpdateDate(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_UPDATE_DATE)));
            schemesCriteria.setDepartment(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_DEPARTMENT)));
            schemesCriteria.setDocument(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_DOCUMENT)));
            schemesCriteria.setCondition(res.getString(res.getColumnIndex(Values.SCHEMES_MASTER_COLUMN_CONDITION)));
            schemesCriteria.setSyncType(res.getInt(res.getColumnIndex("sync_type")));

            resList.add(schemesCriteria);
        }
        // Closed only after every row has been copied, because the built objects hold no reference
        // to the cursor.
        res.close();
        return resList;
    }

    /**
     * Shortcut with no projection, grouping or ordering, so rows come back in whatever order the
     * database returns.
     */
    public ArrayList<SchemesMaster> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    /**
     * Reads the whole table with no filter.
     */
    public ArrayList<SchemesMaster> select() {
        return select(null, null, null, null, null);
    }

    /**
     * Upsert keyed on sc_id alone: when no row has that id, for example sc_id 12 is absent, the
     * object is inserted; otherwise every row matching sc_id 12 is overwritten with it. The lookup
     * and the write are separate statements, so the choice rests on the table as it stood at the
     * moment of the select.
     */
    public void insertOrUpdate( SchemesMaster schemesMaster,long lastSync) throws ParseException {
        final HashMap<String , String> conditionForScheme = new HashMap<>();
        conditionForScheme.put(Values.SCHEMES_MASTER_COLUMN_SC_ID, String.valueOf(schemesMaster.getScID()));
        ArrayList<SchemesMaster> mScheme = select(conditionForScheme);
        if( mScheme.size() <= 0 ) {
            insert(schemesMaster);
        } else {
            update(schemesMaster, conditionForScheme);
        }
    }

    /**
     * Replaces the shared instance first, so isTableExist and createNewTable run on the new
     * object; the table is built only when it is absent.
     */
    private static void setUpSchemesMaster() {
        mInstance = new SchemesMasterController();
        if( !mInstance.isTableExist() ) {
            mInstance.createNewTable();
        }
    }

    /**
     * Private so that instances come only from setUpSchemesMaster.
     */
    private SchemesMasterController() {
        // Do nothing
    }

    /**
     * Returns the name of the first row with that sc_id, or the empty string when none matches. It
     * goes through getInstance rather than this, so a missing table is recreated empty before the
     * lookup runs.
     */
    public String getSchemeName(long scheme_id) {
        String schemeName = "";
        final HashMap<String , String> conditionForScheme = new HashMap<>();
        conditionForScheme.put(Values.SCHEMES_MASTER_COLUMN_SC_ID, Long.toString(scheme_id));
        ArrayList<SchemesMaster> mlstScheme=SchemesMasterController.getInstance().select(conditionForScheme);
        if(mlstScheme.size() > 0){
            schemeName = mlstScheme.get(0).getName();
        }
        return schemeName;
    }

    /**
     * Drops before creating, so an existing table and all its rows are discarded even though the
     * create statement says IF NOT EXISTS. It then records a last-sync value of 0 for
     * schemes_master through SyncController. That makes the sync record start from zero whenever
     * the table is rebuilt.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);

        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0);
        syncInfo.setTableName(Values.TABLE_NAME);

        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    /**
     * Asks ZDatabase directly each time rather than remembering the answer, which is what lets
     * getInstance notice a table dropped elsewhere.
     */
    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }
}
