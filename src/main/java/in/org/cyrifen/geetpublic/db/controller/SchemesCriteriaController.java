/*
 * Stores scheme criteria rows, each linking a scheme id to a criterion id with a condition, a date
 * range, audit fields, a check flag and a sync_type value. getInstance keeps one controller, and
 * rebuilds the table whenever it is missing, with a fresh SyncInfo entry. insert stamps createDate
 * and update stamps updateDate, both from ZUtility.getDate, and both write every column. The table
 * has no key, so insertOrUpdate identifies a row by its sc_id and cr_id pair. select turns cursor
 * rows back into models, converting check_val to a boolean with ZUtility.getIntToBoolean.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.SchemesCriteria;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class SchemesCriteriaController implements Syncable {

    /**
     * The table has no primary key or unique constraint, so a plain insert can store a second row
     * with the same sc_id and cr_id; insertOrUpdate checks first.
     */
    public static class Values {
        public static final String TABLE_NAME = "schemes_criteria";
        public static final String SCHEMES_CRITERIA_COLUMN_SC_ID = "sc_id";
        public static final String SCHEMES_CRITERIA_COLUMN_CR_ID = "cr_id";
        public static final String SCHEMES_CRITERIA_COLUMN_CONDITION = "condition";
        public static final String SCHEMES_CRITERIA_COLUMN_START_DATE = "start_date";
        public static final String SCHEMES_CRITERIA_COLUMN_END_DATE = "end_date";
        public static final String SCHEMES_CRITERIA_COLUMN_CREATE_BY = "create_by";
        public static final String SCHEMES_CRITERIA_COLUMN_UPDATE_BY = "update_by";
        public static final String SCHEMES_CRITERIA_COLUMN_CREATE_DATE = "create_date";
        public static final String SCHEMES_CRITERIA_COLUMN_UPDATE_DATE = "update_date";
        public static final String SCHEMES_CRITERIA_COLUMN_CHECK_VAL = "check_val";

        /**
         * SQLite enforces these REFERENCES clauses only when foreign key support is switched on
         * for the connection. The sync_type column has no constant: insert, update and select use
         * the literal name.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                SCHEMES_CRITERIA_COLUMN_SC_ID + " INTEGER NOT NULL REFERENCES " +
                "schemes_master(sc_id), " +
                SCHEMES_CRITERIA_COLUMN_CR_ID + " INTEGER NOT NULL REFERENCES " +
                "attributes_master(id), " +
                SCHEMES_CRITERIA_COLUMN_CONDITION + " TEXT, " +
                SCHEMES_CRITERIA_COLUMN_START_DATE + " TEXT, " +
                SCHEMES_CRITERIA_COLUMN_END_DATE + " TEXT, " +
                SCHEMES_CRITERIA_COLUMN_CREATE_BY + " TEXT, " +
                SCHEMES_CRITERIA_COLUMN_UPDATE_BY + " TEXT, " +
                SCHEMES_CRITERIA_COLUMN_CREATE_DATE + " TEXT, " +
                SCHEMES_CRITERIA_COLUMN_UPDATE_DATE + " TEXT, " +
                SCHEMES_CRITERIA_COLUMN_CHECK_VAL + " INTEGER, " +
                "sync_type INTEGER" +
                ") ";
    }

    private static SchemesCriteriaController mInstance = null;

    /**
     * Private, so only setUpSchemesCriteria creates instances.
     */
    private SchemesCriteriaController() {

    }

    /**
     * @return instance of SchemesCriteriaController
     */
    public static SchemesCriteriaController getInstance() {
        // The table check runs on every call, so a missing table is recreated and its sync entry
        // is reset to lastSync 0.
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpSchemesCriteria();
        }
        return mInstance;
    }

    /**
     * create instance of SchemesCriteriaController
     */
    private static void setUpSchemesCriteria() {
        mInstance = new SchemesCriteriaController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * @param schemesCriterias SchemesCriteria which need to be inserted
     * @return result of the insert
     */
    public long insert(SchemesCriteria schemesCriterias) {
        // The date is set on the caller's object itself, so its earlier createDate is replaced.
        schemesCriterias.setCreateDate(ZUtility.getDate());
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_SC_ID, schemesCriterias.getScID());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CR_ID, schemesCriterias.getCrID());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CONDITION, schemesCriterias.getCondition());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_START_DATE, schemesCriterias.getStartDate());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_END_DATE, schemesCriterias.getEndDate());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CREATE_BY, schemesCriterias.getCreateBy());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_UPDATE_BY, schemesCriterias.getUpdateBy());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CREATE_DATE, schemesCriterias.getCreateDate());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_UPDATE_DATE, schemesCriterias.getUpdateDate());
        // The boolean flag is stored by SQLite as the integer 1 or 0, and select maps it back
        // through getIntToBoolean.
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CHECK_VAL, schemesCriterias.isCheckVal());
        contentValues.put("sync_type", schemesCriterias.getSyncType());
        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * @param schemesCriterias SchemesCriteria which should have all updating value except primary key
     * @param whereCondition   condition for updating schemesCriterias
     */
    public int update(SchemesCriteria schemesCriterias, HashMap<String, String> whereCondition) {
        // update also writes sc_id, cr_id and create_date from the object, so those values replace
        // the ones in matched rows. The object must carry the original createDate to keep it.
        schemesCriterias.setUpdateDate(ZUtility.getDate());
        ContentValues contentValues = new ContentValues();
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_SC_ID, schemesCriterias.getScID());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CR_ID, schemesCriterias.getCrID());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CONDITION, schemesCriterias.getCondition());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_START_DATE, schemesCriterias.getStartDate());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_END_DATE, schemesCriterias.getEndDate());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CREATE_BY, schemesCriterias.getCreateBy());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_UPDATE_BY, schemesCriterias.getUpdateBy());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CREATE_DATE, schemesCriterias.getCreateDate());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_UPDATE_DATE, schemesCriterias.getUpdateDate());
        contentValues.put(Values.SCHEMES_CRITERIA_COLUMN_CHECK_VAL, schemesCriterias.isCheckVal());
        contentValues.put("sync_type", schemesCriterias.getSyncType());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, whereCondition);
    }

    /**
     * @param whereCondition condition for schemesCriterias which should be deleted
     */
    public int deleteSchemeCriteria(HashMap<String, String> whereCondition) {
        // Deletes every row that matches whereCondition, not just one.
        return ZDatabase.delete(Values.TABLE_NAME, whereCondition);
    }

    /**
     * @param columns        columns which need to be retrieved
     * @param whereCondition condition for schemesCriterias which should be selected
     * @param groupBy        group by clause
     * @param having         having clause, applied after the group by
     * @param orderBy        order by clause
     * @return Array List of Schemes Criteria model
     */
    public ArrayList<SchemesCriteria> select(String[] columns, HashMap<String, String> whereCondition,
                                             String groupBy, String having, String orderBy) {
        ArrayList<SchemesCriteria> schemesCriterias = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, whereCondition, groupBy, having, orderBy);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            SchemesCriteria schemesCriteria = new SchemesCriteria();
            schemesCriteria.setScID(res.getInt(res.getColumnIndex(Values.SCHEMES_CRITERIA_COLUMN_SC_ID)));
            // crID is kept as a String in the model; SQLite gives the integer column back in its
            // text form. insertOrUpdate puts that string straight into its where map.
            schemesCriteria.setCrID(res.getString(res.getColumnIndex(Values.SCHEMES_CRITERIA_COLUMN_CR_ID)));
            schemesCriteria.setCondition(res.getString(res.getColumnIndex(Values.SCHEMES_CRITERIA_COLUMN_CONDITION)));
            schemesCriteria.setStartDate(res.getString(res.getColumnIndex(Values.SCHEMES_CRITERIA_COLUMN_START_DATE)));
            schemesCriteria.setEndDate(res.getString(res.getColumnIndex(Values.SCHEMES_CRITERIA_COLUMN_END_DATE)));
            schemesCriteria.setCreateBy(res.getString(res.getColumnIndex(Values.SCHEMES_CRITERIA_COLUMN_CREATE_BY)));
            schemesCriteria.setUpdateBy(res.getString(res.getColumnIndex(Values.SCHEMES_CRITERIA_COLUMN_UPDATE_BY)));
            schemesCriteria.setCreateDate(res.getString(res.getColumnIndex(Values.SCHEMES_CRITERIA_COLUMN_CREATE_DATE)));
            schemesCriteria.setUpdateDate(res.getString(res.getColumnIndex(Values.SCHEMES_CRITERIA_COLUMN_UPDATE_DATE)));
            // The stored 1 or 0 is read back as an int and turned into the model's boolean.
            schemesCriteria.setCheckVal(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.SCHEMES_CRITERIA_COLUMN_CHECK_VAL))));
            schemesCriteria.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            schemesCriterias.add(schemesCriteria);
            res.moveToNext();
        }
        // The cursor is closed only after every row has been copied into a model object.
        res.close();
        return schemesCriterias;
    }

    /**
     * @param whereCondition condition for schemesCriterias which should be selected
     * @return Array List of scheme Criteria models
     */
    public ArrayList<SchemesCriteria> select(HashMap<String, String> whereCondition) {
        return select(null, whereCondition, null, null, null);
    }

    /**
     * @return Array List of all scheme Criteria models
     */
    public ArrayList<SchemesCriteria> selectAllSchemesCriterias() {
        return select(null, null, null, null, null);
    }

    /**
     * Example: scID 3 and crID "7" give the condition {sc_id: "3", cr_id: "7"}. No match inserts
     * the row, stamping createDate. A match updates every row with that pair, stamping updateDate.
     */
    public void insertOrUpdate(SchemesCriteria schemesCriterias, long lastSync) throws ParseException {
        ArrayList<SchemesCriteria> schemeRec;
        HashMap<String, String> conditionForScheme = new HashMap<>();
        conditionForScheme.put(Values.SCHEMES_CRITERIA_COLUMN_SC_ID, String.valueOf(schemesCriterias.getScID()));
        conditionForScheme.put(Values.SCHEMES_CRITERIA_COLUMN_CR_ID, schemesCriterias.getCrID());
        schemeRec = this.select(conditionForScheme);
        if (schemeRec.size() <= 0) {
            this.insert(schemesCriterias);
        } else {
            this.update(schemesCriterias, conditionForScheme);
        }
    }

    /**
     * Same rebuild as in the other controllers: the drop discards existing rows, and the sync
     * entry for this table name is set to lastSync 0.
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
     * Private here, so outside code can check the table only by going through getInstance.
     */
    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

}
