/*
 * Syncs the idcard_master table in both directions. syncServerToClient requests rows using the
 * stored last sync time. The reply comes through the inherited onResponseSuccess to
 * serverToClientDataReceived, which keeps it and notifies the ZMasterSyncManager saved earlier.
 * insertServerData then saves each row through IdCardMasterController, passing the earlier sync
 * time, and records the server's new timestamp. syncClientToServer uploads local rows with
 * sync_type 1 or 2 in batches of ServerParams.SEND_NO_OF_MODEL. All of this state lives on the
 * single shared instance.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.IdCardMasterController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.Syncable;
import in.org.cyrifen.geetpublic.db.model.IdCardMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdCardMasterSyncManager extends GeneralSyncManager {

    /**
     * Must stay equal to the inherited 16, because the inherited onResponseSuccess routes replies
     * by comparing against that value.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    /**
     * Token for upload requests. The inherited handler parses replies carrying it but does not
     * forward them.
     */
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private RequestManager requestManager = new RequestManager();
    private static IdCardMasterSyncManager mInstance;

    /**
     * Set by serverToClientDataReceived and read without a null check by insertServerData, so data
     * must have arrived first.
     */
    private JSONObject serverToClientData;

    private ZMasterSyncManager masterSyncManager;

    private IdCardMasterSyncManager() {

    }

    /**
     * One lazily created instance, guarded by synchronized so that concurrent first calls share
     * it.
     */
    public static synchronized IdCardMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new IdCardMasterSyncManager();
        }
        return mInstance;
    }

    @Override

    public void insertServerData() throws Exception {
        SyncController sController = SyncController.getInstance();
        // Taken before any row is written and handed to every insertOrUpdate call, so each row is
        // compared against the previous sync time.
        long lastSync = sController.getLastSyncDate("idcard_master");
        // If responseType is missing, a JSONException leaves this method before any write.
        int responseType = serverToClientData.getInt("responseType");
        String tableName = "idcard_master";
        if (responseType == 1) {
            Log.i(ZUtility.TAG, tableName + " data received.");
            // One IdCardMaster per element of text. A failing row throws, and earlier rows remain
            // saved.
            JSONArray jsonArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonRow = jsonArray.getJSONObject(i);
                IdCardMaster idCardMaster = new IdCardMaster();
                idCardMaster.setId(jsonRow.getInt("id"));
                idCardMaster.setName(jsonRow.getString("name"));
                idCardMaster.setStartDate(jsonRow.getString("start_date"));
                idCardMaster.setEndDate(jsonRow.getString("end_date"));
                idCardMaster.setCreateBy(jsonRow.getString("create_by"));
                idCardMaster.setUpdateBy(jsonRow.getString("update_by"));
                idCardMaster.setCreateDate(jsonRow.getString("create_date"));
                idCardMaster.setUpdateDate(jsonRow.getString("update_date"));
                // optInt falls back to 30 when val_length is absent or not numeric, so an older
                // reply without this field still loads.
                idCardMaster.setValLength(jsonRow.optInt("val_length", 30));

                // for_hh and for_ind are read as strings and converted by ZUtility; a JSON boolean
                // is turned into the text "true" or "false" by getString.
                idCardMaster.setForHH(ZUtility.getStringToBooleanInt(jsonRow.getString("for_hh")));
                idCardMaster.setForInd(ZUtility.getStringToBooleanInt(jsonRow.getString("for_ind")));
                idCardMaster.setSyncType(Syncable.SYNC_TYPE_NONE);
                IdCardMasterController.getInstance().insertOrUpdate(idCardMaster, lastSync);
            }

            SyncInfo syncInfo = new SyncInfo();
            // Saved only after the whole loop, so a failed row leaves the previous timestamp in
            // place. The value must parse as a long.
            syncInfo.setLastSync(Long.parseLong(serverToClientData.getString("lastSyncTimestamp")));
            syncInfo.setTableName(tableName);
            sController.insertOrUpdate(syncInfo);

        } else {
            // Any responseType except 1 writes nothing and only logs the full reply.
            Log.i(ZUtility.TAG, tableName + " data is malfunctioned in server to client data. data is " +
                    serverToClientData.toString());
        }
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("idcard_master");
        HashMap<String, String> param = new HashMap<>();
        String link = ServerParams.Links.getLinkServerToClient("idcard_master",
                Long.toString(lastSyncTime));
        param.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType, link, param);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        // Throws if this runs before syncServerToClient has stored the coordinator.
        this.masterSyncManager.notifyRequestReceived("idcard_master", this);
    }

    public void syncClientToServer(Context context, int requestType) {
        try {
            ArrayList<IdCardMaster> alIdCardMaster = new ArrayList<IdCardMaster>();
            // Collects sync_type 1 rows and then sync_type 2 rows into one list, which sets the
            // order of the batches.
            HashMap<String, String> whereMap = new HashMap<>();
            whereMap.put("sync_type", "1");
            alIdCardMaster.addAll(IdCardMasterController.getInstance().select(whereMap));

            HashMap<String, String> whereMap2 = new HashMap<>();
            whereMap2.put("sync_type", "2");
            alIdCardMaster.addAll(IdCardMasterController.getInstance().select(whereMap2));

            // Rounds up. For example, 11 rows with a batch size of 5 gives (11 + 4) / 5 = 3
            // requests; an empty list gives 0 requests.
            int numOfReqToBePlaced = (alIdCardMaster.size() + ServerParams.SEND_NO_OF_MODEL - 1)
                    / ServerParams.SEND_NO_OF_MODEL;
            for (int i = 0; i < numOfReqToBePlaced; i++) {
                JSONObject dataToSend = new JSONObject();
                JSONArray alTableData = new JSONArray();

                for (int j = 0; j < ServerParams.SEND_NO_OF_MODEL; j++) {
                    int requiredIndex = (i * ServerParams.SEND_NO_OF_MODEL + j);
                    // Ends the final, partial batch. With the example, request 3 holds only index
                    // 10 and stops at 11.
                    if (requiredIndex >= alIdCardMaster.size()) {
                        break;
                    }
                    IdCardMaster idCardMaster = alIdCardMaster.get(requiredIndex);
                    JSONObject jsonRow = new JSONObject();
                    jsonRow.put("id", idCardMaster.getId());
                    jsonRow.put("name", idCardMaster.getName());
                    jsonRow.put("start_date", idCardMaster.getStartDate());
                    jsonRow.put("end_date", idCardMaster.getEndDate());
                    jsonRow.put("create_by", idCardMaster.getCreateBy());
                    jsonRow.put("update_by", idCardMaster.getUpdateBy());
                    jsonRow.put("create_date", idCardMaster.getCreateDate());
                    jsonRow.put("update_date", idCardMaster.getUpdateDate());
                    jsonRow.put("val_length", idCardMaster.getValLength());
                    jsonRow.put("for_hh", idCardMaster.getForHH());
                    jsonRow.put("for_ind", idCardMaster.getForInd());
                    jsonRow.put("sync_type", idCardMaster.getSyncType());
                    alTableData.put(jsonRow);

                }
                // The format differs from district_master: rows go under the data key, and the
                // form field is tableData.
                dataToSend.put("data", alTableData);
                HashMap<String, String> param = new HashMap<>();
                param.put("tableData", dataToSend.toString());
                // The link is built with an empty time string. Every batch is queued separately,
                // with the same token and callback.
                WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType,
                        ServerParams.Links.getLinkServerToClient("idcard_master", ""), param);
                requestManager.addToWebRequestQueue(webRequest);
            }
        } catch (Exception e) {
            // Once an exception is caught, no more batches are built; those already queued remain
            // queued.
            e.printStackTrace();
        }
    }

}
