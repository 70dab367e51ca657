/*
 * Stores the app's user profile in the user_master SQLite table and reads it back as User objects
 * through the ZDatabase helpers. getInstance hands out one shared controller. Whenever the table
 * is missing, it builds a new controller and creates the table, which also records a SyncInfo with
 * lastSync 0 for it through SyncController. The static getters read all rows with select() but use
 * only the first, returning null, an empty string or 0 when the table is empty. Writes go through
 * insertOrUpdate, which updates the row whose user name matches and otherwise inserts one.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.db.model.User;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The boxing warning is suppressed because insertOrUpdate passes the long language id to
 * ContentValues.put, which autoboxes it.
 */
@SuppressWarnings("boxing")
public class UserController {
    /**
     * Shared instance, replaced by setupUserController each time getInstance finds it null or
     * finds the table gone.
     */
    public static UserController mInstance;

    public static UserController getInstance() {
        // The table check runs on every call, so a table dropped by delete() is recreated, empty,
        // the next time any static getter runs, at the cost of one existence query per call.
        if (mInstance == null || !mInstance.isTableExist()) {
            setupUserController();
        }

        return mInstance;
    }

    private static void setupUserController() {
        // A fresh controller replaces the old one; the class has no instance fields, so only the
        // table check below has any effect.
        mInstance = new UserController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    public static User getCurrentUser() {
        // The current user is the first row of an unfiltered, unordered select, so if several rows
        // exist, the one returned is whichever the database yields first.
        ArrayList<User> user = getInstance().select();
        User me;
        if (user.size() <= 0) {
            Log.i(ZUtility.TAG, "There is no user.");
            me = null;
        } else {
            me = user.get(0);
        }
        return me;
    }

    /**
     * Gives an empty string rather than null when no user row exists, so callers see the same
     * value for a missing user and for a user whose stored code is empty.
     */
    public static String getSecretCodeForCurrentUser() {
        ArrayList<User> user = getInstance().select();
        String secret_code;
        if (user.size() <= 0) {
            Log.i(ZUtility.TAG, "There is no user.");
            secret_code = "";
        } else {
            secret_code = user.get(0).getSecretCode();
        }
        return secret_code;
    }

    /**
     * Reads through this instance rather than getInstance, changes the first user in memory, then
     * writes it back with insertOrUpdate, which finds the row by user name and updates it; with no
     * user the call only logs.
     */
    public void setSecretCodeForCurrentUser(String secret_code) {
        ArrayList<User> user = select();
        if (user.size() <= 0) {
            Log.i(ZUtility.TAG, "There is no user.");
        } else {
            user.get(0).setSecretCode(secret_code);
            insertOrUpdate(user.get(0));
        }
    }

    /**
     * Returns 0 when the table holds no user.
     */
    public static long getLanguageId() {
        ArrayList<User> user = getInstance().select();
        long languageId;
        if (user.size() <= 0) {
            Log.i(ZUtility.TAG, "There is no user.");
            languageId = 0;
        } else {
            languageId = user.get(0).getLanguageId();
        }
        return languageId;
    }

    /**
     * Returns the stored user name, the same key insertOrUpdate matches on, or an empty string
     * when no user row exists.
     */
    public static String getUserId() {
        ArrayList<User> user = getInstance().select();
        String name;
        if (user.size() <= 0) {
            Log.i(ZUtility.TAG, "There is no user.");
            name = "";
        } else {
            name = user.get(0).getUsername();
        }
        return name;
    }

    /**
     * Drops any existing table with all its rows before creating it from CREATE_TABLE, then saves
     * a SyncInfo for this table with lastSync 0. Calling it on a populated table therefore erases
     * the stored user.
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
     * Used by getInstance and setupUserController to decide whether the table must be recreated.
     */
    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    public long insertOrUpdate(User user) {
        // Rows are identified by user name only; the autoincrement id is never used as a key here.
        HashMap<String, String> condition = new HashMap<String, String>();
        condition.put(Values.COLUMN_USER_NAME, user.getUsername());

        // Every column except id is written on both paths, so an update overwrites all stored
        // fields with the object's values, null values included.
        ContentValues values = new ContentValues();
        values.put(Values.COLUMN_USER_NAME, user.getUsername());
        values.put(Values.COLUMN_VILLAGE_CODES, user.getVillageCodes());
        values.put(Values.COLUMN_STATE_CODES, user.getStateCodes());
        values.put(Values.COLUMN_TEHSIL_CODES, user.getTehsilCodes());
        values.put(Values.COLUMN_DISTRICT_CODES,
                user.getDistrictCodes());

        values.put(Values.COLUMN_DISTRICT_PARENT,
                user.getDistrictParentCodes());
        values.put(Values.COLUMN_STATE_PARENT,
                user.getStateParentCodes());
        values.put(Values.COLUMN_TEHSIL_PARENT,
                user.getTehsilParentCodes());
        values.put(Values.COLUMN_VILLAGE_PARENT,
                user.getVillageParentCodes());

        values.put(Values.COLUMN_CURRENT_STATE_CODE,
                user.getCurrentStateCode());
        values.put(Values.COLUMN_CURRENT_DISTRICT_CODE,
                user.getCurrentDistrict());
        values.put(Values.COLUMN_CURRENT_VILLAGE_CODE,
                user.getCurrentVillage());
        values.put(Values.COLUMN_CURRENT_TEHSIL_CODE,
                user.getCurrentTehsil());
        values.put(Values.COLUMN_CURRENT_REGION_CODE,
                user.getCurrentRegionCode());
        values.put(Values.COLUMN_DEFAULT_REGION_CODE,
                user.getDefaultRegionCode());

        values.put(Values.COLUMN_STATE_NAMES, user.getStateNames());
        values.put(Values.COLUMN_VILLAGE_NAMES, user.getVillageNames());
        values.put(Values.COLUMN_TEHSIL_NAMES, user.getTehsilNames());
        values.put(Values.COLUMN_DISTRICT_NAMES, user.getDistrictNames());

        values.put(Values.COLUMN_CURRENT_STATE_NAME,
                user.getCurrentStateName());
        values.put(Values.COLUMN_CURRENT_DISTRICT_NAME,
                user.getCurrentDistrictName());
        values.put(Values.COLUMN_CURRENT_TEHSIL_NAME,
                user.getCurrentTehsilName());
        values.put(Values.COLUMN_CURRENT_VILLAGE_NAME,
                user.getCurrentVillageName());

        values.put(Values.COLUMN_OLD_REGION_CODE, user.getOldRegionCode());
        values.put(Values.COLUMN_OLD_REGION_NAME, user.getOldRegionName());
        values.put(Values.COLUMN_SECRET_CODE, user.getSecretCode());
        values.put(Values.COLUMN_ACCESS_POLICY, user.getAccessPolicy());
        values.put(Values.COLUMN_CURRENT_LANGUAGE, user.getLanguageId());

        // The lookup decides the path: with no row of this name the values are inserted, otherwise
        // the matching row is updated with the same values. The result is passed straight through
        // from ZDatabase.insert or ZDatabase.update.
        ArrayList<User> oldUser = select(condition);
        if (oldUser.size() <= 0) {
            return ZDatabase.insert(Values.TABLE_NAME, values);
        } else {
            return ZDatabase.update(Values.TABLE_NAME, values, condition);
        }
    }

    /**
     * Only drops the table and makes no SyncInfo change. The next getInstance call finds the table
     * missing and recreates it, which also resets its SyncInfo.
     */
    public void delete() {
        ZDatabase.dropTable(Values.TABLE_NAME);
    }

    /**
     * All rows and every column, with no ordering.
     */
    public ArrayList<User> select() {
        return select(null, null, null, null, null);
    }

    public ArrayList<User> select(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    /**
     * Null arguments are passed to ZDatabase.select unchanged. The loop reads every column by
     * name, so a columns projection must include each one for getColumnIndex to find it. The
     * cursor is closed after all rows are copied, and an empty result gives an empty list, never
     * null.
     */
    public ArrayList<User> select(String[] columns,
            HashMap<String, String> condition, String groupBy, String having,
            String orderBy) {
        ArrayList<User> list = new ArrayList<User>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition,
                groupBy, having, orderBy);
        // On an empty cursor this leaves the position past the last row, so the loop body never
        // runs.
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            User user = new User();

            user.setUsername(res.getString(res
                    .getColumnIndex(Values.COLUMN_USER_NAME)));
            user.setVillageCodes(res.getString(res
                    .getColumnIndex(Values.COLUMN_VILLAGE_CODES)));
            user.setStateCodes(res.getString(res
                    .getColumnIndex(Values.COLUMN_STATE_CODES)));
            user.setDistrictCodes(res.getString(res
                    .getColumnIndex(Values.COLUMN_DISTRICT_CODES)));
            user.setTehsilCodes(res.getString(res
                    .getColumnIndex(Values.COLUMN_TEHSIL_CODES)));
            user.setDistrictParentCodes(res.getString(res
                    .getColumnIndex(Values.COLUMN_DISTRICT_PARENT)));
            user.setTehsilParentCodes(res.getString(res
                    .getColumnIndex(Values.COLUMN_TEHSIL_PARENT)));
            user.setStateParentCodes(res.getString(res
                    .getColumnIndex(Values.COLUMN_STATE_PARENT)));
            user.setVillageParentCodes(res.getString(res
                    .getColumnIndex(Values.COLUMN_VILLAGE_PARENT)));
            user.setCurrentDistrictCode(res.getString(res
                    .getColumnIndex(Values.COLUMN_CURRENT_DISTRICT_CODE)));
            user.setCurrentStateCode(res.getString(res
                    .getColumnIndex(Values.COLUMN_CURRENT_STATE_CODE)));
            user.setCurrentTehsilCode(res.getString(res
                    .getColumnIndex(Values.COLUMN_CURRENT_TEHSIL_CODE)));
            user.setCurrentVillageCode(res.getString(res
                    .getColumnIndex(Values.COLUMN_CURRENT_VILLAGE_CODE)));
            user.setCurrentRegionCode(res.getString(res
                    .getColumnIndex(Values.COLUMN_CURRENT_REGION_CODE)));
            user.setDefaultRegionCode(res.getString(res
                    .getColumnIndex(Values.COLUMN_DEFAULT_REGION_CODE)));

            user.setStateNames(res.getString(res
                    .getColumnIndex(Values.COLUMN_STATE_NAMES)));
            user.setDistrictNames(res.getString(res
                    .getColumnIndex(Values.COLUMN_DISTRICT_NAMES)));
            user.setTehsilNames(res.getString(res
                    .getColumnIndex(Values.COLUMN_TEHSIL_NAMES)));
            user.setVillageNames(res.getString(res
                    .getColumnIndex(Values.COLUMN_VILLAGE_NAMES)));

            user.setCurrentStateName(res.getString(res
                    .getColumnIndex(Values.COLUMN_CURRENT_STATE_NAME)));
            user.setCurrentDistrictName(res.getString(res
                    .getColumnIndex(Values.COLUMN_CURRENT_DISTRICT_NAME)));
            user.setCurrentTehsilName(res.getString(res
                    .getColumnIndex(Values.COLUMN_CURRENT_TEHSIL_NAME)));
            user.setCurrentVillageName(res.getString(res
                    .getColumnIndex(Values.COLUMN_CURRENT_VILLAGE_NAME)));

            user.setOldRegionCode(res.getString(res
                    .getColumnIndex(Values.COLUMN_OLD_REGION_CODE)));
            user.setOldRegionName(res.getString(res
                    .getColumnIndex(Values.COLUMN_OLD_REGION_NAME)));

            user.setAccessPolicy(res.getString(res
                    .getColumnIndex(Values.COLUMN_ACCESS_POLICY)));
            user.setSecretCode(res.getString(res
                    .getColumnIndex(Values.COLUMN_SECRET_CODE)));
            // The language id is the only value read with getLong; every other field is read as a
            // string.
            user.setLanguageId(res.getLong(res
                    .getColumnIndex(Values.COLUMN_CURRENT_LANGUAGE)));

            list.add(user);
            res.moveToNext();
        }
        res.close();
        return list;
    }

