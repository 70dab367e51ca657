/*
 * Stores page records in a local table through ZDatabase, where each record holds an id, a
 * category id, a link, a name, a mobile flag and a mobile action. getInstance builds the
 * controller lazily and recreates the table if it is missing, resetting its SyncController record
 * to lastSync 0. Rows are added or refreshed by id through insertOrUpdate, because the schema
 * declares no key. Reads map cursor rows to PageMaster objects. One read also narrows a category's
 * pages to those whose link appears in the current user's comma-separated access policy.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.model.PageMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.db.model.User;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PageMasterController implements Syncable {
    public static class Values {
        public static final String TABLE_NAME = "page_master";

        public static final String COLUMN_PAGE_ID = "page_id";
        public static final String COLUMN_PAGE_CATEGORY_ID = "page_category_id";
        public static final String COLUMN_PAGE_LINK = "page_link";
        public static final String COLUMN_PAGE_NAME = "page_name";
        public static final String COLUMN_FOR_MOBILE = "for_mobile";
        public static final String COLUMN_MOBILE_ACTION = "mobile_action";


        /**
         * No key is declared, so page_id uniqueness depends on writers using insertOrUpdate.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COLUMN_PAGE_ID + " INTEGER, " +
                COLUMN_PAGE_CATEGORY_ID + " INTEGER, " +
                COLUMN_PAGE_LINK + " TEXT, " +
                COLUMN_PAGE_NAME + " TEXT, " +
                COLUMN_FOR_MOBILE + " INTEGER, " +
                COLUMN_MOBILE_ACTION + " TEXT" +
                ")";

    }

    private static PageMasterController mInstance;

    public static PageMasterController getInstance() {
        // Checks for the table on every call, so a dropped table is recreated before use.
        if (mInstance == null || !mInstance.isTableExist()) {
            setUpPageMasterController();
        }

        return mInstance;
    }

    private static void setUpPageMasterController() {
        mInstance = new PageMasterController();
        if (!mInstance.isTableExist()) {
            mInstance.createNewTable();
        }
    }

    /**
     * Drops any existing table and its rows, recreates it, and records lastSync 0 for it with
     * SyncController.
     */
    public void createNewTable() {
        // create page_master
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

    public ArrayList<PageMaster> select(String[] columns, HashMap<String, String> condition, String groupBy, String having, String orderBy) {

        ArrayList<PageMaster> pageMasters = new ArrayList<>();
        Cursor res = ZDatabase.select(Values.TABLE_NAME, columns, condition, groupBy, having, orderBy);
        // When no rows match, moveToFirst leaves the cursor after the last row and the loop never
        // runs, so an empty list is returned.
        res.moveToFirst();

        while (!res.isAfterLast()) {
            PageMaster pageMaster = new PageMaster();
            pageMaster.setPage_id(res.getLong(res.getColumnIndex(Values.COLUMN_PAGE_ID)));
            pageMaster.setPage_category_id(res.getLong(res.getColumnIndex(Values.COLUMN_PAGE_CATEGORY_ID)));
            pageMaster.setPage_link(res.getString(res.getColumnIndex(Values.COLUMN_PAGE_LINK)));
            pageMaster.setPage_name(res.getString(res.getColumnIndex(Values.COLUMN_PAGE_NAME)));
            pageMaster.setMobile_action(res.getString(res.getColumnIndex(Values.COLUMN_MOBILE_ACTION)));
            // for_mobile is kept as a raw integer, both when written and when read here.
            pageMaster.setFor_mobile(res.getInt(res.getColumnIndex(Values.COLUMN_FOR_MOBILE)));
            pageMasters.add(pageMaster);
            res.moveToNext();
        }

        // Closed before return, and the list holds only the copied field values.
        res.close();
        return pageMasters;
    }

    /**
     * Wraps a category id in an equality condition on page_category_id.
     */
    public ArrayList<PageMaster> selectPageMasters(long page_category_id) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put(Values.COLUMN_PAGE_CATEGORY_ID, Long.toString(page_category_id));
        return selectPageMasters(condition);
    }

    /**
     * Returns all pages of the category unchanged when there is no current user; otherwise keeps
     * only those whose converted link appears in the user's policy list.
     */
    public ArrayList<PageMaster> selectPageMastersWithAccessPolicy(long page_category_id) {
        ArrayList<PageMaster> pageMasters = selectPageMasters(page_category_id);
        ArrayList<PageMaster> filteredPageMasters = new ArrayList<>();

        User user = UserController.getCurrentUser();
        if (user != null) {
            // Splits on commas without trimming, so each entry must match the converted link
            // exactly, character for character.
            List<String> accessPolicies = Arrays.asList(user.getAccessPolicy().split(","));

            for (PageMaster pageMaster : pageMasters) {
                // The first character is dropped and the remaining slashes become dots; for
                // example, "/reports/daily" becomes "reports.daily", which must appear as a policy
                // entry.
                String pageLink = pageMaster.getPage_link().substring(1); // remove slash '/' from head
                pageLink = pageLink.replaceAll("/", ".");

                if (accessPolicies.contains(pageLink)) {
                    filteredPageMasters.add(pageMaster);
                }
            }

            pageMasters = filteredPageMasters;
        }

        return pageMasters;
    }

    public ArrayList<PageMaster> selectPageMasters(HashMap<String, String> condition) {
        return select(null, condition, null, null, null);
    }

    public ArrayList<PageMaster> selectAll() {
        return select(null, null, null, null, null);
    }

    public void insertOrUpdate(PageMaster pageMaster) {
        HashMap<String, String> conditionForPageMaster = new HashMap<>();
        conditionForPageMaster.put(Values.COLUMN_PAGE_ID, Long.toString(pageMaster.getPage_id()));
        // Looking up through getInstance re-checks the table before deciding between insert and
        // update.
        ArrayList<PageMaster> pageMasters = PageMasterController.getInstance().selectPageMasters(conditionForPageMaster);
        if (pageMasters.size() <= 0) {
            insert(pageMaster);
        } else {
            // The same page_id condition picks the rows to rewrite, so every row with that id is
            // updated.
            update(pageMaster, conditionForPageMaster);
        }
    }

    /**
     * Writes every column except page_id, which serves only as the match key.
     */
    private int update(PageMaster pageMaster, HashMap<String, String> conditionForPageMaster) {
        ContentValues cv = new ContentValues();
        cv.put(Values.COLUMN_PAGE_CATEGORY_ID, pageMaster.getPage_category_id());
        cv.put(Values.COLUMN_PAGE_LINK, pageMaster.getPage_link());
        cv.put(Values.COLUMN_PAGE_NAME, pageMaster.getPage_name());
        cv.put(Values.COLUMN_MOBILE_ACTION, pageMaster.getMobile_action());
        cv.put(Values.COLUMN_FOR_MOBILE, pageMaster.getFor_mobile());
        return ZDatabase.update(Values.TABLE_NAME, cv, conditionForPageMaster);
    }

    /**
     * A plain insert adds a row even when the page_id is already stored; insertOrUpdate is the
     * path that checks first.
     */
    public long insert(PageMaster pageMaster) {

                ContentValues cv = new ContentValues();
                cv.put(Values.COLUMN_PAGE_ID, pageMaster.getPage_id());
                cv.put(Values.COLUMN_PAGE_CATEGORY_ID, pageMaster.getPage_category_id());
                cv.put(Values.COLUMN_PAGE_LINK, pageMaster.getPage_link());
                cv.put(Values.COLUMN_PAGE_NAME, pageMaster.getPage_name());
                cv.put(Values.COLUMN_MOBILE_ACTION, pageMaster.getMobile_action());
                cv.put(Values.COLUMN_FOR_MOBILE, pageMaster.getFor_mobile());
                return ZDatabase.insert(Values.TABLE_NAME, cv);
    }
}
