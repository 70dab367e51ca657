/*
 * Maintains the district table, whose rows are keyed by mc and whose state_code column the schema
 * points at states_master(mc). It converts between rows and DistrictMaster objects through the
 * ZDatabase helpers. getInstance hands out one shared controller and rebuilds both the controller
 * and the table whenever the table is missing; rebuilding drops old rows and resets this table's
 * SyncController record to a last-sync value of 0. insertOrUpdate checks for an existing mc before
 * choosing insert or update. getDistrictName reads only the name column for one code and returns
 * an empty string when nothing matches.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.DistrictMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class DistrictMasterController implements Syncable {
    /**
     * Null until the first getInstance call; replaced whenever the table is found missing.
     */
    private static DistrictMasterController mInstance;

    public static DistrictMasterController getInstance(){
        // The existence check runs on every call. A missing table leads to a new controller, a new
        // empty table and a reset sync record.
        if(mInstance == null || !mInstance.isTableExist()){
            setUpDistrictMaster();
        }
        return mInstance;
    }

    /**
     * Writes the object's fields, including its own mc, and returns ZDatabase.insert's result.
     * geom is not among the values, so new rows keep NULL there.
     */
    public long insert(DistrictMaster districtMaster) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_MC, districtMaster.getMc());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_STATE_CODE, districtMaster.getStateCode());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_NAME, districtMaster.getName());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_START_DATE, districtMaster.getStartDate());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_END_DATE, districtMaster.getEndDate());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_CREATE_BY, districtMaster.getCreateBy());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_UPDATE_BY, districtMaster.getUpdateBy());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_CREATE_DATE, districtMaster.getCreateDate());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_UPDATE_DATE, districtMaster.getUpdateDate());

        // A literal column name with no constant in Values; select reads the same literal, so both
        // must change together.
        contentValues.put("sync_type", districtMaster.getSyncType());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * Writes the same columns as insert to every row matched by condition and returns
     * ZDatabase.update's count. geom is not written, so rows keep their stored geom.
     */
    public int update(DistrictMaster districtMaster, HashMap<String, String> condition) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_MC, districtMaster.getMc());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_STATE_CODE, districtMaster.getStateCode());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_NAME, districtMaster.getName());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_START_DATE, districtMaster.getStartDate());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_END_DATE, districtMaster.getEndDate());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_CREATE_BY, districtMaster.getCreateBy());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_UPDATE_BY, districtMaster.getUpdateBy());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_CREATE_DATE, districtMaster.getCreateDate());
        contentValues.put(Values.DISTRICT_MASTER_COLUMN_UPDATE_DATE, districtMaster.getUpdateDate());

        contentValues.put("sync_type", districtMaster.getSyncType());

        return ZDatabase.update(Values.TABLE_NAME,contentValues,condition);
    }

    /**
     * Removes the rows matched by condition and returns ZDatabase.delete's result.
     */
    public int deleteDistrictMaster(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME,condition);
    }

    /**
     * Maps each row by column name, so the cursor must contain every column read below; the
     * overloads pass null for columns. geom is not read. An empty result skips the loop and
     * returns an empty list, and the cursor is closed before returning.
     */
    public ArrayList<DistrictMaster> select(String [] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {
        final ArrayList<DistrictMaster> districtMasters = new ArrayList<DistrictMaster>();
        final Cursor res = ZDatabase.select(Values.TABLE_NAME,columns,condition,groupBy,having,orderBy);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            DistrictMaster districtMaster = new DistrictMaster();
            districtMaster.setMc(res.getInt(res.getColumnIndex(Values.DISTRICT_MASTER_COLUMN_MC)));
            // mc is read with getInt but state_code with getLong, following the setter types of
            // the model.
            districtMaster.setStateCode(res.getLong(res.getColumnIndex(Values.DISTRICT_MASTER_COLUMN_STATE_CODE)));
            districtMaster.setName(res.getString(res.getColumnIndex(Values.DISTRICT_MASTER_COLUMN_NAME)));
            districtMaster.setStartDate(res.getString(res.getColumnIndex(Values.DISTRICT_MASTER_COLUMN_START_DATE)));
            districtMaster.setEndDate(res.getString(res.getColumnIndex(Values.DISTRICT_MASTER_COLUMN_END_DATE)));
            districtMaster.setCreateBy(res.getString(res.getColumnIndex(Values.DISTRICT_MASTER_COLUMN_CREATE_BY)));
            districtMaster.setUpdateBy(res.getString(res.getColumnIndex(Values.DISTRICT_MASTER_COLUMN_UPDATE_BY)));
            districtMaster.setCreateDate(res.getString(res.getColumnIndex(Values.DISTRICT_MASTER_COLUMN_CREATE_DATE)));
            districtMaster.setUpdateDate(res.getString(res.getColumnIndex(Values.DISTRICT_MASTER_COLUMN_UPDATE_DATE)));
            districtMaster.setSyncType(res.getInt(res.getColumnIndex("sync_type")));

            districtMasters.add(districtMaster);
            res.moveToNext();
        }
        res.close();

        return districtMasters;
    }

    /**
     * Looks a district up by mc, passing the code string straight into the condition map.
     */
    public String getDistrictName(String districtCode){
        new TreeMap<>();
        String[] list = new String[]{Values.DISTRICT_MASTER_COLUMN_NAME};
        HashMap<String, String> condition = new HashMap<String, String>();
        condition.put(Values.DISTRICT_MASTER_COLUMN_MC, districtCode);

        // Asks only for the name column, which is the one column read from this cursor.
        final Cursor res = ZDatabase.select(Values.TABLE_NAME,list,condition,null,null,null);
        res.moveToFirst();
        // Stays empty when no row has this mc, so callers get an empty string rather than null.
        String districtName = "";
        // mc is the primary key, so at most one row comes back. If more came back, the last name
        // read would win.
        while (!res.isAfterLast()) {
            districtName = res.getString(res.getColumnIndex(Values.DISTRICT_MASTER_COLUMN_NAME));
            res.moveToNext();
        }
        res.close();
        return districtName;
    }

    public ArrayList<DistrictMaster> selectDistrictMaster(HashMap<String, String> condition) {
        return select(null,condition,null,null,null);
    }

    public ArrayList<DistrictMaster> selectAllDistrictMasters() {
        return select(null, null,null,null,null);
    }

    /**
     * Upsert keyed on mc. For example, the first call for mc 12 inserts a row and a later call for
     * mc 12 overwrites that row's columns.
     */
    public void insertOrUpdate(DistrictMaster districtMaster) throws ParseException {

        HashMap<String, String> conditionForDistrict = new HashMap<String, String>();
        conditionForDistrict.put(Values.DISTRICT_MASTER_COLUMN_MC, String.valueOf(districtMaster.getMc()));
        ArrayList<DistrictMaster> districtMasters = selectDistrictMaster(conditionForDistrict);

        if (districtMasters.size() <= 0) {
            //Insert
            insert(districtMaster);
        } else {
            //Update
            update(districtMaster, conditionForDistrict);
        }
    }

    /**
     * Always installs a new controller, then creates the table only when it is absent.
     */
    private static void setUpDistrictMaster() {
        mInstance = new DistrictMasterController();
        if(!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    private DistrictMasterController() {
    }

    @Override
    public void createNewTable() {
        // The drop runs before the create, so existing rows are discarded even though the
        // statement says IF NOT EXISTS.
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        // Writes a last-sync value of 0 for this table name, so the sync state restarts with the
        // empty table.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    //Table
    //mc INTEGER, state_code INTEGER, name TEXT, start_date TEXT, end_date TEXT, create_by TEXT, update_by TEXT, create_date TEXT, update_date TEXT, geom TEXT, sync_type INTEGER
    public static class Values {
        public static final String TABLE_NAME = "district_master";
        /**
         * state_code is NOT NULL and references states_master(mc). Whether SQLite enforces that
         * reference depends on whether foreign-key checks are enabled for the connection.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(mc INTEGER PRIMARY KEY, "
                + "state_code INTEGER NOT NULL REFERENCES states_master(mc), "
                + "name TEXT, "
                + "start_date TEXT, "
                + "end_date TEXT, "
                + "create_by TEXT, "
                + "update_by TEXT, "
                + "create_date TEXT, "
                + "update_date TEXT, "
                + "geom TEXT, sync_type INTEGER, "
                + "FOREIGN KEY (state_code) REFERENCES states_master(mc))";
        public static final String DISTRICT_MASTER_COLUMN_CREATE_BY = "create_by";
        public static final String DISTRICT_MASTER_COLUMN_CREATE_DATE = "create_date";
        public static final String DISTRICT_MASTER_COLUMN_END_DATE = "end_date";
        public static final String DISTRICT_MASTER_COLUMN_MC = "mc";
        public static final String DISTRICT_MASTER_COLUMN_NAME = "name";
        public static final String DISTRICT_MASTER_COLUMN_STATE_CODE = "state_code";
        public static final String DISTRICT_MASTER_COLUMN_START_DATE = "start_date";
        public static final String DISTRICT_MASTER_COLUMN_UPDATE_BY = "update_by";
        public static final String DISTRICT_MASTER_COLUMN_UPDATE_DATE = "update_date";
        public static final String DISTRICT_MASTER_COLUMN_GEOM = "geom";

    }
}
