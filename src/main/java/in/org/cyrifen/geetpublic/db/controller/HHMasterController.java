/*
 * Manages the hh_master SQLite table through ZDatabase. getInstance lazily builds the singleton;
 * whenever the table is missing, it recreates the table and resets its SyncInfo entry to last sync
 * 0. Rows are written from HHMaster objects by insert, update and insertOrUpdate, and read back
 * into HHMaster lists by the select overloads, which the lookup helpers wrap. Two keys coexist:
 * hh_p_id is assigned by the table's autoincrement, while hh_id is a separate column that getHHPId
 * and insertOrUpdate match on. selectHH_MasterCards builds a paged, filtered query by hand and
 * fills the static hh_masters list, which getHHMasterSet also returns.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.HHMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HHMasterController implements Syncable {

    /**
     * Replaced with a fresh object whenever getInstance finds the table gone, so a reference taken
     * before a table drop is not the one getInstance returns afterwards.
     */
    private static HHMasterController mInstance;
    /**
     * Shared result buffer: selectHH_MasterCards clears and refills this same list on every call,
     * and getHHMasterSet hands out the same object, so a caller holding it sees its contents
     * change with the next page query. Locals named hh_masters in other methods shadow it and do
     * not touch it.
     */
    private static ArrayList<HHMaster> hh_masters = new ArrayList<>();

    private HHMasterController() {
    }

    public static HHMasterController getInstance() {
        // The table check runs on every call, so a table dropped elsewhere is recreated, empty, on
        // the next access.
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpHHMaster();
        }
        return mInstance;
    }

    private static void setUpHHMaster() {
        mInstance = new HHMasterController();

        // createNewTable drops before creating, so it runs only when the table is absent; an
        // existing table keeps its rows.
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    public static ArrayList<HHMaster> getHHMasterSet() {
        return hh_masters;
    }

    /**
     * Maps an hh_id to the hh_p_id of the first matching row. It returns 0 when no row has that
     * hh_id, which cannot clash with a real key because SQLite autoincrement starts at 1.
     */
    public long getHHPId(long hh_id) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_HH_ID, Long.toString(hh_id));
        ArrayList<HHMaster> hh_masters = select(condition);
        return hh_masters.size() > 0 ? hh_masters.get(0).getHhPId() : 0L;
    }

    /**
     * hh_p_id is left out so SQLite's AUTOINCREMENT assigns it, and getHH_ID takes the value
     * returned here as the new row's hh_p_id. The sync_type column has no constant in Values,
     * hence the literal.
     */
    public long insert(HHMaster hh_master) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_ID, hh_master.getHhId());
        contentValues.put(Values.COLUMN_TIN, hh_master.getTin());
        contentValues.put(Values.COLUMN_STATE_CODE, hh_master.getStateCode());
        contentValues.put(Values.COLUMN_DISTRICT_CODE, hh_master.getDistrictCode());
        contentValues.put(Values.COLUMN_TEHSIL_CODE, hh_master.getTehsilCode());
        contentValues.put(Values.COLUMN_VILLAGE_CODE, hh_master.getVillageCode());
        contentValues.put(Values.COLUMN_CREATE_BY, hh_master.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, hh_master.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, hh_master.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, hh_master.getUpdateDate());
        contentValues.put("sync_type", hh_master.getSyncType());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * Every column except hh_p_id is overwritten on all rows matching condition with whatever
     * hh_master holds, so fields never set on it replace the stored values too. The return value
     * is ZDatabase.update's result.
     */
    public int update(HHMaster hh_master, HashMap<String, String> condition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.COLUMN_HH_ID, hh_master.getHhId());
        contentValues.put(Values.COLUMN_TIN, hh_master.getTin());
        contentValues.put(Values.COLUMN_STATE_CODE, hh_master.getStateCode());
        contentValues.put(Values.COLUMN_DISTRICT_CODE, hh_master.getDistrictCode());
        contentValues.put(Values.COLUMN_TEHSIL_CODE, hh_master.getTehsilCode());
        contentValues.put(Values.COLUMN_VILLAGE_CODE, hh_master.getVillageCode());
        contentValues.put(Values.COLUMN_CREATE_BY, hh_master.getCreateBy());
        contentValues.put(Values.COLUMN_UPDATE_BY, hh_master.getUpdateBy());
        contentValues.put(Values.COLUMN_CREATE_DATE, hh_master.getCreateDate());
        contentValues.put(Values.COLUMN_UPDATE_DATE, hh_master.getUpdateDate());
        contentValues.put("sync_type", hh_master.getSyncType());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    public int countHH_Master() {

        return ZDatabase.getTableRowCount(Values.TABLE_NAME);

    }

    public int deleteHHMaster(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * When rows already have this tin, the first one's local id is reused. Only when none has it
     * is a new row inserted, with sync_type 2.
     */
    public long getHH_ID(String tin, long stateCode, long districtCode, long tehsilCode, long villageCode) {
        long hh_p_id;
        // reuse the household already saved for this tin, otherwise create a new local one
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_TIN, tin);
        ArrayList<HHMaster> masters = select(condition);

        // When several rows share the tin, select runs with no ORDER BY, so SQLite decides which
        // row comes first.
        if (masters.size() > 0) {
            hh_p_id = masters.get(0).getHhPId();
        } else {
            // Only tin, the four location codes, create date, creator and sync_type are filled in;
            // the location codes matter because the table declares them NOT NULL.
            HHMaster master = new HHMaster();
            master.setVillageCode(villageCode);
            master.setTehsilCode(tehsilCode);
            master.setDistrictCode(districtCode);
            master.setStateCode(stateCode);
            master.setTin(tin);
            master.setCreateDate(ZUtility.getDate());
            master.setCreateBy(UserController.getUserId());
            master.setSyncType(2);

            hh_p_id = insert(master);
            master.setHhPId(hh_p_id);
        }
        return hh_p_id;

    }

    /**
     * Reads every returned row into a new HHMaster list; on an empty result moveToFirst leaves the
     * cursor after the last row, so the list comes back empty. Each column is looked up by name,
     * so a non-null columns projection must include all twelve of them. The cursor is closed
     * before returning.
     */
    public ArrayList<HHMaster> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String order) {
        ArrayList<HHMaster> hh_masters = new ArrayList<>();

        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, order);
        res.moveToFirst();

        while (!res.isAfterLast()) {
            HHMaster hh_master = new HHMaster();
            hh_master.setHhPId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
            hh_master.setHhId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_ID)));
            hh_master.setTin(res.getString(res.getColumnIndex(Values.COLUMN_TIN)));
            hh_master.setStateCode(res.getLong(res.getColumnIndex(Values.COLUMN_STATE_CODE)));
            hh_master.setDistrictCode(res.getLong(res.getColumnIndex(Values.COLUMN_DISTRICT_CODE)));
            hh_master.setTehsilCode(res.getLong(res.getColumnIndex(Values.COLUMN_TEHSIL_CODE)));
            hh_master.setVillageCode(res.getLong(res.getColumnIndex(Values.COLUMN_VILLAGE_CODE)));
            hh_master.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
            hh_master.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
            hh_master.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
            hh_master.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
            hh_master.setSyncType(res.getInt(res.getColumnIndex("sync_type")));

            hh_masters.add(hh_master);
            res.moveToNext();
        }
        res.close();
        return hh_masters;
    }

    public ArrayList<HHMaster> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    public ArrayList<HHMaster> select() {

        return select(null, null, null, null, null);

    }

    /**
     * Matches on hh_id, not hh_p_id. With no row for that hh_id, a new row is inserted and gets a
     * fresh hh_p_id; otherwise every row with that hh_id is overwritten. Going through getInstance
     * first recreates the table if it was dropped.
     */
    public void insertOrUpdate(HHMaster hh_master, long last_sync) throws ParseException {
        HashMap<String, String> conditionForHH_Master = new HashMap<>();
        conditionForHH_Master.put(HHMasterController.Values.COLUMN_HH_ID, Long.toString(hh_master.getHhId()));
        ArrayList<HHMaster> hh_masters = getInstance().select(conditionForHH_Master);
        if (hh_masters.size() <= 0) {
            insert(hh_master);
        } else {
            update(hh_master, conditionForHH_Master);
        }
    }

    /**
     * Dropping before creating means a call on an existing table discards all its rows; the
     * hh_master SyncInfo entry is then set to last sync 0 through SyncController.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        String create_hh_master_table = Values.CREATE_TABLE;
        ZDatabase.createTable(create_hh_master_table);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0L);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    /**
     * MAX always yields exactly one row, and on an empty table its value is NULL, which getInt
     * reads as 0. The key is read with getInt, so it is narrowed to int before being widened back
     * to long.
     */
    public long getMaxId() {
        long hh_p_id = 0;

        Cursor cursor = ZDatabase.query("SELECT MAX(" + Values.COLUMN_HH_P_ID + ") FROM " + Values.TABLE_NAME);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            hh_p_id = cursor.getInt(0);
        }
        cursor.close();
        return hh_p_id;
    }

    /**
     * Looks up by the local hh_p_id key and returns null when no row has it.
     */
    public HHMaster getFirstOrNull(long hh_p_id) {
        HashMap<String, String> conditionForHHMaster = new HashMap<>();
        conditionForHHMaster.put(Values.COLUMN_HH_P_ID, String.valueOf(hh_p_id));
        ArrayList<HHMaster> hhMasters = select(conditionForHHMaster);
        return hhMasters.size() <= 0 ? null : hhMasters.get(0);
    }

    public HHMaster getFirstOrNull(HashMap<String, String> conditionForHH) {
        ArrayList<HHMaster> hh_masters = select(conditionForHH);
        return hh_masters.size() <= 0 ? null : hh_masters.get(0);
    }

    /**
     * Builds one raw SQL string: WHERE terms from filters, ORDER BY terms from sortOrder, then
     * LIMIT 10 with an offset of (page_no - 1) * 10, so page 1 starts at row 0 and page 3 at row
     * 20. Filter keys, sort keys and sort directions are pasted in as given. Both maps must be
     * non-null, and an empty filters map gives no WHERE clause.
     */
    public ArrayList<HHMaster> selectHH_MasterCards(int page_no, HashMap<String, String> filtersCondition, HashMap<String, String> sortOrder) {
        // Works on a copy, so expanding the "All" key below leaves the caller's map unchanged.
        HashMap<String, String> filters = (HashMap<String, String>) filtersCondition.clone();
        int number_of_records = 10;
        int starting_index = (page_no - 1) * number_of_records;
        String query = "SELECT * FROM " + HHMasterController.Values.TABLE_NAME;
        String conditionForFilter = " WHERE ";
        // An "All" entry replaces every other filter with the same text searched in hh_id, hh_p_id
        // and tin. For "12" this yields hh_id LIKE '%12%', hh_p_id = '12' and tin LIKE '%12%',
        // joined in map order.
        if (filters.containsKey("All")) {
            String textToBeFiltered = filters.get("All");
            filters.clear();
            filters.put(HHMasterController.Values.COLUMN_HH_ID, textToBeFiltered);
            filters.put(HHMasterController.Values.COLUMN_HH_P_ID, textToBeFiltered);
            filters.put(HHMasterController.Values.COLUMN_TIN, textToBeFiltered);
        }
        for (Map.Entry<String, String> filter : filters.entrySet()) {
            // escape quotes so the filter text stays inside the SQL literal
            String value = filter.getValue() == null ? null : filter.getValue().replace("'", "''");
            // hh_p_id is matched exactly, while every other column uses a substring LIKE.
            if (filter.getKey().equalsIgnoreCase(HHMasterController.Values.COLUMN_HH_P_ID)) {
                query = query + conditionForFilter + filter.getKey() + " = '" + value + "' ";
            } else {
                query = query + conditionForFilter + filter.getKey() + " LIKE '%" + value + "%' ";
            }
            // After the first term each further filter is joined with OR, so a row matching any
            // one filter is returned.
            conditionForFilter = " OR ";
        }
        String conditionForSort = " ORDER BY ";
        // With several sort entries, their precedence follows the map's iteration order.
        for (Map.Entry<String, String> sort : sortOrder.entrySet()) {
            query = query + conditionForSort + sort.getKey() + " " + sort.getValue();
            conditionForSort = " , ";
        }
        query = query + " LIMIT " + number_of_records + " OFFSET " + starting_index + ";";
        Log.i(ZUtility.TAG, "Query fired for HHMaster : " + query);
        Cursor res = ZDatabase.query(query);
        res.moveToFirst();
        // The shared static list is reused, so results from any earlier page are discarded here.
        hh_masters.clear();
        // The loop runs ten times but adds a row only while the cursor still has one, so a short
        // last page yields fewer than ten entries.
        for (int i = 0; i < number_of_records; i++) {
            HHMaster hh_master = new HHMaster();
            if (!res.isAfterLast()) {
                hh_master.setHhId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_ID)));
                hh_master.setHhPId(res.getLong(res.getColumnIndex(Values.COLUMN_HH_P_ID)));
                hh_master.setTin(res.getString(res.getColumnIndex(Values.COLUMN_TIN)));
                hh_master.setStateCode(res.getLong(res.getColumnIndex(Values.COLUMN_STATE_CODE)));
                hh_master.setDistrictCode(res.getLong(res.getColumnIndex(Values.COLUMN_DISTRICT_CODE)));
                hh_master.setTehsilCode(res.getLong(res.getColumnIndex(Values.COLUMN_TEHSIL_CODE)));
                hh_master.setVillageCode(res.getLong(res.getColumnIndex(Values.COLUMN_VILLAGE_CODE)));
                hh_master.setCreateBy(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_BY)));
                hh_master.setUpdateBy(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_BY)));
                hh_master.setCreateDate(res.getString(res.getColumnIndex(Values.COLUMN_CREATE_DATE)));
                hh_master.setUpdateDate(res.getString(res.getColumnIndex(Values.COLUMN_UPDATE_DATE)));
                hh_master.setSyncType(res.getInt(res.getColumnIndex("sync_type")));

                hh_masters.add(hh_master);
                res.moveToNext();
            }
        }
        res.close();

        return hh_masters;
    }

    public static class Values {

        public static final String TABLE_NAME = "hh_master";
        public static final String COLUMN_HH_P_ID = "hh_p_id";
        public static final String COLUMN_HH_ID = "hh_id";
        public static final String COLUMN_TIN = "tin";
        public static final String COLUMN_STATE_CODE = "state_code";
        public static final String COLUMN_DISTRICT_CODE = "district_code";
        public static final String COLUMN_TEHSIL_CODE = "tehsil_code";
        public static final String COLUMN_VILLAGE_CODE = "village_code";
        public static final String COLUMN_CREATE_BY = "create_by";
        public static final String COLUMN_UPDATE_BY = "update_by";
        public static final String COLUMN_CREATE_DATE = "create_date";
        public static final String COLUMN_UPDATE_DATE = "update_date";

        /**
         * hh_p_id is the autoincrement key, while hh_id and tin carry no uniqueness constraint, so
         * lookups on them take the first match. The four location codes are NOT NULL and reference
         * the mc column of their master tables.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + Values.TABLE_NAME + "(" + Values.COLUMN_HH_P_ID + " INTEGER PRIMARY KEY AUTOINCREMENT " +
                ", " + Values.COLUMN_HH_ID + " INTEGER " +
                ", " + Values.COLUMN_TIN + " TEXT" +
                ", " + Values.COLUMN_STATE_CODE + " INTEGER NOT NULL REFERENCES states_master(mc)" +
                ", " + Values.COLUMN_DISTRICT_CODE + " INTEGER NOT NULL REFERENCES district_master(mc)" +
                ", " + Values.COLUMN_TEHSIL_CODE + " INTEGER NOT NULL REFERENCES tehsil_master(mc)" +
                ", " + Values.COLUMN_VILLAGE_CODE + " INTEGER NOT NULL REFERENCES village_master(mc)" +
                ", " + Values.COLUMN_CREATE_BY + " TEXT" +
                ", " + Values.COLUMN_UPDATE_BY + " TEXT" +
                ", " + Values.COLUMN_CREATE_DATE + " TEXT" +
                ", " + Values.COLUMN_UPDATE_DATE + " TEXT" +
                ", sync_type INTEGER" +
                ")";

    }
}
