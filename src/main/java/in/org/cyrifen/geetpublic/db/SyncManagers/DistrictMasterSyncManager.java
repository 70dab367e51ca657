/*
 * Syncs the district_master table in both directions. syncServerToClient sends the stored last
 * sync time in both the link and the lastSyncTimestamp parameter. The reply reaches
 * serverToClientDataReceived through the inherited onResponseSuccess; that method stores it and
 * notifies the ZMasterSyncManager saved earlier. insertServerData then writes each row through
 * DistrictMasterController and saves the server's timestamp in SyncInfo. syncClientToServer works
 * the other way: it gathers local rows with sync_type 1 or 2 and posts them in batches of
 * ServerParams.SEND_NO_OF_MODEL. Both directions share the one singleton.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.DistrictMasterController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.Syncable;
import in.org.cyrifen.geetpublic.db.model.DistrictMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictMasterSyncManager extends GeneralSyncManager {
    /**
     * Has the same value as the inherited constant, which onResponseSuccess compares against. A
     * different value here would stop download replies from being routed.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    /**
     * Tags upload requests. The inherited onResponseSuccess acts only on token 16, so replies with
     * this token are parsed but not passed on.
     */
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private RequestManager requestManager = new RequestManager();
    private static DistrictMasterSyncManager mInstance;
    /**
     * The reply stored by serverToClientDataReceived; insertServerData reads it and does not check
     * it for null or emptiness.
     */
    private JSONObject serverToClientData;
    private ZMasterSyncManager masterSyncManager;

    private DistrictMasterSyncManager() {

    }

    /**
     * Synchronized lazy creation, so every caller shares one manager and its stored reply.
     */
    public static synchronized DistrictMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new DistrictMasterSyncManager();
        }
        return mInstance;
    }

    @Override
    public void insertServerData() throws Exception {
        SyncController syncController = SyncController.getInstance();
        long lastSync = syncController.getLastSyncDate("district_master");
        // A reply without responseType throws a JSONException out of this method before anything
        // is written.
        int responseType = serverToClientData.getInt("responseType");
        String tableName = "district_master";
        if (responseType == 1) {
            Log.i(ZUtility.TAG, tableName + " data received.");
            // Each element of the text array is one district row. Rows saved before a failing row
            // stay saved.
            JSONArray jsonArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonRow = jsonArray.getJSONObject(i);
                DistrictMaster districtMaster = new DistrictMaster();
                // On Android, getString turns numbers into text, so mc and state_code may arrive
                // as numbers or numeric strings; anything else makes parseLong throw.
                districtMaster.setMc(Long.parseLong(jsonRow.getString("mc")));
                districtMaster.setStateCode(Long.parseLong(jsonRow.getString("state_code")));
                districtMaster.setName(jsonRow.getString("name"));
                districtMaster.setStartDate(jsonRow.getString("start_date"));
                districtMaster.setEndDate(jsonRow.getString("end_date"));
                districtMaster.setCreateBy(jsonRow.getString("create_by"));
                districtMaster.setUpdateBy(jsonRow.getString("update_by"));
                districtMaster.setCreateDate(jsonRow.getString("create_date"));
                districtMaster.setUpdateDate(jsonRow.getString("update_date"));
                districtMaster.setGeomGeometry(jsonRow.getString("geom"));
                districtMaster.setSyncType(Syncable.SYNC_TYPE_NONE);
                DistrictMasterController.getInstance().insertOrUpdate(districtMaster);
            }

            SyncInfo syncInfo = new SyncInfo();
            // Written only after the loop, so the stored time moves forward only when every row
            // was inserted. The value must parse as a long.
            syncInfo.setLastSync(Long.parseLong(serverToClientData.getString("lastSyncTimestamp")));
            syncInfo.setTableName(tableName);
            syncController.insertOrUpdate(syncInfo);
        } else {
            // For any responseType other than 1, the raw reply is logged and neither the rows nor
            // SyncInfo change.
            Log.i(ZUtility.TAG, tableName + " data is malfunctioned in server to client data. data is " +
                    serverToClientData.toString());
        }
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("district_master");
        HashMap<String, String> param = new HashMap<>();
        // Unlike the attribute managers, this one puts the stored time into the link as well and
        // adds no page size or offset.
        String link = ServerParams.Links.getLinkServerToClient("district_master",
                Long.toString(lastSyncTime));
        param.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType, link, param);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(JSONObject serverData) {
        this.serverToClientData = serverData;
        // Depends on syncServerToClient having set masterSyncManager first.
        this.masterSyncManager.notifyRequestReceived("district_master", this);
    }

    public void syncClientToServer(Context context, int requestType) {
        try {
            // Rows with sync_type 1 are added first and then those with sync_type 2, so the
            // batches keep that order.
            ArrayList<DistrictMaster> alDistrictMaster = new ArrayList<DistrictMaster>();
            HashMap<String, String> whereMap = new HashMap<>();
            whereMap.put("sync_type", "1");
            alDistrictMaster.addAll(DistrictMasterController.getInstance().selectDistrictMaster(whereMap));
            HashMap<String, String> whereMap2 = new HashMap<>();
            whereMap2.put("sync_type", "2");
            alDistrictMaster.addAll(DistrictMasterController.getInstance().selectDistrictMaster(whereMap2));

            // Ceiling division. With 25 rows and a batch size of 10, (25 + 10 - 1) / 10 = 3
            // requests; with no rows the result is 0 and nothing is sent.
            int numOfReqToBePlaced = (alDistrictMaster.size() + ServerParams.SEND_NO_OF_MODEL - 1)
                    / ServerParams.SEND_NO_OF_MODEL;

            for (int i = 0; i < numOfReqToBePlaced; i++) {
                JSONObject dataToSend = new JSONObject();
                JSONArray alTableData = new JSONArray();
                for (int j = 0; j < ServerParams.SEND_NO_OF_MODEL; j++) {
                    int requiredIndex = (i * ServerParams.SEND_NO_OF_MODEL + j);
                    // Cuts the last, short batch. In the example, the third request takes indexes
                    // 20 to 24 and breaks at 25.
                    if (requiredIndex >= alDistrictMaster.size()) {
                        break;
                    }
                    DistrictMaster districtMaster = alDistrictMaster.get(requiredIndex);
                    JSONObject jsonRow = new JSONObject();
                    jsonRow.put("mc", districtMaster.getMc());
                    jsonRow.put("state_code", districtMaster.getStateCode());
                    jsonRow.put("name", districtMaster.getName());
                    jsonRow.put("start_date", districtMaster.getStartDate());
                    jsonRow.put("end_date", districtMaster.getEndDate());
                    jsonRow.put("create_by", districtMaster.getCreateBy());
                    jsonRow.put("update_by", districtMaster.getUpdateBy());
                    jsonRow.put("create_date", districtMaster.getCreateDate());
                    jsonRow.put("update_date", districtMaster.getUpdateDate());
                    jsonRow.put("geom", districtMaster.getGeomGeometry());
                    // sync_type is sent with each row, so the server receives the value that
                    // caused the row to be picked.
                    jsonRow.put("sync_type", districtMaster.getSyncType());
                    alTableData.put(jsonRow);

                }
                // Each batch is sent as {"text": [rows]} in the param_data form field, to the same
                // link builder used for downloads, with time "0".
                dataToSend.put("text", alTableData);
                HashMap<String, String> param = new HashMap<>();
                param.put("param_data", dataToSend.toString());
                // Each batch is its own queued request. All batches carry the same token and
                // callback.
                WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType,
                        ServerParams.Links.getLinkServerToClient("district_master", "0"), param);
                requestManager.addToWebRequestQueue(webRequest);
            }
        } catch (Exception e) {
            // An exception stops building further batches, but batches already added stay in the
            // request queue.
            e.printStackTrace();
        }
    }
}
