/*
 * Moves schemes_criteria rows in both directions. syncClientToServer gathers local rows with
 * sync_type 1 or 2 and uploads them in batches of ServerParams.SEND_NO_OF_MODEL, one queued
 * request per batch. Downloading follows the other master-table managers: syncServerToClient sends
 * the stored last-sync value and remembers the coordinator, and serverToClientDataReceived keeps
 * the reply and reports the table name. insertServerData, which must come after, writes each row
 * and saves the server's lastSyncTimestamp for the table instead of 0.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.SchemesCriteriaController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.Syncable;
import in.org.cyrifen.geetpublic.db.model.SchemesCriteria;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchemesCriteriaSyncManager extends GeneralSyncManager {

    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private JSONObject serverToClientData;
    private static SchemesCriteriaSyncManager mInstance;
    private RequestManager requestManager = new RequestManager();
    private ZMasterSyncManager masterSyncManager;

    private SchemesCriteriaSyncManager() {
    }

    /**
     * The private constructor and this synchronized lazy getter keep a single shared instance.
     */
    public static synchronized SchemesCriteriaSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new SchemesCriteriaSyncManager();
        }
        return mInstance;
    }

    /**
     * Rows come from two selects, all sync_type 1 rows first and then all sync_type 2 rows, so
     * batches follow that order.
     */
    public void syncClientToServer(Context context, int requestType) {
        try {
            ArrayList<SchemesCriteria> arrSchemescriteria = new ArrayList<>();
            HashMap<String, String> param = new HashMap<>();
            param.put("sync_type", "1");
            ArrayList<SchemesCriteria> arrTempSchemescriteria = SchemesCriteriaController.getInstance().select(param);
            arrSchemescriteria.addAll(arrTempSchemescriteria);
            param = new HashMap<>();
            param.put("sync_type", "2");
            arrTempSchemescriteria = SchemesCriteriaController.getInstance().select(param);
            arrSchemescriteria.addAll(arrTempSchemescriteria);
            // chunkSize adds one extra request when the row count does not divide evenly. With a
            // batch size of 5 and 12 rows, 12 % 5 = 2, so requestCount is 12 / 5 + 1 = 3; with 10
            // rows it is 2; with no rows it is 0 and nothing is sent.
            int chunkSize = 1;
            if (arrSchemescriteria.size() % ServerParams.SEND_NO_OF_MODEL != 0) {
                chunkSize = 1;
            } else {
                chunkSize = 0;
            }
            // rows are sent in batches of five per request
            int requestCount = arrSchemescriteria.size() / ServerParams.SEND_NO_OF_MODEL + chunkSize;
            for (int i = 0; i < requestCount; i++) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < ServerParams.SEND_NO_OF_MODEL; j++) {
                    int index = i * ServerParams.SEND_NO_OF_MODEL + j;
                    // Stops filling the last, partial batch: in the 12-row example the third
                    // request carries rows 10 and 11 and breaks at index 12.
                    if (index >= arrSchemescriteria.size()) {
                        break;
                    }
                    SchemesCriteria schemesCriteria = arrSchemescriteria.get(index);
                    JSONObject contentValues = new JSONObject();
                    contentValues.put("sc_id", schemesCriteria.getScID());
                    contentValues.put("cr_id", schemesCriteria.getCrID());
                    contentValues.put("condition", schemesCriteria.getCondition());
                    contentValues.put("start_date", schemesCriteria.getStartDate());
                    contentValues.put("end_date", schemesCriteria.getEndDate());
                    contentValues.put("create_by", schemesCriteria.getCreateBy());
                    contentValues.put("update_by", schemesCriteria.getUpdateBy());
                    contentValues.put("create_date", schemesCriteria.getCreateDate());
                    contentValues.put("update_date", schemesCriteria.getUpdateDate());
                    contentValues.put("check_val", schemesCriteria.isCheckVal());
                    contentValues.put("sync_type", schemesCriteria.getSyncType());
                    jsonArray.put(contentValues);
                }
                jsonObject.put("data", jsonArray);

                HashMap<String, String> paramData = new HashMap<>();
                // Each batch is wrapped as {"data": [...]} and sent as a single string under
                // param_data.
                paramData.put("param_data", jsonObject.toString());
                // The upload goes to the link built for schemes_criteria with an empty timestamp,
                // under token SYNC_CLIENT_TO_SERVER.
                WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType,
                        ServerParams.Links.getLinkServerToClient("schemes_criteria", ""), paramData);
                requestManager.addToWebRequestQueue(webRequest);
            }

        } catch (Exception ex) {
            // Any failure, in a select or while building JSON, is printed and ends the method;
            // batches already queued stay queued, and later ones are not sent.
            ex.printStackTrace();
        }

    }


    @Override
    public void insertServerData() throws Exception {
        SyncController syncController = SyncController.getInstance();
        // lastSync is passed to insertOrUpdate with every row, so the controller sees the value in
        // force before this reply.
        long lastSync = syncController.getLastSyncDate("schemes_criteria");
        if (serverToClientData.getInt("responseType") == 1) {
            Log.i(ZUtility.TAG, "schemes_criteria data received.");
            JSONArray dataArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonRow = dataArray.getJSONObject(i);
                SchemesCriteria schemesCriteria = new SchemesCriteria();
                // A missing key or a non-integer sc_id throws, ending the loop at that row and
                // skipping the sync record.
                schemesCriteria.setScID(jsonRow.getInt("sc_id"));
                schemesCriteria.setCrID(jsonRow.getString("cr_id"));
                schemesCriteria.setCondition(jsonRow.getString("condition"));
                schemesCriteria.setStartDate(jsonRow.getString("start_date"));
                schemesCriteria.setEndDate(jsonRow.getString("end_date"));
                schemesCriteria.setCreateBy(jsonRow.getString("create_by"));
                schemesCriteria.setUpdateBy(jsonRow.getString("update_by"));
                schemesCriteria.setCreateDate(jsonRow.getString("create_date"));
                schemesCriteria.setUpdateDate(jsonRow.getString("update_date"));
                schemesCriteria.setCheckVal(ZUtility.getStringToBoolean(jsonRow.getString("check_val")));
                // No sync_type is read from the server; every downloaded row is tagged
                // Syncable.SYNC_TYPE_NONE.
                schemesCriteria.setSyncType(Syncable.SYNC_TYPE_NONE);
                SchemesCriteriaController.getInstance().insertOrUpdate(schemesCriteria, lastSync);
            }
            SyncInfo syncInfo = new SyncInfo();
            // The reply's lastSyncTimestamp arrives as text and becomes the table's saved last
            // sync; a non-numeric value throws NumberFormatException after all rows are already
            // written.
            syncInfo.setLastSync(Long.parseLong(serverToClientData.getString("lastSyncTimestamp")));
            syncInfo.setTableName("schemes_criteria");
            syncController.insertOrUpdate(syncInfo);
        } else {
            Log.i(ZUtility.TAG, "schemes_criteria data is malfunctioned in server to client data. data is " + serverToClientData.toString());
        }
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // The value is sent both as lastSyncTimestamp and in the link; no paging parameters are
        // appended.
        long lastSync = SyncController.getInstance().getLastSyncDate("schemes_criteria");
        HashMap<String, String> param = new HashMap<>();
        param.put("lastSyncTimestamp", Long.toString(lastSync));
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType,
                ServerParams.Links.getLinkServerToClient("schemes_criteria", Long.toString(lastSync)), param);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(JSONObject output) {
        serverToClientData = output;
        // Needs masterSyncManager from syncServerToClient; without it this throws
        // NullPointerException.
        masterSyncManager.notifyRequestReceived("schemes_criteria", this);
    }
}
