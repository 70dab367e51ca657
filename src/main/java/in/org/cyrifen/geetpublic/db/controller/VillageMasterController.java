/*
 * Keeps village records in the village_master SQLite table, keyed by the mc code, and maps rows to
 * and from VillageMaster objects through the ZDatabase helpers. getInstance returns one shared
 * controller. When the table is missing, it builds a new controller and creates the table, which
 * also stores a SyncInfo with lastSync 0 for it. insertOrUpdate looks a village up by mc, then
 * calls insert, which stamps the create date, or update, which stamps the update date. select
 * copies every matching row into a list, and getVillageName reads only the name column for one mc.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.db.model.VillageMaster;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class VillageMasterController implements Syncable {
    /**
     * Private, so instances come only from setUpVillageMaster through getInstance.
     */
    private VillageMasterController() {

    }

    private static VillageMasterController mInstance;

    public static VillageMasterController getInstance() {
        // The table check runs on every call, so a dropped table is recreated empty, with its sync
        // record reset, before the controller is handed out.
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpVillageMaster();
        }

        return mInstance;
    }

    private static void setUpVillageMaster() {
        mInstance = new VillageMasterController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    @SuppressWarnings("boxing")
    public long insert(VillageMaster villageMaster) {
        // Stamps the create date on the caller's object itself, so the object passed in is changed
        // too.
        villageMaster.setCreateDate(ZUtility.getDate());
        ContentValues values = new ContentValues();
        values.put(Values.VILLAGE_MASTER_COLUMN_MC, villageMaster.getMc());
        values.put(Values.VILLAGE_MASTER_COLUMN_STATE_CODE,
                villageMaster.getStateCode());
        values.put(Values.VILLAGE_MASTER_COLUMN_DISTRICT_CODE,
                villageMaster.getDistrictCode());
        values.put(Values.VILLAGE_MASTER_COLUMN_TEHSIL_CODE,
                villageMaster.getTehsilCode());
        values.put(Values.VILLAGE_MASTER_COLUMN_NAME, villageMaster.getName());
        values.put(Values.VILLAGE_MASTER_COLUMN_START_DATE,
                villageMaster.getStartDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_END_DATE,
                villageMaster.getEndDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_CREATE_BY,
                villageMaster.getCreateBy());
        values.put(Values.VILLAGE_MASTER_COLUMN_UPDATE_BY,
                villageMaster.getUpdateBy());
        values.put(Values.VILLAGE_MASTER_COLUMN_CREATE_DATE,
                villageMaster.getCreateDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_UPDATE_DATE,
                villageMaster.getUpdateDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_GEOM,
                villageMaster.getGeomGeometry());
        // sync_type has no constant in Values; this literal, the ones in update and select, and
        // the one in CREATE_TABLE must all use the same spelling.
        values.put("sync_type",
                villageMaster.getSyncType());
        // mc is written explicitly, so the row keeps the caller's code as its INTEGER PRIMARY KEY.
        // An mc that already exists would clash with that key, which is why insertOrUpdate looks
        // it up first.
        return ZDatabase.insert(Values.TABLE_NAME, values);
    }

    @SuppressWarnings("boxing")
    public int update(VillageMaster villageMaster,
            HashMap<String, String> condition) {
        // Only the update date is stamped here. create_date is still written from the object, so
        // the stored create date becomes whatever the passed object carries, null included.
        villageMaster.setUpdateDate(ZUtility.getDate());

        ContentValues values = new ContentValues();
        values.put(Values.VILLAGE_MASTER_COLUMN_MC, villageMaster.getMc());
        values.put(Values.VILLAGE_MASTER_COLUMN_STATE_CODE,
                villageMaster.getStateCode());
        values.put(Values.VILLAGE_MASTER_COLUMN_DISTRICT_CODE,
                villageMaster.getDistrictCode());
        values.put(Values.VILLAGE_MASTER_COLUMN_TEHSIL_CODE,
                villageMaster.getTehsilCode());
        values.put(Values.VILLAGE_MASTER_COLUMN_NAME, villageMaster.getName());
        values.put(Values.VILLAGE_MASTER_COLUMN_START_DATE,
                villageMaster.getStartDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_END_DATE,
                villageMaster.getEndDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_CREATE_BY,
                villageMaster.getCreateBy());
        values.put(Values.VILLAGE_MASTER_COLUMN_UPDATE_BY,
                villageMaster.getUpdateBy());
        values.put(Values.VILLAGE_MASTER_COLUMN_CREATE_DATE,
                villageMaster.getCreateDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_UPDATE_DATE,
                villageMaster.getUpdateDate());
        values.put(Values.VILLAGE_MASTER_COLUMN_GEOM,
                villageMaster.getGeomGeometry());
        values.put("sync_type",
                villageMaster.getSyncType());
        // Every row matching condition gets these values. insertOrUpdate passes an mc condition,
        // which matches at most one row because mc is the primary key.
        return ZDatabase.update(Values.TABLE_NAME, values, condition);
    }

    /**
     * Removes the rows matching condition and returns ZDatabase.delete's result; the table itself
     * stays.
     */
    public int deleteVillageMaster(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    public ArrayList<VillageMaster> select(String[] columns,
            HashMap<String, String> condition, String groupBy, String having,
            String orderBy) {
        ArrayList<VillageMaster> list = new ArrayList<VillageMaster>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition,
                groupBy, having, orderBy);
        // On an empty result this leaves the cursor past its end, so the loop is skipped and an
        // empty list is returned. Columns are looked up by name, so a columns projection must
        // include every column read below.
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            VillageMaster villageMaster = new VillageMaster();
            // mc and sync_type are read as int and the three region codes as long, matching their
            // INTEGER columns; the rest are strings.
            villageMaster.setMc(res.getInt(res
                    .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_MC)));
            villageMaster.setStateCode(res.getLong(res
                    .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_STATE_CODE)));
            villageMaster
                    .setDistrictCode(res.getLong(res
                            .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_DISTRICT_CODE)));
            villageMaster
                    .setTehsilCode(res.getLong(res
                            .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_TEHSIL_CODE)));
            villageMaster.setName(res.getString(res
                    .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_NAME)));
            villageMaster.setStartDate(res.getString(res
                    .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_START_DATE)));
            villageMaster.setEndDate(res.getString(res
                    .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_END_DATE)));
            villageMaster.setCreateBy(res.getString(res
                    .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_CREATE_BY)));
            villageMaster.setUpdateBy(res.getString(res
                    .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_UPDATE_BY)));
            villageMaster
                    .setCreateDate(res.getString(res
                            .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_CREATE_DATE)));
            villageMaster
                    .setUpdateDate(res.getString(res
                            .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_UPDATE_DATE)));
            villageMaster.setGeomGeometry(res.getString(res
                    .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_GEOM)));
            villageMaster.setSyncType(res.getInt(res
                    .getColumnIndex("sync_type")));
            list.add(villageMaster);
            res.moveToNext();
        }
        res.close();
        return list;
    }

    public ArrayList<VillageMaster> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    /**
     * Every row, unfiltered and unordered.
     */
    public ArrayList<VillageMaster> selectAllVillageMasters() {
        return select(null, null, null, null, null);
    }

    @SuppressWarnings("boxing")
    public void insertOrUpdate(VillageMaster villageMaster, long lastSync) {
        // mc is turned into a string because ZDatabase conditions take string values. An existing
        // row with this mc is updated in place, otherwise a new row is inserted; either way a date
        // on the passed object is stamped.
        HashMap<String, String> conditionForVillage = new HashMap<String, String>();
        conditionForVillage.put(Values.VILLAGE_MASTER_COLUMN_MC,
                String.valueOf(villageMaster.getMc()));
        ArrayList<VillageMaster> villageMasters = select(conditionForVillage);
        if (villageMasters.size() <= 0) {
            insert(villageMaster);
        } else {
            update(villageMaster, conditionForVillage);
        }
    }

    /**
     * Only the name column is projected. Since mc is the primary key, at most one row matches, so
     * the loop keeps that row's name, and an unknown mc returns an empty string.
     */
    public String getVillageName(String mc) {
        TreeMap<String, String> selectedVillages = new TreeMap<String, String>();
        String[] list = { Values.VILLAGE_MASTER_COLUMN_NAME };
        HashMap<String, String> condition = new HashMap<String, String>();
        condition.put(Values.VILLAGE_MASTER_COLUMN_MC, mc);

        Cursor res = ZDatabase.select(Values.TABLE_NAME, list, condition, null,
                null, null);
        res.moveToFirst();
        String name = "";
        while (res.isAfterLast() == false) {
            name = res.getString(res
                    .getColumnIndex(Values.VILLAGE_MASTER_COLUMN_NAME));
            res.moveToNext();
        }
        res.close();
        return name;
    }

    /**
     * Names shared by CREATE_TABLE, insert, update and select; sync_type is the one column spelled
     * as a literal instead.
     */
    public static class Values {
        public static final String TABLE_NAME = "village_master";
        public static final String VILLAGE_MASTER_COLUMN_DISTRICT_CODE = "district_code";
        public static final String VILLAGE_MASTER_COLUMN_END_DATE = "end_date";
        public static final String VILLAGE_MASTER_COLUMN_MC = "mc";
        public static final String VILLAGE_MASTER_COLUMN_NAME = "name";
        public static final String VILLAGE_MASTER_COLUMN_START_DATE = "start_date";
        public static final String VILLAGE_MASTER_COLUMN_STATE_CODE = "state_code";
        public static final String VILLAGE_MASTER_COLUMN_TEHSIL_CODE = "tehsil_code";
        public static final String VILLAGE_MASTER_COLUMN_CREATE_BY = "create_by";
        public static final String VILLAGE_MASTER_COLUMN_UPDATE_BY = "update_by";
        public static final String VILLAGE_MASTER_COLUMN_CREATE_DATE = "create_date";
        public static final String VILLAGE_MASTER_COLUMN_UPDATE_DATE = "update_date";
        public static final String VILLAGE_MASTER_COLUMN_GEOM = "geom";

        /**
         * The state, district and tehsil codes are NOT NULL and declare references to the mc
         * columns of states_master, district_master and tehsil_master. IF NOT EXISTS leaves an
         * existing table untouched, so createNewTable drops the table first.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + Values.TABLE_NAME
                + "("
                + Values.VILLAGE_MASTER_COLUMN_MC
                + " INTEGER PRIMARY KEY, "
                + Values.VILLAGE_MASTER_COLUMN_STATE_CODE
                + " INTEGER NOT NULL REFERENCES states_master(mc), "
                + Values.VILLAGE_MASTER_COLUMN_DISTRICT_CODE
                + " INTEGER NOT NULL REFERENCES district_master(mc), "
                + Values.VILLAGE_MASTER_COLUMN_TEHSIL_CODE
                + " INTEGER NOT NULL REFERENCES tehsil_master(mc), "
                + Values.VILLAGE_MASTER_COLUMN_NAME
                + " TEXT, "
                + Values.VILLAGE_MASTER_COLUMN_START_DATE
                + " TEXT, "
                + Values.VILLAGE_MASTER_COLUMN_END_DATE
                + " TEXT, "
                + Values.VILLAGE_MASTER_COLUMN_CREATE_BY
                + " TEXT, "
                + Values.VILLAGE_MASTER_COLUMN_UPDATE_BY
                + " TEXT, "
                + Values.VILLAGE_MASTER_COLUMN_CREATE_DATE
                + " TEXT, "
                + Values.VILLAGE_MASTER_COLUMN_UPDATE_DATE
                + " TEXT, "
                + Values.VILLAGE_MASTER_COLUMN_GEOM
                + " TEXT, "
                + "sync_type INTEGER) ";
    }

    /**
     * Drops the table with every village row, recreates it and resets its SyncInfo to lastSync 0
     * through SyncController. getInstance calls it only when the table is missing, but it is
     * public and empties a populated table too.
     */
    public void createNewTable() {
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo sync = new SyncInfo();
        sync.setLastSync(0);
        sync.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(sync);
    }

    /**
     * Queried by getInstance on every call and by setUpVillageMaster.
     */
    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

}
