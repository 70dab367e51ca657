/*
 * Downloads master tables from the server into the local database and signals when the data is in
 * place. Callers pick one of three modes: syncServerToClient for the full fifteen-table set,
 * syncTablesForPublicApp for an eight-table public subset, or syncStateMaster for states only.
 * Each mode sets its flag, seeds a map with a null value for every expected table name, and starts
 * a request per table, passing this. notifyRequestReceived stores each arriving manager under its
 * table name. When no null value remains, it inserts the data in a fixed order and calls
 * serverToClientDataReceived, which hides the progress dialog.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.db.controller.AttributeMasterController;
import in.org.cyrifen.geetpublic.db.controller.AttributeMasterLangRelationController;
import in.org.cyrifen.geetpublic.db.controller.DistrictMasterController;
import in.org.cyrifen.geetpublic.db.controller.IdCardMasterController;
import in.org.cyrifen.geetpublic.db.controller.LanguageMasterController;
import in.org.cyrifen.geetpublic.db.controller.SchemeMasterLangRelationController;
import in.org.cyrifen.geetpublic.db.controller.SchemesCriteriaController;
import in.org.cyrifen.geetpublic.db.controller.SchemesMasterController;
import in.org.cyrifen.geetpublic.db.controller.StatesMasterController;
import in.org.cyrifen.geetpublic.db.controller.SubjectHeadAttributesRelationController;
import in.org.cyrifen.geetpublic.db.controller.SubjectHeadController;
import in.org.cyrifen.geetpublic.db.controller.SubjectHeadLangRelationController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.TehsilMasterController;
import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.controller.VillageMasterController;
import in.org.cyrifen.geetpublic.db.model.User;
import in.org.cyrifen.geetpublic.publicapp.SettingActivity;
import in.org.cyrifen.geetpublic.publicapp.SyncSchemesPublicApp;
import in.org.cyrifen.geetpublic.utils.ProgressDialog;
import in.org.cyrifen.geetpublic.utils.ZUtility;
import in.org.cyrifen.geetpublic.utils.ZValues;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZMasterSyncManager {

    /**
     * Selects the public-app path in notifyRequestReceived, the map that isAllTableDataAvailable
     * scans, and whether serverToClientDataReceived notifies SettingActivity.
     * syncTablesForPublicApp sets it to true and syncServerToClient sets it to false;
     * syncStateMaster leaves it as it was.
     */
    private boolean isRequestForPublicAppTables = false;
    /**
     * Set by syncStateMaster and cleared by the next notifyRequestReceived. While true, it
     * overrides isRequestForPublicAppTables there.
     */
    private boolean isRequestForStateMaster = false;
    /**
     * Created lazily by getMasterSyncManager and then shared by every caller.
     */
    private static ZMasterSyncManager masterSyncManager;
    /**
     * Maps each expected table name to the manager whose data has arrived; a null value means that
     * table is still pending. resetSyncServerToClientMap seeds it with fifteen names.
     */
    private HashMap<String, GeneralSyncManager>
    syncServerToClientMapForAllTable = new HashMap<>();
    /**
     * Public-app counterpart of the map above, seeded with eight names by
     * resetServerToClientMapForPublicApp.
     */
    private HashMap<String, GeneralSyncManager>
    syncServerToClientMapForPublicApp = new HashMap<>();

    /**
     * Private so that getMasterSyncManager is the only way to obtain an instance.
     */
    private ZMasterSyncManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances and split the shared
     * maps and flags between them.
     */
    public static synchronized ZMasterSyncManager getMasterSyncManager() {
        if (masterSyncManager == null) {
            masterSyncManager = new ZMasterSyncManager();
        }
        return masterSyncManager;
    }

    /**
     * Forwards the end-of-upload signal to SettingActivity.
     */
    public static void lastTableSyncDoneOfClientToServer() {
        SettingActivity.clientToServerDataSent();
    }

    /**
     * Calls createNewTable on each listed controller. Child tables come before the tables they
     * hang from: village before tehsil, tehsil before district, district before states, and the
     * lang-relation tables before their base tables.
     */
    public static void dropAndCreateAllTables() {
        SchemeMasterLangRelationController.getInstance().createNewTable();
        AttributeMasterLangRelationController.getInstance().createNewTable();
        VillageMasterController.getInstance().createNewTable();
        SchemesCriteriaController.getInstance().createNewTable();
        TehsilMasterController.getInstance().createNewTable();
        SubjectHeadAttributesRelationController.getInstance().createNewTable();
        SchemesMasterController.getInstance().createNewTable();
        DistrictMasterController.getInstance().createNewTable();
        SubjectHeadController.getInstance().createNewTable();
        StatesMasterController.getInstance().createNewTable();
        IdCardMasterController.getInstance().createNewTable();
        AttributeMasterController.getInstance().createNewTable();
        SyncController.getInstance().createNewTable();

    }

    /**
     * Only logs the table name; no state changes.
     */
    public void notifyRequestSent(String tableName) {
        Log.i(ZUtility.TAG, "Request send for tableName : " + tableName);
    }

    /**
     * Synchronized so that storing the manager and checking for completeness happen as one step
     * per call on the shared maps and flags.
     */
    public synchronized void notifyRequestReceived(String tableName,
                                                   GeneralSyncManager connectable) {

        // Stores the manager in both maps whatever the mode; the map not in use is cleared on the
        // next reset. A name that was never seeded adds a non-null entry and so never holds up
        // completion. For example, in public mode with eight seeded names, seven arrivals leave
        // one null and the check fails; the eighth arrival makes it pass.
        syncServerToClientMapForAllTable.put(tableName, connectable);
        syncServerToClientMapForPublicApp.put(tableName, connectable);
        // State-only mode: states are inserted through the StatesMasterSyncManager singleton, not
        // through the connectable argument. The current context must be a SyncSchemesPublicApp;
        // otherwise the cast throws and the catch below reports it.
        if (isRequestForStateMaster) {
            try {
                // Cleared before the insert, so a failing insert still lets the next callback fall
                // through to the other branches.
                isRequestForStateMaster = false;
                StatesMasterSyncManager.getInstance().insertServerData();
                ((SyncSchemesPublicApp)ZValues.getContext()).stateMasterSyncComplete();
                serverToClientDataReceived();
            } catch (Exception e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        } else if (isRequestForPublicAppTables) {

            // Public mode proceeds only once all eight seeded public tables have a manager. Until
            // then each callback just records its table and returns.
            if (isAllTableDataAvailable()) {
                try {
                    // Base tables are inserted before the relation and lang_relation tables that
                    // follow them. If one insert throws, the tables after it are not inserted, and
                    // their sync times stay as they were, so the next download fetches them again.
                    syncServerToClientMapForPublicApp.get("language_master")
                            .insertServerData();
                    syncServerToClientMapForPublicApp.get("attributes_master")
                            .insertServerData();
                    syncServerToClientMapForPublicApp.get(
                            "attributes_master_lang_relation").insertServerData();
                    syncServerToClientMapForPublicApp.get("subject_head")
                            .insertServerData();
                    syncServerToClientMapForPublicApp.get("subject_head_attributes_relation")
                            .insertServerData();
                    syncServerToClientMapForPublicApp.get("subject_head_lang_relation")
                            .insertServerData();
                    syncServerToClientMapForPublicApp.get("schemes_master")
                            .insertServerData();
                    syncServerToClientMapForPublicApp.get("schemes_master_lang_relation")
                            .insertServerData();
                    // Runs only when every insert above succeeded. In this mode it hides the
                    // dialog without notifying SettingActivity.
                    serverToClientDataReceived();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrash.report(e);
                    // On failure the dialog is hidden here, so the screen is not left blocked by
                    // the progress dialog.
                    ProgressDialog.hideDialog();
                }
            }
        } else {

            // Full-table mode proceeds only when all fifteen seeded tables have arrived.
            if (isAllTableDataAvailable()) {
                try {
                    // The inserts run on a new thread, so this callback returns right away and
                    // releases the lock. The inserts then continue outside the synchronized
                    // method.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Parent tables such as states, district and tehsil come before
                                // the tables listed after them. An exception stops the remaining
                                // inserts and skips serverToClientDataReceived; it is reported and
                                // the progress dialog is hidden.
                                syncServerToClientMapForAllTable.get(
                                        "attributes_master").insertServerData();
                                syncServerToClientMapForAllTable.get("idcard_master")
                                        .insertServerData();
                                syncServerToClientMapForAllTable.get("states_master")
                                        .insertServerData();
                                syncServerToClientMapForAllTable.get("subject_head")
                                        .insertServerData();
                                syncServerToClientMapForAllTable.get("district_master")
                                        .insertServerData();
                                syncServerToClientMapForAllTable.get("schemes_master")
                                        .insertServerData();
                                syncServerToClientMapForAllTable.get(
                                        "subject_head_attributes_relation").insertServerData();
                                syncServerToClientMapForAllTable.get("tehsil_master")
                                        .insertServerData();
                                syncServerToClientMapForAllTable.get("schemes_criteria")
                                        .insertServerData();
                                syncServerToClientMapForAllTable.get("village_master")
                                        .insertServerData();
                                syncServerToClientMapForAllTable.get("language_master")
                                        .insertServerData();
                                syncServerToClientMapForAllTable.get(
                                        "attributes_master_lang_relation")
                                        .insertServerData();
                                syncServerToClientMapForAllTable.get(
                                        "schemes_master_lang_relation")
                                        .insertServerData();
                                syncServerToClientMapForAllTable.get(
                                        "page_category_master").insertServerData();
                                syncServerToClientMapForAllTable.get("page_master")
                                        .insertServerData();

                                // Runs only if all fifteen inserts succeeded; it notifies
                                // SettingActivity and hides the dialog.
                                serverToClientDataReceived();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                FirebaseCrash.report(ex);
                                ProgressDialog.hideDialog();
                            }
                        }
                    }).start();
                } catch (Exception ex) {
                    // Covers only creating and starting the thread. Insert failures are caught
                    // inside run.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads isRequestForPublicAppTables at call time. On the state-master path, the value left by
     * the previous download decides whether SettingActivity is notified.
     */
    private void serverToClientDataReceived() {

        if (!isRequestForPublicAppTables) {
            SettingActivity.serverToClientDataReceived();
        }
        ProgressDialog.hideDialog();
    }

    /**
     * Clears both maps so that entries from an earlier run cannot count as arrived, then seeds the
     * fifteen full-table names with null. A table requested in syncServerToClient but not seeded
     * here would not be waited for.
     */
    private void resetSyncServerToClientMap() {
        syncServerToClientMapForAllTable.clear();
        syncServerToClientMapForPublicApp.clear();
        syncServerToClientMapForAllTable.put("attributes_master", null);
        syncServerToClientMapForAllTable.put("idcard_master", null);
        syncServerToClientMapForAllTable.put("states_master", null);
        syncServerToClientMapForAllTable.put("subject_head", null);
        syncServerToClientMapForAllTable.put("district_master", null);
        syncServerToClientMapForAllTable.put("schemes_master", null);
        syncServerToClientMapForAllTable.put("subject_head_attributes_relation", null);
        syncServerToClientMapForAllTable.put("tehsil_master", null);
        syncServerToClientMapForAllTable.put("schemes_criteria", null);
        syncServerToClientMapForAllTable.put("village_master", null);
        syncServerToClientMapForAllTable.put("language_master", null);
        syncServerToClientMapForAllTable.put("attributes_master_lang_relation", null);
        syncServerToClientMapForAllTable.put("schemes_master_lang_relation", null);
        syncServerToClientMapForAllTable.put("page_category_master", null);
        syncServerToClientMapForAllTable.put("page_master", null);
    }

    /**
     * Scans the map chosen by isRequestForPublicAppTables and returns false at the first null
     * value. An empty map has no null values and yields true.
     */
    private boolean isAllTableDataAvailable() {

        Iterator<Map.Entry<String, GeneralSyncManager>>
                itr;
        if (isRequestForPublicAppTables) {
            itr = syncServerToClientMapForPublicApp.entrySet().iterator();
        } else {
            itr = syncServerToClientMapForAllTable.entrySet().iterator();
        }
        Map.Entry<String, GeneralSyncManager> pair;
        while (itr.hasNext()) {
            pair = itr.next();
            if (pair.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs a current user. Without one it only logs; otherwise it shows an upload dialog on
     * ZValues.getContext(), not on the context argument.
     */
    public void syncClientToServer(Context context) {
        User user = UserController.getCurrentUser();
        if (user == null) {
            Log.i(ZUtility.TAG, "User is null in setting activity");
        } else {
            Log.i(ZUtility.TAG, "Uploading " + user.getOldRegionName() + " data");
            ProgressDialog.showDialog(ZValues.getContext(), 1,
                    "Please wait", "Uploading " + user.getOldRegionName() + " data...");
        }
    }

    /**
     * Stops with a toast when there is no network and only logs when there is no current user.
     * Otherwise it shows the dialog, then prepares state and starts the eight requests.
     */
    public void syncTablesForPublicApp(final Context context) {
        if (!ZUtility.isNetworkAvailable(context)) {
            ZUtility.showToast(context, "Network is not available");
        } else {
            User user = UserController.getCurrentUser();
            if (user == null) {
                Log.i(ZUtility.TAG, "no user found in public table download");
            } else {
                ProgressDialog.showDialog(context, 1,
                        "Please wait", "Downloading " + user.getCurrentStateName() + " data...");
                // The flag and map reset must come before the requests, so a reply arriving early
                // is recorded in the public map and checked against it.
                isRequestForPublicAppTables = true;
                resetServerToClientMapForPublicApp();

                // Requests start in this order, but the order in which replies arrive does not
                // matter: inserts wait for all eight and then run in the fixed order in
                // notifyRequestReceived.
                LanguageMasterSyncManager.getInstance().syncServerToClient(context,
                        RequestManager.POST,
                        this);
                AttributeMasterSyncManager.getInstance().syncServerToClient(context,
                        RequestManager.POST,
                        this);
                AttributeMasterLangRelationSyncManager.getInstance().syncServerToClient(context,
                        RequestManager.POST,
                        this);
                SubjectHeadSyncManager.getInstance().syncServerToClient(context,
                        RequestManager.POST,
                        this);
                SubjectHeadAttributesRelationSyncManager.getInstance().syncServerToClient
                        (context, RequestManager.POST, this);
                SubjectHeadLangRelationSyncManager.getInstance().syncServerToClient(context,
                        RequestManager.POST, this);
                SchemesMasterSyncManager.getInstance().syncServerToClient(context,
                        RequestManager.POST,
                        this);
                SchemeMasterLangRelationSyncManager.getInstance().syncServerToClient(context,
                        RequestManager.POST, this);

            }
        }
    }

    /**
     * Also clears the full-table map, so the public run starts with only its eight null-seeded
     * entries.
     */
    private void resetServerToClientMapForPublicApp() {

        syncServerToClientMapForPublicApp.clear();
        syncServerToClientMapForAllTable.clear();

        syncServerToClientMapForPublicApp.put("language_master", null);
        syncServerToClientMapForPublicApp.put("attributes_master", null);
        syncServerToClientMapForPublicApp.put("attributes_master_lang_relation", null);
        syncServerToClientMapForPublicApp.put("subject_head", null);
        syncServerToClientMapForPublicApp.put("subject_head_attributes_relation", null);
        syncServerToClientMapForPublicApp.put("subject_head_lang_relation", null);
        syncServerToClientMapForPublicApp.put("schemes_master", null);
        syncServerToClientMapForPublicApp.put("schemes_master_lang_relation", null);

    }

    /**
     * Unlike syncTablesForPublicApp, there is no network check here. With no current user it only
     * logs and sends no requests.
     */
    public void syncServerToClient(Context context) {
        User user = UserController.getCurrentUser();
        if (user == null) {
            Log.i(ZUtility.TAG, "User is null in zmaster sync manager");
        } else {
            Log.i(ZUtility.TAG, "Downloading " + user.getCurrentVillageName() + " data");
            ProgressDialog.showDialog(ZValues.getContext(), 1,
                    "Please wait", "Downloading " + user.getCurrentVillageName() + " data...");
            // Mode and map are reset before any request starts, for the same reason as in
            // syncTablesForPublicApp.
            isRequestForPublicAppTables = false;
            resetSyncServerToClientMap();
            AttributeMasterSyncManager attributeMasterSyncManager = AttributeMasterSyncManager
                    .getInstance();
            IdCardMasterSyncManager idCardMasterSyncManager = IdCardMasterSyncManager.getInstance();
            StatesMasterSyncManager statesMasterSyncManager = StatesMasterSyncManager.getInstance();
            SubjectHeadSyncManager subjectHeadSyncManager = SubjectHeadSyncManager.getInstance();
            DistrictMasterSyncManager districtMasterSyncManager = DistrictMasterSyncManager
                    .getInstance();
            SchemesMasterSyncManager schemesMasterSyncManager = SchemesMasterSyncManager
                    .getInstance();
            SubjectHeadAttributesRelationSyncManager subjectHeadAttributesRelationSyncManager
                    = SubjectHeadAttributesRelationSyncManager.getInstance();
            TehsilMasterSyncManager tehsilMasterSyncManager = TehsilMasterSyncManager.getInstance();
            SchemesCriteriaSyncManager schemesCriteriaSyncManager = SchemesCriteriaSyncManager
                    .getInstance();
            VillageMasterSyncManager villageMasterSyncManager = VillageMasterSyncManager
                    .getInstance();
            LanguageMasterSyncManager languageMasterSyncManager = LanguageMasterSyncManager
                    .getInstance();
            AttributeMasterLangRelationSyncManager attributeMasterLangRelationSyncManager =
                    AttributeMasterLangRelationSyncManager.getInstance();
            SchemeMasterLangRelationSyncManager schemeMasterLangRelationSyncManager =
                    SchemeMasterLangRelationSyncManager.getInstance();
            PageCategoryMasterSyncManager pageCategoryMasterSyncManager =
                    PageCategoryMasterSyncManager.getInstance();
            PageMasterSyncManager pageMasterSyncManager = PageMasterSyncManager.getInstance();

            // The fifteen requests match the fifteen names seeded in resetSyncServerToClientMap.
            // Insertion waits for all of them, whatever order their replies come in.
            attributeMasterSyncManager.syncServerToClient(context,
                    RequestManager.POST,
                    this);
            idCardMasterSyncManager.syncServerToClient(context,
                    RequestManager.POST,
                    this);
            statesMasterSyncManager.syncServerToClient(context,
                    RequestManager.POST,
                    this);
            subjectHeadSyncManager.syncServerToClient(context,
                    RequestManager.POST,
                    this);
            districtMasterSyncManager.syncServerToClient(context,
                    RequestManager.POST,
                    this);
            schemesMasterSyncManager.syncServerToClient(context,
                    RequestManager.POST,
                    this);
            subjectHeadAttributesRelationSyncManager.syncServerToClient(context,
                    RequestManager.POST, this);
            tehsilMasterSyncManager.syncServerToClient(context,
                    RequestManager.POST,
                    this);
            schemesCriteriaSyncManager.syncServerToClient(context,
                    RequestManager.POST, this);
            villageMasterSyncManager.syncServerToClient(context,
                    RequestManager.POST,
                    this);
            languageMasterSyncManager.syncServerToClient(context,
                    RequestManager.POST, this);
            attributeMasterLangRelationSyncManager.syncServerToClient(context,
                    RequestManager.POST, this);
            schemeMasterLangRelationSyncManager.syncServerToClient(context,
                    RequestManager.POST, this);
            pageCategoryMasterSyncManager.syncServerToClient(context,
                    RequestManager.POST, this);
            pageMasterSyncManager.syncServerToClient(context,
                    RequestManager.POST, this);
        }
    }

    /**
     * Leaves both maps untouched; only the flag routes the next callback to the state-only insert.
     */
    public void syncStateMaster(Context context) {
        if (!ZUtility.isNetworkAvailable(context)) {
            ZUtility.showToast(context, "Network is not available");
        } else {
            // Set before the request starts, so the reply finds the flag already raised.
            isRequestForStateMaster = true;
            ProgressDialog.showDialog(context, 1,
                    "Please wait", "Downloading States data...");
            StatesMasterSyncManager.getInstance().syncServerToClient(context,
                    RequestManager.POST,
                    this);
        }
    }

    /**
     * Recreates the public-app tables and the sync table, starting with the relation tables and
     * ending with their base tables.
     */
    public void deletePublicTables() {

        SchemeMasterLangRelationController.getInstance().createNewTable();
        SubjectHeadLangRelationController.getInstance().createNewTable();
        SchemesMasterController.getInstance().createNewTable();
        SubjectHeadAttributesRelationController.getInstance().createNewTable();
        SubjectHeadController.getInstance().createNewTable();
        AttributeMasterLangRelationController.getInstance().createNewTable();
        // Language master is rebuilt with separate dropTable and createTable calls, unlike the
        // createNewTable calls around it.
        LanguageMasterController.getInstance().dropTable();
        LanguageMasterController.getInstance().createTable();
        AttributeMasterController.getInstance().createNewTable();
        SyncController.getInstance().createNewTable();
    }
}
