/*
 * Reads and writes individual records in the ind_master SQLite table through ZDatabase, turning
 * cursor rows into IndMaster objects and IndMaster objects into ContentValues. getInstance is the
 * entry point: it builds the singleton and, if the table is missing, drops and recreates it and
 * registers a SyncInfo row with lastSync 0 through SyncController. Lookups such as getFirstOrNull,
 * getIndPId, getName and insertOrUpdate go through the condition-map select.
 * selectEntitlementCards instead builds its own paged SQL and fills a static list that every
 * caller shares. Both reading paths close their cursor before returning.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.IndMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IndMasterController implements Syncable {

    /**
     * Replaced by a fresh instance in getInstance whenever ind_master is found missing, not only
     * on first use.
     */
    private static IndMasterController mInstance = null;
    /**
     * Backs the page that selectEntitlementCards returns and getIndMasterSet exposes; each
     * selectEntitlementCards call clears and refills this same list, so a list a caller got
     * earlier changes under it.
     */
    private static ArrayList<IndMaster> indMasters = new ArrayList<>();

    private IndMasterController() {
    }

    /**
     * Returns the live static list rather than a copy, holding whatever page
     * selectEntitlementCards loaded last, or nothing before its first call.
     */
    public static ArrayList<IndMaster> getIndMasterSet() {
        return indMasters;
    }

    /**
     * The table is checked on every call, not only the first, so if ind_master was dropped
     * elsewhere the next call builds a new instance and recreates the table with a fresh SyncInfo
     * entry.
     */
    public static IndMasterController getInstance() {
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpIndMaster();
        }
        return mInstance;
    }

    private static void setUpIndMaster() {
        mInstance = new IndMasterController();
        // createNewTable also resets the sync bookkeeping, so it runs only when the table is
        // absent, leaving existing rows and their lastSync alone.
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * The argument is matched against ec_id, and the matching row's ind_p_id is returned; with
     * several matches the first row wins, and with none the result is 0.
     */
    public long getIndPId(long indId) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_EC_ID, Long.toString(indId));
        ArrayList<IndMaster> indMasters = select(condition);
        return indMasters.size() > 0 ? indMasters.get(0).getIndPid() : 0;
    }

    /**
     * Builds one page of at most 10 rows with raw SQL: filters are joined with OR, sorts become an
     * ORDER BY list in map iteration order, and LIMIT/OFFSET pick the page. Pages start at 1, e.g.
     * pageNo 3 gives offset (3-1)*10 = 20, so rows 21 to 30 come back.
     */
    public ArrayList<IndMaster> selectEntitlementCards(int pageNo, HashMap<String, String> filtersCondition, HashMap<String, String> sorts) {
        // Works on a copy because the All branch below clears and rewrites the map, which would
        // otherwise change the caller's filters.
        HashMap<String, String> filters = (HashMap<String, String>) filtersCondition.clone();
        int limit = 10;
        int offSet = (pageNo - 1) * limit;
        String query = "SELECT * FROM " + IndMasterController.Values.TABLE_NAME;
        String conditionForFilter = " WHERE ";
        // An All key replaces every other filter with the same text searched across six columns,
        // e.g. {All: ram} becomes ec_id, ind_p_id, hh_id, name, father_name and mother_name each
        // tested against ram and OR-ed together.
        if (filters.containsKey("All")) {
            String filterText = filters.get("All");
            filters.clear();
            filters.put(IndMasterController.Values.COLUMN_EC_ID, filterText);
            filters.put(IndMasterController.Values.COLUMN_IND_P_ID, filterText);
            filters.put(IndMasterController.Values.COLUMN_HH_ID, filterText);
            filters.put(IndMasterController.Values.COLUMN_NAME, filterText);
            filters.put(IndMasterController.Values.COLUMN_FATHER_NAME, filterText);
            filters.put(IndMasterController.Values.COLUMN_MOTHER_NAME, filterText);
        }
        for (Map.Entry<String, String> filter : filters.entrySet()) {
            // Single quotes are doubled so the search text stays inside the SQL string literal
            String filterValue = String.valueOf(filter.getValue()).replace("'", "''");
            // ind_p_id is compared exactly, so a search text of 12 matches only ind_p_id 12, while
            // the other columns use LIKE '%12%' and also match 112 or 1203.
            if (filter.getKey().equalsIgnoreCase(IndMasterController.Values.COLUMN_IND_P_ID)) {
                query += conditionForFilter + filter.getKey() + " = '" + filterValue + "' ";
            } else {
                query += conditionForFilter + filter.getKey() + " LIKE '%" + filterValue + "%' ";
            }
            // After the first filter the separator switches from WHERE to OR, so any single
            // matching column selects the row; an empty filter map adds no WHERE clause at all.
            conditionForFilter = " OR ";
        }
        String conditionForSort = " ORDER BY ";
        // Each key is a column and its value is the direction text placed right after it, e.g.
        // {name: ASC} gives ORDER BY name ASC; an empty map adds no ORDER BY.
        for (Map.Entry<String, String> sort : sorts.entrySet()) {
            query += conditionForSort + sort.getKey() + " " + sort.getValue();
            conditionForSort = " , ";
        }
        query += " LIMIT " + limit + " OFFSET " + offSet + ";";
        Log.i(ZUtility.TAG, "Query fired for Ind master : " + query);
        Cursor res = ZDatabase.query(query);
        res.moveToFirst();

        // Clearing the shared static list here makes each page replace the previous one rather
        // than append to it.
        indMasters.clear();

        // Runs exactly limit times but only adds while the cursor has rows, so a last page of 4
        // rows yields a list of 4; the IndMaster created on a pass with no row left is discarded.
        for (int i = 0; i < limit; i++) {
            IndMaster indMaster = new IndMaster();
            if (!res.isAfterLast()) {
                indMaster.setEcId(res.getLong(res.getColumnIndex(Values.COLUMN_EC_ID)));
                indMaster.setIndPid(res.getLong(res.getColumnIndex(Values.COLUMN_IND_P_ID)));
                indMaster.setBirthdate(res.getString(res.getColumnIndex(Values.COLUMN_BIRTHDATE)));
                indMaster.setTin(res.getString(res.getColumnIndex(Values.COLUMN_TIN)));
                indMaster.setName(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
                indMaster.setAddress(res.getString(res.getColumnIndex(Values.COLUMN_ADDRESS)));
                indMaster.setHhPId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
                indMaster.setHhId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_ID)));
                indMaster.setStateCode(res.getLong(res.getColumnIndex(Values.COLUMN_STATE_CODE)));
                indMaster.setDistrictCode(res.getLong(res.getColumnIndex(Values.COLUMN_DISTRICT_CODE)));
                indMaster.setTehsilCode(res.getLong(res.getColumnIndex(Values.COLUMN_TEHSIL_CODE)));
                indMaster.setVillageCode(res.getLong(res.getColumnIndex(Values.COLUMN_VILLAGE_CODE)));
                indMaster.setFatherName(res.getString(res.getColumnIndex(Values.COLUMN_FATHER_NAME)));
                indMaster.setMotherName(res.getString(res.getColumnIndex(Values.COLUMN_MOTHER_NAME)));
                indMaster.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
                indMaster.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
                indMaster.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
                indMaster.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
                // sync_type has no constant in Values, so this literal must match the column name
                // in CREATE_TABLE.
                indMaster.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
                indMasters.add(indMaster);
                res.moveToNext();
            }
        }
        res.close();
        return indMasters;
    }

    /**
     * Matches on ind_p_id, the AUTOINCREMENT primary key, so at most one row can match; null when
     * none does.
     */
    public IndMaster getFirstOrNull(long indPid) {
        HashMap<String, String> conditionForIndMaster = new HashMap<>();
        conditionForIndMaster.put(Values.COLUMN_IND_P_ID, String.valueOf(indPid));
        ArrayList<IndMaster> indMasters = select(conditionForIndMaster);
        return indMasters.size() <= 0 ? null : indMasters.get(0);
    }

    /**
     * Returns the first row of an unordered select for any condition map, or null when nothing
     * matches; which row comes first among several is left to the database.
     */
    public IndMaster getFirstOrNull(HashMap<String, String> condition) {
        ArrayList<IndMaster> indMasters = select(condition);
        return indMasters.size() <= 0 ? null : indMasters.get(0);
    }

    /**
     * Counts all rows in the table and ignores the filters used by selectEntitlementCards, so it
     * is not a filtered result count.
     */
    public int countEntitlementCard(){
        return ZDatabase.getTableRowCount(IndMasterController.Values.TABLE_NAME);
    }

    /**
     * ind_p_id is never written, so the AUTOINCREMENT primary key assigns it and any ind_p_id
     * already set on the model is ignored here.
     */
    public long insert(IndMaster indMaster) {
        ContentValues contentValues = new ContentValues();
        // An ec_id of 0 or less is left out, so the column stays NULL for such a record.
        if (indMaster.getEcId() > 0) {
            contentValues.put(Values.COLUMN_EC_ID, indMaster.getEcId());
        }
        contentValues.put(Values.COLUMN_TIN, indMaster.getTin());
        contentValues.put(Values.COLUMN_NAME, indMaster.getName());
        contentValues.put(Values.COLUMN_ADDRESS, indMaster.getAddress());
        contentValues.put(Values.COLUMN_BIRTHDATE, indMaster.getBirthdate());
        contentValues.put(Values.COLUMN_HH_P_ID, indMaster.getHhPId());
        contentValues.put(Values.COLUMN_HH_ID, indMaster.getHhId());
        contentValues.put(Values.COLUMN_STATE_CODE, indMaster.getStateCode());
        contentValues.put(Values.COLUMN_DISTRICT_CODE, indMaster.getDistrictCode());
        contentValues.put(Values.COLUMN_TEHSIL_CODE, indMaster.getTehsilCode());
        contentValues.put(Values.COLUMN_VILLAGE_CODE, indMaster.getVillageCode());
        contentValues.put(Values.COLUMN_FATHER_NAME, indMaster.getFatherName());
        contentValues.put(Values.COLUMN_MOTHER_NAME, indMaster.getMotherName());
        contentValues.put(Values.COLUMN_CREATE_BY, indMaster.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, indMaster.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, indMaster.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, indMaster.getUpdateDate());
        contentValues.put("sync_type", indMaster.getSyncType());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * Overwrites every column except ind_p_id on all rows matching the condition map with whatever
     * the model holds, ec_id included even when it is 0.
     */
    public int update(IndMaster indMaster, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(Values.COLUMN_HH_P_ID, indMaster.getHhPId());
        contentValues.put(Values.COLUMN_EC_ID, indMaster.getEcId());
        contentValues.put(Values.COLUMN_TIN, indMaster.getTin());
        contentValues.put(Values.COLUMN_HH_ID, indMaster.getHhId());
        contentValues.put(Values.COLUMN_BIRTHDATE, indMaster.getBirthdate());
        contentValues.put(Values.COLUMN_STATE_CODE, indMaster.getStateCode());
        contentValues.put(Values.COLUMN_DISTRICT_CODE, indMaster.getDistrictCode());
        contentValues.put(Values.COLUMN_TEHSIL_CODE, indMaster.getTehsilCode());
        contentValues.put(Values.COLUMN_VILLAGE_CODE, indMaster.getVillageCode());
        contentValues.put(Values.COLUMN_NAME, indMaster.getName());
        contentValues.put(Values.COLUMN_ADDRESS, indMaster.getAddress());
        contentValues.put(Values.COLUMN_FATHER_NAME, indMaster.getFatherName());
        contentValues.put(Values.COLUMN_MOTHER_NAME, indMaster.getMotherName());
        contentValues.put(Values.COLUMN_CREATE_BY, indMaster.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, indMaster.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, indMaster.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, indMaster.getUpdateDate());
        contentValues.put("sync_type", indMaster.getSyncType());

        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    public int deleteIndMaster(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Reads every cursor row into a new IndMaster, finding each column by name, so a column array
     * passed in must include every column read below; null selects them all.
     */
    public ArrayList<IndMaster> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        // A new local list, unlike the static one in selectEntitlementCards, so results from this
        // method are not changed by later calls.
        ArrayList<IndMaster> indMasters = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();

        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        while (!res.isAfterLast()) {
            IndMaster indMaster = new IndMaster();
            indMaster.setEcId(res.getLong(res.getColumnIndex(Values.COLUMN_EC_ID)));
            indMaster.setIndPid(res.getLong(res.getColumnIndex(Values.COLUMN_IND_P_ID)));
            indMaster.setTin(res.getString(res.getColumnIndex(Values.COLUMN_TIN)));
            indMaster.setBirthdate(res.getString(res.getColumnIndex(Values.COLUMN_BIRTHDATE)));
            indMaster.setName(res.getString(res.getColumnIndex(Values.COLUMN_NAME)));
            indMaster.setAddress(res.getString(res.getColumnIndex(Values.COLUMN_ADDRESS)));
            indMaster.setHhPId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
            indMaster.setHhId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_ID)));
            indMaster.setStateCode(res.getLong(res.getColumnIndex(Values.COLUMN_STATE_CODE)));
            indMaster.setDistrictCode(res.getLong(res.getColumnIndex(Values.COLUMN_DISTRICT_CODE)));
            indMaster.setTehsilCode(res.getLong(res.getColumnIndex(Values.COLUMN_TEHSIL_CODE)));
            indMaster.setVillageCode(res.getLong(res.getColumnIndex(Values.COLUMN_VILLAGE_CODE)));
            indMaster.setFatherName(res.getString(res.getColumnIndex(Values.COLUMN_FATHER_NAME)));
            indMaster.setMotherName(res.getString(res.getColumnIndex(Values.COLUMN_MOTHER_NAME)));
            indMaster.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            indMaster.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            indMaster.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            indMaster.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            indMaster.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            indMasters.add(indMaster);

            res.moveToNext();
        }
        res.close();
        return indMasters;
    }

    /**
     * Shorthand for all columns, no grouping and the database's default order.
     */
    public ArrayList<IndMaster> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    public ArrayList<IndMaster> selectAllIndMasters() {
        return select(null, null, null, null, null);
    }

    /**
     * Upsert keyed only on ec_id: when rows exist, update rewrites every one with that ec_id,
     * which can be more than one; lastSync is not used.
     */
    public void insertOrUpdate(IndMaster indMaster, long lastSync) throws ParseException {
        HashMap<String, String> conditionForIndMaster = new HashMap<>();
        conditionForIndMaster.put(Values.COLUMN_EC_ID, Long.toString(indMaster.getEcId()));
        // Going through getInstance recreates the table first if it went missing since this
        // instance was made.
        ArrayList<IndMaster> indMasters = IndMasterController.getInstance().select(conditionForIndMaster);
        if (indMasters.size() <= 0) {
            insert(indMaster);
        } else {
            update(indMaster, conditionForIndMaster);
        }
    }

    /**
     * Drops any existing ind_master with all its rows before creating it, then stores lastSync 0
     * for the table through SyncController.
     */
    public void createNewTable() {
        ZDatabase.dropTable(IndMasterController.Values.TABLE_NAME);
        ZDatabase.createTable(IndMasterController.Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    /**
     * The id is tried first as ec_id and, if nothing matches, again as ind_p_id; e.g. 57 with no
     * ec_id 57 returns the name of the row whose ind_p_id is 57, and an empty string when neither
     * exists.
     */
    public String getName(long ec_id) {
        HashMap<String, String> conditionForInd = new HashMap<>();
        conditionForInd.put(Values.COLUMN_EC_ID, String.valueOf(ec_id));
        ArrayList<IndMaster> indMasters = select(conditionForInd);
        if (indMasters.size() <= 0) {
            conditionForInd.clear();
            conditionForInd.put(Values.COLUMN_IND_P_ID, String.valueOf(ec_id));
            indMasters = select(conditionForInd);
            if (indMasters.size() <= 0) {
                return "";
            }
        }
        return indMasters.get(0).getName();
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    public static class Values {
        public static final String TABLE_NAME = "ind_master";
        public static final String COLUMN_IND_P_ID = "ind_p_id";
        public static final String COLUMN_EC_ID = "ec_id";
        public static final String COLUMN_TIN = "tin";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_HH_P_ID = "hh_p_id";
        public static final String COLUMN_HH_ID = "hh_id";
        public static final String COLUMN_STATE_CODE = "state_code";
        public static final String COLUMN_DISTRICT_CODE = "district_code";
        public static final String COLUMN_TEHSIL_CODE = "tehsil_code";
        public static final String COLUMN_VILLAGE_CODE = "village_code";
        public static final String COLUMN_FATHER_NAME = "father_name";
        public static final String COLUMN_MOTHER_NAME = "mother_name";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";
        public static final String COLUMN_BIRTHDATE = "birthdate";

        /**
         * ind_p_id is the AUTOINCREMENT key that insert leaves out; hh_p_id and the four location
         * codes are NOT NULL and reference other master tables, and sync_type is the only column
         * without a constant above.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ind_master(ind_p_id INTEGER PRIMARY KEY AUTOINCREMENT , ec_id INTEGER, tin TEXT, name TEXT, address TEXT, hh_p_id INTEGER NOT NULL REFERENCES hh_master(hh_p_id), hh_id INTEGER, state_code INTEGER NOT NULL REFERENCES states_master(mc), district_code INTEGER NOT NULL REFERENCES district_master(mc), tehsil_code INTEGER NOT NULL REFERENCES tehsil_master(mc), village_code INTEGER NOT NULL REFERENCES village_master(mc), father_name TEXT, mother_name TEXT, create_by TEXT, update_by TEXT, create_date TEXT, update_date TEXT, birthdate TEXT, sync_type INTEGER) ";

    }
}
