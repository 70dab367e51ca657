/*
 * Keeps the local states_master table and the server in step in both directions through one shared
 * instance. syncClientToServer collects rows with sync_type 1 and then 2, packs them into JSON
 * batches under the key text, and queues one request per batch. syncServerToClient records the
 * coordinator and asks for rows changed since the stored sync time. serverToClientDataReceived
 * keeps the reply and notifies the coordinator, and insertServerData then writes the kept rows and
 * the server's new sync time. Because the pull sets the coordinator, it has to run before any
 * reply arrives.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.StatesMasterController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.Syncable;
import in.org.cyrifen.geetpublic.db.model.StatesMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatesMasterSyncManager extends GeneralSyncManager {


    /**
     * Request codes given to WebRequest to mark a pull versus a push from this manager.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Built lazily by the synchronized getInstance, so concurrent first calls share one instance
     * and one RequestManager.
     */
    private static StatesMasterSyncManager mInstance = null;
    private RequestManager requestManager;
    /**
     * Last pull reply, kept for insertServerData. It is null until the first reply, and each reply
     * overwrites the one before.
     */
    private JSONObject serverToClientData;
    private ZMasterSyncManager masterSyncManager;

    private StatesMasterSyncManager() {
        requestManager = new RequestManager();
    }

    public static synchronized StatesMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new StatesMasterSyncManager();
        }
        return mInstance;
    }

    /**
     * Uploads rows with sync_type 1 and then 2, one queued request per batch; no pending rows
     * means no request. Any exception is printed and ends the loop, and batches already queued are
     * not withdrawn.
     */
    public void syncClientToServer(Context context, int requestType) {
        try {
            int dataLimit = ServerParams.SEND_NO_OF_MODEL;
            ArrayList<StatesMaster> syncableStatesMasters =new ArrayList<>();
            HashMap<String, String>param=new HashMap<>();
            param.put("sync_type","1");
            syncableStatesMasters.addAll(StatesMasterController.getInstance().selectStates(param));
            param=new HashMap<>();
            param.put("sync_type","2");
            syncableStatesMasters.addAll(StatesMasterController.getInstance().selectStates(param));
            // pending rows are sent in batches of dataLimit per request
            int numberOfRequest = (syncableStatesMasters.size() % dataLimit == 0) ? syncableStatesMasters.size() / dataLimit : syncableStatesMasters.size() / dataLimit + 1;
            // Worked example: 7 rows with a limit of 3 give 7 % 3 = 1, so 7 / 3 + 1 = 3 requests
            // holding 3, 3 and 1 rows.
            for (int request = 0; request < numberOfRequest; request++) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < dataLimit; i++) {
                    // Breaks once the running index passes the list end; in the example, the third
                    // batch stops after index 6.
                    if (i+request*dataLimit>= syncableStatesMasters.size())
                        break;
                    StatesMaster statesMaster = syncableStatesMasters.get(i+request*dataLimit);
                    JSONObject contentValues = new JSONObject();
                    contentValues.put("mc", statesMaster.getMc());
                    contentValues.put("create_by", statesMaster.getCreateBy());
                    contentValues.put("update_by", statesMaster.getUpdateBy());
                    contentValues.put("create_date", statesMaster.getCreateDate());
                    contentValues.put("update_date", statesMaster.getUpdateDate());
                    contentValues.put("start_date", statesMaster.getStartDate());
                    contentValues.put("end_date", statesMaster.getEndDate());
                    contentValues.put("state_code", statesMaster.getStateCode());
                    contentValues.put("name", statesMaster.getName());
                    // geom goes up from getGeomGeometry, but insertServerData never reads a geom
                    // value, so pulled rows do not set it.
                    contentValues.put("geom", statesMaster.getGeomGeometry());
                    contentValues.put("sync_type", statesMaster.getSyncType());
                    jsonArray.put(contentValues);
                }
                // The batch goes under the key text, the same key insertServerData reads from a
                // pull reply.
                jsonObject.put("text",jsonArray);
                HashMap<String, String>params = new HashMap<>();
                params.put("param_data", jsonObject.toString());
                // This push posts to the upload address rather than the table link used by the pull.
                WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType, ServerParams.Links.SYNC_ATTRIBUTE_CLIENT_TO_SERVER, params);
                requestManager.addToWebRequestQueue(webRequest);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void insertServerData() throws Exception {
        SyncController syncController = SyncController.getInstance();
        StatesMasterController statesMasterController = StatesMasterController.getInstance();
        // Taken before the loop and passed unchanged to every insertOrUpdate call in this reply.
        long lastSyncTime = syncController.getLastSyncDate("states_master");
        int response = serverToClientData.getInt("responseType");
        if (response == 1) {
            Log.i(ZUtility.TAG, "states_master data received.");
            JSONArray jsonArray = serverToClientData.getJSONArray("text");
            StatesMaster statesMaster;
            // A bad row throws out of the method after earlier rows are already written.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonRow = jsonArray.getJSONObject(i);
                statesMaster = new StatesMaster();
                // mc and state_code arrive as strings; a non-numeric value throws and stops the
                // insert with the sync time unchanged.
                statesMaster.setMc(Long.parseLong(jsonRow.getString("mc")));
                statesMaster.setStateCode(Long.parseLong(jsonRow.getString("state_code")));
                statesMaster.setCreateBy(jsonRow.getString("create_by"));
                statesMaster.setUpdateBy(jsonRow.getString("update_by"));
                statesMaster.setCreateDate(jsonRow.getString("create_date"));
                statesMaster.setUpdateDate(jsonRow.getString("update_date"));
                statesMaster.setStartDate(jsonRow.getString("start_date"));
                statesMaster.setEndDate(jsonRow.getString("end_date"));
                statesMaster.setName(jsonRow.getString("name"));
                // Pulled rows are stored as SYNC_TYPE_NONE regardless of any sync_type in the
                // reply.
                statesMaster.setSyncType(Syncable.SYNC_TYPE_NONE);
                statesMasterController.insertOrUpdate(statesMaster, lastSyncTime);
            }
            SyncInfo syncInfo = new SyncInfo();
            // The saved sync time is the server's lastSyncTimestamp, written last, so an
            // interrupted insert keeps the previous time.
            syncInfo.setLastSync(Long.parseLong(serverToClientData.getString("lastSyncTimestamp")));
            syncInfo.setTableName("states_master");
            syncController.insertOrUpdate(syncInfo);

        } else {
            Log.i(ZUtility.TAG, "states_master data is malfunctioned in server to client data. data is " + serverToClientData.toString());
        }

    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        // Must be set before the reply arrives, because serverToClientDataReceived calls it.
        this.masterSyncManager = masterSyncManager;
        SyncController syncController = SyncController.getInstance();
        long lastSyncTime = syncController.getLastSyncDate("states_master");
        HashMap<String, String> params = new HashMap<>();
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        String URL = ServerParams.Links.getLinkServerToClient("states_master", Long.toString(lastSyncTime));
        URL = URL + "&dataLimit=" + ZUtility.DATA_LIMIT + "&dataOffset=0";
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType, URL, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        masterSyncManager.notifyRequestReceived("states_master", this);
    }
}
