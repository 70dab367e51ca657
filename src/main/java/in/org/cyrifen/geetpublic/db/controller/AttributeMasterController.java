/*
 * Keeps a local table of attribute definitions and converts between its rows and AttributeMaster
 * objects through the ZDatabase helpers. Callers share one controller from getInstance, which
 * builds it on first use and again whenever the table is found missing. Creating the table drops
 * any old copy and writes a SyncController record that sets this table's last-sync value to 0.
 * insert and update write the same column set, select walks a cursor back into objects, and
 * insertOrUpdate chooses between insert and update by looking up the id first. getElementType and
 * getDatatype are single-field lookups by id built on select.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.AttributeMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The constructor is private, so the only instances are the ones setUpAttribute stores in
 * mInstance.
 */
public class AttributeMasterController implements Syncable {
    /**
     * Null until the first getInstance call; replaced by a new object each time the table is found
     * missing.
     */
    private static AttributeMasterController mInstance;

    public static AttributeMasterController getInstance() {
        // The table check runs on every call, not only the first. If the table has been dropped,
        // this builds a new controller and a fresh empty table, which also resets the table's sync
        // record.
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpAttribute();
        }
        return mInstance;
    }

    /**
     * Writes every field of the object as one row, including its own id, and returns whatever
     * ZDatabase.insert returns. The two boolean flags go in through ContentValues' Boolean
     * overload; select reads them back as ints and turns them into booleans.
     */
    public long insert(AttributeMaster attributeMaster) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(Values.ATTRIBUTE_COLUMN_ID, attributeMaster.getId());
        contentValues.put(Values.ATTRIBUTE_COLUMN_NAME, attributeMaster.getName());
        contentValues.put(Values.ATTRIBUTE_COLUMN_DATA_TYPE, attributeMaster.getDataType());
        contentValues.put(Values.ATTRIBUTE_COLUMN_UI_ELEMENT, attributeMaster.getUiElement());
        contentValues.put(Values.ATTRIBUTE_COLUMN_FOR_HH, attributeMaster.isForHH());
        contentValues.put(Values.ATTRIBUTE_COLUMN_FOR_IND, attributeMaster.isForInd());
        contentValues.put(Values.ATTRIBUTE_COLUMN_START_DATE, attributeMaster.getStartDate());
        contentValues.put(Values.ATTRIBUTE_COLUMN_END_DATE, attributeMaster.getEndDate());
        contentValues.put(Values.ATTRIBUTE_COLUMN_CREATE_BY, attributeMaster.getCreateBy());
        contentValues.put(Values.ATTRIBUTE_COLUMN_UPDATE_BY, attributeMaster.getUpdateBy());
        contentValues.put(Values.ATTRIBUTE_COLUMN_CREATE_DATE, attributeMaster.getCreateDate());
        contentValues.put(Values.ATTRIBUTE_COLUMN_UPDATE_DATE, attributeMaster.getUpdateDate());
        contentValues.put(Values.ATTRIBUTE_COLUMN_POSSIBLE_VALUES, attributeMaster.getPossibleValues());
        // Weight is written only when it is positive. With a weight of 0 or less the column is
        // left out, so the new row keeps NULL in weight because the schema gives it no default.
        if (attributeMaster.getWeight()>0) {
            contentValues.put(Values.ATTRIBUTE_COLUMN_WEIGHT, attributeMaster.getWeight());
        }
        // Written under a literal name with no constant in Values; select reads the same literal,
        // so the two must change together.
        contentValues.put("sync_type", attributeMaster.getSyncType());

        return ZDatabase.insert(Values.TABLE_NAME, contentValues);
    }

    /**
     * Writes the same columns as insert, id included, to every row matched by condition, and
     * returns ZDatabase.update's result.
     */
    public int update(AttributeMaster attributeMaster, HashMap<String, String> condition) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(Values.ATTRIBUTE_COLUMN_ID, attributeMaster.getId());
        contentValues.put(Values.ATTRIBUTE_COLUMN_NAME, attributeMaster.getName());
        contentValues.put(Values.ATTRIBUTE_COLUMN_DATA_TYPE, attributeMaster.getDataType());
        contentValues.put(Values.ATTRIBUTE_COLUMN_UI_ELEMENT, attributeMaster.getUiElement());
        contentValues.put(Values.ATTRIBUTE_COLUMN_FOR_HH, attributeMaster.isForHH());
        contentValues.put(Values.ATTRIBUTE_COLUMN_FOR_IND, attributeMaster.isForInd());
        contentValues.put(Values.ATTRIBUTE_COLUMN_START_DATE, attributeMaster.getStartDate());
        contentValues.put(Values.ATTRIBUTE_COLUMN_END_DATE, attributeMaster.getEndDate());
        contentValues.put(Values.ATTRIBUTE_COLUMN_CREATE_BY, attributeMaster.getCreateBy());
        contentValues.put(Values.ATTRIBUTE_COLUMN_UPDATE_BY, attributeMaster.getUpdateBy());
        contentValues.put(Values.ATTRIBUTE_COLUMN_CREATE_DATE, attributeMaster.getCreateDate());
        contentValues.put(Values.ATTRIBUTE_COLUMN_UPDATE_DATE, attributeMaster.getUpdateDate());
        contentValues.put(Values.ATTRIBUTE_COLUMN_POSSIBLE_VALUES, attributeMaster.getPossibleValues());
        // Leaving weight out here keeps whatever weight the row already has. For example, a stored
        // weight of 5 updated with an object whose weight is 0 stays 5.
        if (attributeMaster.getWeight()>0) {
            contentValues.put(Values.ATTRIBUTE_COLUMN_WEIGHT, attributeMaster.getWeight());
        }
        contentValues.put("sync_type", attributeMaster.getSyncType());
        return ZDatabase.update(Values.TABLE_NAME, contentValues, condition);
    }

    /**
     * Removes the rows matched by condition and returns ZDatabase.delete's result.
     */
    public int deleteAttribute(HashMap<String, String> condition) {
        return ZDatabase.delete(Values.TABLE_NAME, condition);
    }

    /**
     * Each row is mapped by column name, so the cursor must include every column read below; the
     * shorter overloads pass null for columns. The cursor is closed before the list is returned.
     */
    public ArrayList<AttributeMaster> select(String [] columns,HashMap<String, String> condition,String groupBy,String having,String orderBy) {
        final ArrayList<AttributeMaster> attributeMasters = new ArrayList<AttributeMaster>();
        final Cursor res = ZDatabase.select(Values.TABLE_NAME,columns,condition,groupBy,having,orderBy);
        // On an empty result the cursor already counts as after the last row, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            final AttributeMaster attributeMaster = new AttributeMaster();
            attributeMaster.setId(res.getInt(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_ID)));
            attributeMaster.setName(res.getString(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_NAME)));
            attributeMaster.setDataType(res.getString(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_DATA_TYPE)));
            attributeMaster.setUiElement(res.getString(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_UI_ELEMENT)));
            // These flags were stored from booleans, so they come back as integers and go through
            // ZUtility.getIntToBoolean.
            attributeMaster.setForHH(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_FOR_HH))));
            attributeMaster.setForInd(ZUtility.getIntToBoolean(res.getInt(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_FOR_IND))));
            attributeMaster.setStartDate(res.getString(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_START_DATE)));
            attributeMaster.setEndDate(res.getString(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_END_DATE)));
            attributeMaster.setCreateBy(res.getString(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_CREATE_BY)));
            attributeMaster.setUpdateBy(res.getString(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_UPDATE_BY)));
            attributeMaster.setCreateDate(res.getString(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_CREATE_DATE)));
            attributeMaster.setUpdateDate(res.getString(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_UPDATE_DATE)));
            attributeMaster.setPossibleValues(res.getString(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_POSSIBLE_VALUES)));
            attributeMaster.setSyncType(res.getInt(res.getColumnIndex("sync_type")));
            attributeMaster.setWeight(res.getInt(res.getColumnIndex(Values.ATTRIBUTE_COLUMN_WEIGHT)));

            attributeMasters.add(attributeMaster);
            res.moveToNext();
        }
        res.close();

        return attributeMasters;
    }

    public ArrayList<AttributeMaster> select(HashMap<String, String> condition) {
        return select(null,condition,null,null,null);
    }

    public ArrayList<AttributeMaster> selectAllAttributes() {
        return select(null, null,null,null,null);
    }

    /**
     * Returns the UI element type of the attribute, or null if the attribute is unknown.
     */
    public String getElementType(final int fid) {

        HashMap<String, String> conditionForAttribute = new HashMap<String, String>();
        conditionForAttribute.put(Values.ATTRIBUTE_COLUMN_ID, Integer.toString(fid));
        // Goes through getInstance rather than this instance, so the table-existence check runs
        // again and can recreate the table before the lookup.
        ArrayList<AttributeMaster> attributeMasters = getInstance().select(conditionForAttribute);

        // id is the table's primary key, so at most one row matches. An unknown id yields an empty
        // list and therefore null.
        return attributeMasters.size() <= 0 ? null : attributeMasters.get(0).getUiElement();
    }

    /**
     * Returns the data type of the attribute, or null if the attribute is unknown.
     */
    public String getDatatype(final int fid) {

        HashMap<String, String> conditionForAttribute = new HashMap<String, String>();
        conditionForAttribute.put(Values.ATTRIBUTE_COLUMN_ID, Integer.toString(fid));
        ArrayList<AttributeMaster> attributeMasters = getInstance().select(conditionForAttribute);

        // Same single-row rule as getElementType: the first match's data type, or null when no row
        // has this id.
        return attributeMasters.size() <= 0 ? null : attributeMasters.get(0).getDataType();
    }

    /**
     * Upsert keyed on id: it runs one select for that id, then inserts when nothing is found or
     * updates only the row with that id. For example, the first call for id 7 inserts the row and
     * a later call for id 7 overwrites it.
     */
    public void insertOrUpdate(AttributeMaster attributeMaster,long lastSync) throws ParseException {
        HashMap<String, String> conditionForAttribute = new HashMap<String, String>();
        conditionForAttribute.put(Values.ATTRIBUTE_COLUMN_ID, String.valueOf(attributeMaster.getId()));
        ArrayList<AttributeMaster> attributeMasters = select(conditionForAttribute);

        if (attributeMasters.size() <= 0) {
            //Insert
            insert(attributeMaster);
        } else {
            //Update
            update(attributeMaster, conditionForAttribute);
        }
    }



    /**
     * Always replaces mInstance with a new object, then creates the table only if it does not
     * exist.
     */
    private static void setUpAttribute() {
        mInstance = new AttributeMasterController();
        if(!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    private AttributeMasterController() {
    }

    @Override
    public void createNewTable() {
        // The drop comes first, so any rows already in the table are discarded before the empty
        // table is created.
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        // Records a last-sync value of 0 for this table name, so the stored sync state restarts
        // along with the emptied table.
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
    }

    private boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    //Table
    //id = INTEGER, name = TEXT, data_type = TEXT, ui_element = TEXT, for_hh = INTEGER, for_ind = INTEGER, start_date = TEXT, end_date = TEXT, create_by = TEXT, update_by = TEXT, create_date = TEXT, update_date = TEXT, possible_values = TEXT, weight = INTEGER, sync_type = INTEGER
    public static class Values {
        public static final String TABLE_NAME = "attributes_master";
        /**
         * The column names in this statement must match the constants below and the literal
         * sync_type used by the read and write methods.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(id INTEGER PRIMARY KEY, name TEXT, data_type TEXT, ui_element TEXT, for_hh INTEGER, for_ind INTEGER, start_date TEXT, end_date TEXT, create_by TEXT, update_by TEXT, create_date TEXT, update_date TEXT, possible_values TEXT, weight INTEGER, sync_type INTEGER) ";
        public static final String ATTRIBUTE_COLUMN_ID = "id";
        public static final String ATTRIBUTE_COLUMN_NAME = "name";
        public static final String ATTRIBUTE_COLUMN_DATA_TYPE = "data_type";
        public static final String ATTRIBUTE_COLUMN_UI_ELEMENT = "ui_element";
        public static final String ATTRIBUTE_COLUMN_FOR_HH = "for_hh";
        public static final String ATTRIBUTE_COLUMN_FOR_IND = "for_ind";
        public static final String ATTRIBUTE_COLUMN_START_DATE = "start_date";
        public static final String ATTRIBUTE_COLUMN_END_DATE = "end_date";
        public static final String ATTRIBUTE_COLUMN_CREATE_BY = "create_by";
        public static final String ATTRIBUTE_COLUMN_UPDATE_BY = "update_by";
        public static final String ATTRIBUTE_COLUMN_CREATE_DATE = "create_date";
        public static final String ATTRIBUTE_COLUMN_UPDATE_DATE = "update_date";
        public static final String ATTRIBUTE_COLUMN_POSSIBLE_VALUES = "possible_values";
        public static final String ATTRIBUTE_COLUMN_WEIGHT = "weight";
    }
}
