/*
 * Stores page categories, each an id and a name, in a local table accessed through ZDatabase.
 * getInstance creates the controller lazily and rebuilds the table if it is missing, and
 * rebuilding resets the table's SyncController record to lastSync 0. The schema has no key, so
 * insertOrUpdate keeps ids unique by querying for the id and then choosing insert or a name-only
 * update. Reads map cursor rows to PageCategoryMaster objects through one select.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.PageCategoryMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class PageCategoryMasterController implements Syncable {

    public static class Values {
        public static final String TABLE_NAME = "page_category_master";

        public static final String COLUMN_PAGE_CATEGORY_ID = "page_category_id";
        public static final String COLUMN_PAGE_CATEGORY_NAME = "page_category_name";

        /**
         * No primary key or unique constraint is declared, so repeated ids are kept out only by
         * calling insertOrUpdate rather than insert.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COLUMN_PAGE_CATEGORY_ID + " INTEGER, " +
                COLUMN_PAGE_CATEGORY_NAME + " TEXT" +
                ")";
    }

    private static PageCategoryMasterController mInstance;

    public static PageCategoryMasterController getInstance() {
        // The table check runs on every call, so a missing table is created again before the
        // instance is handed out.
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpPageCategoryMasterController();
        }

        return mInstance;
    }

    private static void setUpPageCategoryMasterController() {
        mInstance = new PageCategoryMasterController();
        if (!mInstance.isTableExist()) {
            // createNewTable drops before creating, which does nothing here because the table was
            // just found missing.
            mInstance.createNewTable();
        }
    }

    /**
     * Drops any existing rows, creates the table, and then writes a SyncInfo row with lastSync 0
     * for it through SyncController.
     */
    public void createNewTable() {
        // create page_category_master
        ZDatabase.dropTable(Values.TABLE_NAME);
        ZDatabase.createTable(Values.CREATE_TABLE);
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.setLastSync(0);
        syncInfo.setTableName(Values.TABLE_NAME);
        SyncController.getInstance().insertOrUpdate(syncInfo);
        Log.i(ZUtility.TAG, Values.TABLE_NAME + " is created");
    }

    public boolean isTableExist() {
        return ZDatabase.isTableExists(Values.TABLE_NAME);
    }

    public ArrayList<PageCategoryMaster> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {

        ArrayList<PageCategoryMaster> pageCategoryMasters = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        res.moveToFirst();

        // An empty cursor is already after its last row once moveToFirst fails, so the loop is
        // skipped and an empty list comes back.
        while (!res.isAfterLast()) {
            PageCategoryMaster pageCategoryMaster = new PageCategoryMaster();
            pageCategoryMaster.setPage_category_id(res.getLong(res.getColumnIndex(Values.COLUMN_PAGE_CATEGORY_ID)));
            pageCategoryMaster.setPage_category_name(res.getString(res.getColumnIndex(Values.COLUMN_PAGE_CATEGORY_NAME)));

            pageCategoryMasters.add(pageCategoryMaster);
            res.moveToNext();
        }

        // The cursor is closed before the list is returned.
        res.close();
        return pageCategoryMasters;
    }

    public ArrayList<PageCategoryMaster> selectPageCategoryMasters(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    public ArrayList<PageCategoryMaster> selectAll() {
        return select(null, null, null, null, null);
    }

    public void insertOrUpdate(PageCategoryMaster pageCategoryMaster) {
                HashMap<String, String> conditionForPageCategoryMaster = new HashMap<>();
                conditionForPageCategoryMaster.put(Values.COLUMN_PAGE_CATEGORY_ID, Long.toString(pageCategoryMaster.getPage_category_id()));
                // Going through getInstance re-checks that the table exists and can recreate it
                // before the lookup.
                ArrayList<PageCategoryMaster> pageCategoryMasters = getInstance().selectPageCategoryMasters(conditionForPageCategoryMaster);
                if (pageCategoryMasters.size() <= 0) {
                    insert(pageCategoryMaster);
                } else {
                    // The update uses the same id condition, so every row sharing that id gets the
                    // new name.
                    update(pageCategoryMaster, conditionForPageCategoryMaster);
                }
    }

    /**
     * Only the name is written; the id stays as the match key.
     */
    private int update(PageCategoryMaster pageCategoryMaster, HashMap<String, String> conditionForPageCategoryMaster) {
        ContentValues cv = new ContentValues();
        cv.put(Values.COLUMN_PAGE_CATEGORY_NAME, pageCategoryMaster.getPage_category_name());
        return ZDatabase.update(Values.TABLE_NAME, cv, conditionForPageCategoryMaster);
    }

    public long insert(PageCategoryMaster pageCategoryMaster) {

                ContentValues cv = new ContentValues();
                cv.put(Values.COLUMN_PAGE_CATEGORY_ID, pageCategoryMaster.getPage_category_id());
                cv.put(Values.COLUMN_PAGE_CATEGORY_NAME, pageCategoryMaster.getPage_category_name());
                return ZDatabase.insert(Values.TABLE_NAME, cv);
    }
}