    /**
     * Table and column names shared by the SQL in CREATE_TABLE, the ContentValues keys in
     * insertOrUpdate and the cursor lookups in select. Changing one changes the stored schema as
     * well.
     */
    public static class Values {
        // The table name for Users
        public static final String TABLE_NAME = "user_master";

        // Column name for Users Table
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_USER_NAME = "name";
        public static final String COLUMN_VILLAGE_CODES = "village_codes";
        public static final String COLUMN_STATE_CODES = "state_codes";
        public static final String COLUMN_TEHSIL_CODES = "tehsil_codes";
        public static final String COLUMN_DISTRICT_CODES = "district_codes";
        public static final String COLUMN_DISTRICT_PARENT = "district_parent";
        public static final String COLUMN_STATE_PARENT = "state_parent";
        public static final String COLUMN_TEHSIL_PARENT = "tehsil_parent";
        public static final String COLUMN_VILLAGE_PARENT = "village_parent";
        public static final String COLUMN_CURRENT_STATE_CODE = "current_state";
        public static final String COLUMN_CURRENT_DISTRICT_CODE = "current_district";
        public static final String COLUMN_CURRENT_TEHSIL_CODE = "current_tehsil";
        public static final String COLUMN_CURRENT_VILLAGE_CODE = "current_village";
        public static final String COLUMN_CURRENT_REGION_CODE = "current_region_code";
        public static final String COLUMN_DEFAULT_REGION_CODE = "default_region_code";
        public static final String COLUMN_VILLAGE_NAMES = "village_names";
        public static final String COLUMN_DISTRICT_NAMES = "district_names";
        public static final String COLUMN_TEHSIL_NAMES = "tehsil_names";
        public static final String COLUMN_STATE_NAMES = "state_names";
        public static final String COLUMN_CURRENT_STATE_NAME = "state_name";
        public static final String COLUMN_CURRENT_DISTRICT_NAME = "district_name";
        public static final String COLUMN_CURRENT_TEHSIL_NAME = "tehsil_name";
        public static final String COLUMN_CURRENT_VILLAGE_NAME = "village_name";
        public static final String COLUMN_SECRET_CODE = "secret_code";
        public static final String COLUMN_OLD_REGION_CODE = "old_region_code";
        public static final String COLUMN_OLD_REGION_NAME = "old_region_name";
        public static final String COLUMN_ACCESS_POLICY = "access_policy";
        public static final String COLUMN_CURRENT_LANGUAGE = "current_language_id";

