/*
 * Stores state records in the local states_master table and maps them to and from StatesMaster
 * objects. Access runs through a single lazily built controller from getInstance, which recreates
 * the table, and its SyncController entry at last-sync 0, whenever the table is missing. insert
 * and update turn a StatesMaster into ContentValues for ZDatabase. select turns a cursor back into
 * objects. insertOrUpdate picks between the two by looking up the mc key. getStateName and
 * selectStateName are lighter reads that return only names keyed or filtered by the state_code
 * column.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.StatesMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class StatesMasterController implements Syncable {

    /**
     * Shared lazily built instance, replaced by setUpStatesMaster whenever the table is found
     * missing.
     */
    private static StatesMasterController mInstance;

    public static class Values {
        public static final String TABLE_NAME = "states_master";

        //Column names
        public static final String STATES_MASTER_COLUMN_MC = "mc";
        public static final String STATES_MASTER_COLUMN_CREATE_BY = "create_by";
        public static final String STATES_MASTER_COLUMN_UPDATE_BY = "update_by";
        public static final String STATES_MASTER_COLUMN_CREATE_DATE = "create_date";
        public static final String STATES_MASTER_COLUMN_UPDATE_DATE = "update_date";
        public static final String STATES_MASTER_COLUMN_START_DATE = "start_date";
        public static final String STATES_MASTER_COLUMN_END_DATE = "end_date";
        public static final String STATES_MASTER_COLUMN_STATE_CODE = "state_code";
        public static final String STATES_MASTER_COLUMN_NAME = "name";
        public static final String STATES_MASTER_COLUMN_GEOM_GEOMETRY = "geom";

        /**
         * mc is the primary key, and schemes_master.state_code points to it. state_code is an
         * ordinary column here, so nothing in the schema keeps it unique. geom is kept as text.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                STATES_MASTER_COLUMN_MC + " INTEGER PRIMARY KEY, " +
                STATES_MASTER_COLUMN_CREATE_BY + " TEXT, " +
                STATES_MASTER_COLUMN_UPDATE_BY + " TEXT, " +
                STATES_MASTER_COLUMN_CREATE_DATE + " TEXT, " +
                STATES_MASTER_COLUMN_UPDATE_DATE + " TEXT, " +
                STATES_MASTER_COLUMN_START_DATE + " TEXT, " +
                STATES_MASTER_COLUMN_END_DATE + " TEXT, " +
                STATES_MASTER_COLUMN_STATE_CODE + " INTEGER, " +
                STATES_MASTER_COLUMN_NAME + " TEXT, " +
                STATES_MASTER_COLUMN_GEOM_GEOMETRY + " TEXT, " +
                "sync_type INTEGER" + ") ";
    }

    /**
     * Checks that the table exists on every call and rebuilds the instance and table on a miss
     * before returning.
     */
    public static  StatesMasterController getInstance() {
        if( mInstance == null || !mInstance.isTableExist()){
            setUpStatesMaster();
        }
        return mInstance;
    }

    /**
     * Stamps the create date on the caller's object, then copies every field, including mc, into
     * one new row.
     */
    public long insert(StatesMaster statesMaster){
        statesMaster.setCreateDate(ZUtility.getDate());
        ContentValues cv = new ContentValues();
        cv.put(Values.STATES_MASTER_COLUMN_MC,statesMaster.getMc());
        cv.put(Values.STATES_MASTER_COLUMN_CREATE_BY,statesMaster.getCreateBy());
        cv.put(Values.STATES_MASTER_COLUMN_UPDATE_BY,statesMaster.getUpdateBy());
        cv.put(Values.STATES_MASTER_COLUMN_CREATE_DATE,statesMaster.getCreateDate());
        cv.put(Values.STATES_MASTER_COLUMN_UPDATE_DATE,statesMaster.getUpdateDate());
        cv.put(Values.STATES_MASTER_COLUMN_START_DATE,statesMaster.getStartDate());
        cv.put(Values.STATES_MASTER_COLUMN_END_DATE,statesMaster.getEndDate());
        cv.put(Values.STATES_MASTER_COLUMN_STATE_CODE,statesMaster.getStateCode());
        cv.put(Values.STATES_MASTER_COLUMN_NAME,statesMaster.getName());
        cv.put(Values.STATES_MASTER_COLUMN_GEOM_GEOMETRY,statesMaster.getGeomGeometry());
        cv.put("sync_type", statesMaster.getSyncType());
        return ZDatabase.insert(Values.TABLE_NAME,cv);
    }

    /**
     * Overwrites every column of the rows matched by condition with the object's values. Only
     * update_date is restamped; create_date is written as the object carries it.
     */
    public int update(StatesMaster statesMaster, HashMap<String, String> condition){
        statesMaster.setUpdateDate(ZUtility.getDate());
        ContentValues cv = new ContentValues();
        cv.put(Values.STATES_MASTER_COLUMN_MC,statesMaster.getMc());
        cv.put(Values.STATES_MASTER_COLUMN_CREATE_BY,statesMaster.getCreateBy());
        cv.put(Values.STATES_MASTER_COLUMN_UPDATE_BY,statesMaster.getUpdateBy());
        cv.put(Values.STATES_MASTER_COLUMN_CREATE_DATE,statesMaster.getCreateDate());
        cv.put(Values.STATES_MASTER_COLUMN_UPDATE_DATE,statesMaster.getUpdateDate());
        cv.put(Values.STATES_MASTER_COLUMN_START_DATE,statesMaster.getStartDate());
        cv.put(Values.STATES_MASTER_COLUMN_END_DATE,statesMaster.getEndDate());
        cv.put(Values.STATES_MASTER_COLUMN_STATE_CODE,statesMaster.getStateCode());
        cv.put(Values.STATES_MASTER_COLUMN_NAME,statesMaster.getName());
        cv.put(Values.STATES_MASTER_COLUMN_GEOM_GEOMETRY,statesMaster.getGeomGeometry());
        cv.put("sync_type", statesMaster.getSyncType());
        return ZDatabase.update(Values.TABLE_NAME,cv,condition);
    }

    /**
     * Passes the column-name to string-value map straight to ZDatabase.delete and returns its
     * result.
     */
    public int deleteState(HashMap<String, String> condition){
        return ZDatabase.delete(Values.TABLE_NAME,condition);
    }

    /**
     * Filters on state_code, not on the mc key, and reads only the name column. Because the loop
     * overwrites stateName on each row, the name of the last matching row wins when several share
     * a code. With no match the empty string is returned.
     */
    public String getStateName(String stateCode){
        TreeMap<String,String> stateNameList = new TreeMap<String, String>();
        String[] list = {Values.STATES_MASTER_COLUMN_NAME};
        HashMap<String,String> condition = new HashMap<>();
        condition.put(Values.STATES_MASTER_COLUMN_STATE_CODE,stateCode);
        Cursor res = ZDatabase.select(Values.TABLE_NAME, list, condition, null , null, null);
        String stateName = "";
        for(res.moveToFirst(); !res.isAfterLast(); res.moveToNext()) {
            stateName = res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_NAME));
        }
        res.close();
        return stateName;
    }

    public HashMap<String,String> selectStateName(){
        HashMap<String,String> stateList = new HashMap<>();
        String[] list = {Values.STATES_MASTER_COLUMN_NAME,Values.STATES_MASTER_COLUMN_STATE_CODE};
        // The query sorts by name, but the rows go into a HashMap keyed by state_code, so callers
        // get no order back. A later row with the same state_code replaces an earlier one. Both
        // key and value are read as strings, so a code of 27 becomes the key "27".
        Cursor res = ZDatabase.select(Values.TABLE_NAME, list, null, null, null, Values.STATES_MASTER_COLUMN_NAME + " ASC");

        for(res.moveToFirst(); !res.isAfterLast(); res.moveToNext()) {
            stateList.put(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_STATE_CODE)),res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_NAME)));
        }
        res.close();
        return stateList;
    }

    /**
     * Reads every column by name into a new StatesMaster per row, so a non-null projection must
     * include them all. An empty result gives an empty list.
     */
    public ArrayList<StatesMaster> select(String[] list, HashMap<String, String> condition, String groupBy, String having, String orderBy){
        ArrayList<StatesMaster> statesList = new ArrayList<>();
        StatesMaster statesMaster;

        Cursor res = ZDatabase.select(Values.TABLE_NAME, list, condition, groupBy , having, orderBy);

        for(res.moveToFirst(); !res.isAfterLast(); res.moveToNext()){
            statesMaster = new StatesMaster();
            statesMaster.setMc(res.getLong(res.getColumnIndex(Values.STATES_MASTER_COLUMN_MC)));
            statesMaster.setCreateBy(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_CREATE_BY)));
            statesMaster.setUpdateBy(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_UPDATE_BY)));
            statesMaster.setCreateDate(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_CREATE_DATE)));
            statesMaster.setUpdateDate(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_UPDATE_DATE)));
            statesMaster.setStartDate(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_START_DATE)));
            statesMaster.setEndDate(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_END_DATE)));
            statesMaster.setStateCode(res.getLong(res.getColumnIndex(Values.STATES_MASTER_COLUMN_STATE_CODE)));
            statesMaster.setName(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_NAME)));
            statesMaster.setGeomGeometry(res.getString(res.getColumnIndex(Values.STATES_MASTER_COLUMN_GEOM_GEOMETRY)));
            statesMaster.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            statesList.add(statesMaster);
        }
        res.close();
        return statesList;
    }

    /**
     * Filter-only shortcut used by insertOrUpdate; no projection, grouping or ordering.
     */
    public ArrayList<StatesMaster> selectStates(HashMap<String, String> condition){
        return select(null, condition, null, null, null);
    }

    /**
     * Reads every row with no filter.
     */
    public ArrayList<StatesMaster> select(){
        return select(null, null, null, null, null);
    }

    /**
     * Upsert keyed on mc: with no row for that mc the object is inserted, otherwise the matching
     * rows are overwritten. The select and the write run as separate statements.
     */
    public void insertOrUpdate(StatesMaster statesMaster, long lastSync) throws ParseException {
        final HashMap<String , String> conditionForState = new HashMap<>();
        conditionForState.put(Values.STATES_MASTER_COLUMN_MC, String.valueOf(statesMaster.getMc()));
        ArrayList<StatesMaster> mStates = selectStates(conditionForState);
        if( mStates.size() <= 0 ) {
            insert(statesMaster);
        } else {
            update(statesMaster, conditionForState);
        }
    }

    /**
     * Assigns the new instance before checking for the table, so createNewTable runs on the
     * instance getInstance will return.
     */
    private static void setUpStatesMaster() {
        mInstance = new StatesMasterController();
        if( !mInstance.isTableExist() ) {
            mInstance.createNewTable();
        }
    }

    /**
     * Private so that instances come only from setUpStatesMaster.
     */
    private StatesMasterController() {
        // Do nothing
    }

    /**
     * Drops any existing states_master and its rows before creating it again, then records a
     * last-sync value of 0 for the table through SyncController.
     */
    public void createNewTable(){
        ZDatabase.dropTable(Values.TABLE_NAME);

        ZDatabase.createTable(Values.CREATE_TABLE);

        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    /**
     * Checks the database each time instead of caching, so a table dropped elsewhere is noticed on
     * the next getInstance.
     */
    private boolean isTableExist(){
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }
}
