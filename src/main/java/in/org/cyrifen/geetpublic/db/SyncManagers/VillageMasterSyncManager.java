/*
 * Moves village_master rows in both directions between the local database and the server.
 * syncServerToClient asks for changes since the stored last sync timestamp and queues the request.
 * serverToClientDataReceived keeps the reply and notifies the master sync manager, and
 * insertServerData then writes each row, including its tehsil code and geometry, and saves the
 * server's new timestamp. syncClientToServer collects local rows with sync_type 1 or 2 and uploads
 * them in groups of ServerParams.SEND_NO_OF_MODEL. The reply and the master reference are kept in
 * one shared instance between calls.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.Syncable;
import in.org.cyrifen.geetpublic.db.controller.VillageMasterController;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.db.model.VillageMaster;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VillageMasterSyncManager extends GeneralSyncManager {
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static VillageMasterSyncManager mInstance;
    private JSONObject serverToClientData;
    private RequestManager requestManager = new RequestManager();
    private ZMasterSyncManager masterSyncManager;

    private VillageMasterSyncManager() {

    }

    /**
     * Created on first call; the method lock ensures a single shared manager.
     */
    public static synchronized VillageMasterSyncManager getInstance() {
        if (mInstance == null)
            mInstance = new VillageMasterSyncManager();
        return mInstance;
    }

    @Override
    public void insertServerData() throws Exception {

        // A reply that was never received or has no keys ends the method before any database read,
        // so nothing is written and the sync timestamp stays as it was.
        if (serverToClientData == null || serverToClientData.length() <= 0) {
            Log.i(ZUtility.TAG, "server data in null");
            return;
        }
        SyncController syncController = SyncController.getInstance();
        // Read once per reply and passed to every insertOrUpdate, so all rows get the timestamp
        // that was current before this reply.
        long startTime = syncController.getLastSyncDate("village_master");
        // responseType 1 marks usable data; any other value goes to the log branch below.
        if (serverToClientData.getInt("responseType") == 1) {
            Log.i(ZUtility.TAG, "village_master data received.");
            JSONArray dataArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonRow = dataArray.getJSONObject(i);
                VillageMaster villageMaster = new VillageMaster();

                // All four codes, tehsil_code included, arrive through getString and
                // Long.parseLong; a value that is not a whole number throws and stops the loop
                // before the timestamp is saved.
                villageMaster.setMc(Long.parseLong(jsonRow.getString("mc")));
                villageMaster.setStateCode(Long.parseLong(jsonRow.getString("state_code")));
                villageMaster.setDistrictCode(Long.parseLong(jsonRow.getString("district_code")));
                villageMaster.setTehsilCode(Long.parseLong(jsonRow.getString("tehsil_code")));
                villageMaster.setName(jsonRow.getString("name"));
                villageMaster.setStartDate(jsonRow.getString("start_date"));
                villageMaster.setEndDate(jsonRow.getString("end_date"));
                villageMaster.setCreateBy(jsonRow.getString("create_by"));
                villageMaster.setUpdateBy(jsonRow.getString("update_by"));
                villageMaster.setCreateDate(jsonRow.getString("create_date"));
                villageMaster.setUpdateDate(jsonRow.getString("update_date"));
                villageMaster.setGeomGeometry(jsonRow.getString("geom"));
                villageMaster.setSyncType(Syncable.SYNC_TYPE_NONE);

                // Without a per-row catch, one failed insert ends the method and leaves later rows
                // and the timestamp unsaved.
                VillageMasterController.getInstance().insertOrUpdate(villageMaster, startTime);
            }
            SyncInfo syncInfo = new SyncInfo();
            // The server's lastSyncTimestamp string is parsed to long and stored under
            // village_master, where the next syncServerToClient reads it.
            syncInfo.setLastSync(Long.parseLong(serverToClientData.getString("lastSyncTimestamp")));
            syncInfo.setTableName("village_master");
            syncController.insertOrUpdate(syncInfo);
        } else {
            // The log includes the full reply to show what arrived.
            Log.i(ZUtility.TAG, "village_master data is malfunctioned in server to client data." +
                    " data is " + serverToClientData.toString());
        }
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager zMasterSyncManager) {
        this.masterSyncManager = zMasterSyncManager;
        long lastSyncDate = SyncController.getInstance().getLastSyncDate("village_master");
        HashMap<String, String> params = new HashMap<>();
        params.put("lastSyncTimestamp", Long.toString(lastSyncDate));
        // No dataLimit or dataOffset is added, so the request URL is just the link built from the
        // table name and the timestamp.
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType,
                ServerParams.Links.getLinkServerToClient("village_master"
                        , Long.toString(lastSyncDate)), params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(JSONObject response) {
        // Stored before notifying, since insertServerData reads only this field; its null check
        // covers calls made before any reply has arrived.
        serverToClientData = response;
        masterSyncManager.notifyRequestReceived("village_master", this);
    }

    public void syncClientToServer(Context context, int requestType) {
        try {

            // Rows with sync_type 1 are listed before rows with sync_type 2, and the batches keep
            // that order.
            ArrayList<VillageMaster> syncableVillageMasters = new ArrayList<>();
            HashMap<String, String> param = new HashMap<>();
            param.put("sync_type", "1");
            syncableVillageMasters.addAll(VillageMasterController.getInstance().select(param));

            HashMap<String, String> param1 = new HashMap<>();
            param1.put("sync_type", "2");
            syncableVillageMasters.addAll(VillageMasterController.getInstance().select(param1));

            // rows are sent in batches of five per request
            int numberOfRequest = (syncableVillageMasters.size() % ServerParams.SEND_NO_OF_MODEL == 0 ? 0 : 1)
                    + (syncableVillageMasters.size() / ServerParams.SEND_NO_OF_MODEL);

            // Requests are the row count divided by the batch size, rounded up: for a batch size
            // of 5, 11 rows give 11 / 5 = 2 plus 1 for the remainder, so three requests of 5, 5
            // and 1 rows; with no rows the loop never runs.
            for (int i = 0; i < numberOfRequest; i++) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < ServerParams.SEND_NO_OF_MODEL; j++) {
                    // Index into the combined list; the break below ends the final, shorter batch.
                    int currentIndex = (i * ServerParams.SEND_NO_OF_MODEL) + j;
                    if (currentIndex >= syncableVillageMasters.size())
                        break;
                    VillageMaster villageMaster = syncableVillageMasters.get(currentIndex);


                    JSONObject contentValues = new JSONObject();
                    contentValues.put("mc"
                            , villageMaster.getMc());
                    contentValues.put("state_code"
                            , villageMaster.getStateCode());
                    contentValues.put("district_code"
                            , villageMaster.getDistrictCode());
                    contentValues.put("tehsil_code"
                            , villageMaster.getTehsilCode());
                    contentValues.put("name"
                            , villageMaster.getName());
                    contentValues.put("start_date"
                            , villageMaster.getStartDate());
                    contentValues.put("end_date"
                            , villageMaster.getEndDate());
                    contentValues.put("create_by",
                            villageMaster.getCreateBy());
                    contentValues.put("update_by"
                            , villageMaster.getUpdateBy());
                    contentValues.put("create_date"
                            , villageMaster.getCreateDate());
                    contentValues.put("update_date"
                            , villageMaster.getUpdateDate());
                    contentValues.put("geom"
                            , villageMaster.getGeomGeometry());
                    // sync_type is uploaded with each row along with the other columns.
                    contentValues.put("sync_type",
                            villageMaster.getSyncType());

                    jsonArray.put(contentValues);
                }
                // Each batch becomes {"text": [...]} and is sent as the string value of
                // param_data.
                jsonObject.put("text", jsonArray);
                HashMap<String, String> params = new HashMap<>();
                params.put("param_data", jsonObject.toString());
                // The upload target is the village_master link from getLinkServerToClient with "0"
                // passed as the timestamp.
                WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType
                        , ServerParams.Links.getLinkServerToClient("village_master", "0")
                        , params);
                requestManager.addToWebRequestQueue(webRequest);
            }
        } catch (Exception ex) {
            // Any exception stops building further batches; earlier requests remain queued.
            ex.printStackTrace();

        }
    }


}