        /**
         * IF NOT EXISTS leaves an existing table and its rows unchanged, so createNewTable drops
         * the table first to get an empty one. Only id is constrained: name has no UNIQUE clause,
         * so one row per name holds only because insertOrUpdate checks before inserting.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + Values.TABLE_NAME
                + " ("
                + Values.COLUMN_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Values.COLUMN_USER_NAME
                + " TEXT, "
                + Values.COLUMN_TEHSIL_CODES
                + " TEXT, "
                + Values.COLUMN_DISTRICT_CODES
                + " TEXT, "
                + Values.COLUMN_STATE_CODES
                + " TEXT, "
                + Values.COLUMN_VILLAGE_CODES
                + " TEXT, "
                + Values.COLUMN_VILLAGE_PARENT
                + " TEXT, "
                + Values.COLUMN_TEHSIL_PARENT
                + " TEXT, "
                + Values.COLUMN_DISTRICT_PARENT
                + " TEXT, "
                + Values.COLUMN_STATE_PARENT
                + " TEXT, "
                + Values.COLUMN_CURRENT_STATE_CODE
                + " TEXT, "
                + Values.COLUMN_CURRENT_DISTRICT_CODE
                + " TEXT, "
                + Values.COLUMN_CURRENT_TEHSIL_CODE
                + " TEXT, "
                + Values.COLUMN_CURRENT_VILLAGE_CODE
                + " TEXT, "
                + Values.COLUMN_CURRENT_REGION_CODE
                + " TEXT, "
                + Values.COLUMN_DEFAULT_REGION_CODE
                + " TEXT, "
                + Values.COLUMN_ACCESS_POLICY
                + " TEXT, "
                + Values.COLUMN_VILLAGE_NAMES
                + " TEXT, "
                + Values.COLUMN_DISTRICT_NAMES
                + " TEXT, "
                + Values.COLUMN_TEHSIL_NAMES
                + " TEXT, "
                + Values.COLUMN_CURRENT_STATE_NAME
                + " TEXT, "
                + Values.COLUMN_CURRENT_DISTRICT_NAME
                + " TEXT, "
                + Values.COLUMN_CURRENT_TEHSIL_NAME
                + " TEXT, "
                + Values.COLUMN_CURRENT_VILLAGE_NAME
                + " TEXT, "
                + Values.COLUMN_SECRET_CODE
                + " TEXT, "
                + Values.COLUMN_OLD_REGION_CODE
                + " TEXT, "
                + Values.COLUMN_OLD_REGION_NAME
                + " TEXT, "
                + Values.COLUMN_CURRENT_LANGUAGE
                + " INTEGER, "
                + Values.COLUMN_STATE_NAMES
                + " TEXT)";
    }
}
