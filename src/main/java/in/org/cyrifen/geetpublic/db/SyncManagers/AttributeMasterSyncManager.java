/*
 * Pulls the attributes_master table from the server into the local database. syncServerToClient
 * queues a request and remembers the coordinating ZMasterSyncManager. The inherited
 * onResponseSuccess passes the parsed reply to serverToClientDataReceived, which stores it and
 * notifies the coordinator with this manager. insertServerData maps each returned row to an
 * AttributeMaster, saves it through AttributeMasterController together with the previous last sync
 * time, and then records the server's new timestamp. The singleton's fields carry state between
 * these steps, so they must run in that order.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.AttributeMasterController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.Syncable;
import in.org.cyrifen.geetpublic.db.model.AttributeMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttributeMasterSyncManager extends GeneralSyncManager {

    private RequestManager requestManager = new RequestManager();

    private static AttributeMasterSyncManager mInstance;

    /**
     * Holds the reply between serverToClientDataReceived and insertServerData; a later reply
     * overwrites it.
     */
    private JSONObject serverToClientData;

    /**
     * Assigned in syncServerToClient and used in serverToClientDataReceived, so a sync call must
     * come first.
     */
    private ZMasterSyncManager masterSyncManager;

    private AttributeMasterSyncManager() {

    }

    /**
     * Lazily builds the single instance. The method is synchronized so that concurrent first calls
     * cannot create two managers with separate state.
     */
    public static synchronized AttributeMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new AttributeMasterSyncManager();
        }
        return mInstance;
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Only sent as the lastSyncTimestamp body field; the link is built with time 0 whatever
        // this value is.
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("attributes_master");
        HashMap<String, String> param = new HashMap<>();
        String link = ServerParams.Links.getLinkServerToClient("attributes_master",
                Long.toString(0));
        // Requests one page starting at offset 0, with a size of ZUtility.DATA_LIMIT.
        link += "&dataLimit=" + ZUtility.DATA_LIMIT + "&dataOffset=0";
        param.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType, link, param);
        requestManager.addToWebRequestQueue(webRequest);
        masterSyncManager.notifyRequestSent("attributes_master");
    }

    @Override
    public void serverToClientDataReceived(JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        masterSyncManager.notifyRequestReceived("attributes_master", this);
    }

    @Override
    public void insertServerData() throws Exception {
        // An empty reply object ends the method before anything is read or written.
        if (serverToClientData != null && serverToClientData.length() <= 0) {
            return;
        }
        SyncController syncController = SyncController.getInstance();
        // This is read before any row is saved, so every insertOrUpdate call below receives the
        // timestamp from before this sync, not the one recorded at the end.
        long lastSyncDate = syncController.getLastSyncDate("attributes_master");
        int responseType = serverToClientData.getInt("responseType");
        // Only responseType 1 is treated as data; any other value just logs the whole reply.
        if (responseType == 1) {
            Log.i(ZUtility.TAG, "attributes_master data received.");
            // Each entry of the text array becomes one AttributeMaster. If any field is missing or
            // has the wrong type, a JSONException ends the method partway through.
            JSONArray jsonArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonRow = jsonArray.getJSONObject(i);
                AttributeMaster attributeMaster = new AttributeMaster();
                attributeMaster.setId(jsonRow.getInt("id"));
                attributeMaster.setName(jsonRow.getString("name"));
                attributeMaster.setDataType(jsonRow.getString("data_type"));
                attributeMaster.setUiElement(jsonRow.getString("ui_element"));
                // org.json getBoolean accepts a JSON boolean or the strings "true"/"false"; the
                // result then passes through two ZUtility conversions before reaching the setter.
                attributeMaster.setForHH(ZUtility.getStringToBoolean(ZUtility.getBToBoolean(jsonRow.getBoolean("for_hh"))));
                attributeMaster.setForInd(ZUtility.getStringToBoolean(ZUtility.getBToBoolean(jsonRow.getBoolean("for_ind"))));
                attributeMaster.setStartDate(jsonRow.getString("start_date"));
                attributeMaster.setEndDate(jsonRow.getString("end_date"));
                attributeMaster.setCreateBy(jsonRow.getString("create_by"));
                attributeMaster.setUpdateBy(jsonRow.getString("update_by"));
                attributeMaster.setCreateDate(jsonRow.getString("create_date"));
                // Weight is only set when its value is a valid string.
                if(ZUtility.validString(jsonRow.getString("weight")))
                attributeMaster.setWeight(jsonRow.getInt("weight"));
                attributeMaster.setUpdateDate(jsonRow.getString("update_date"));
                attributeMaster.setPossibleValues(jsonRow.getString("possible_values"));
                // Rows that come from the server are saved with SYNC_TYPE_NONE.
                attributeMaster.setSyncType(Syncable.SYNC_TYPE_NONE);
                AttributeMasterController attributeMasterController = AttributeMasterController.getInstance();
                attributeMasterController.insertOrUpdate(attributeMaster, lastSyncDate);
            }

            SyncInfo syncInfo = new SyncInfo();
            // The server's lastSyncTimestamp must be a numeric string or a number. It is saved
            // only after every row succeeded, so a failure midway keeps the old value in SyncInfo.
            syncInfo.setLastSync(Long.parseLong(serverToClientData.getString("lastSyncTimestamp")));
            syncInfo.setTableName("attributes_master");
            syncController.insertOrUpdate(syncInfo);

        } else {
            Log.i(ZUtility.TAG, "attributes_master data is malfunctioned in server to client data. data is " +
                    serverToClientData.toString());
        }
    }
}
