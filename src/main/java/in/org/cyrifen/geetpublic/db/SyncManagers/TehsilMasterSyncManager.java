/*
 * Moves tehsil_master rows in both directions between the local database and the server.
 * syncClientToServer gathers local rows whose sync_type is 1 or 2, groups them by
 * ServerParams.SEND_NO_OF_MODEL and queues one upload per group with every column, including geom
 * and sync_type. syncServerToClient queues one request for changes since the stored last sync
 * timestamp. serverToClientDataReceived keeps the reply and notifies the master sync manager, and
 * insertServerData writes the rows and saves the server's timestamp. The reply and the master
 * reference live in fields of one shared instance.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.Syncable;
import in.org.cyrifen.geetpublic.db.controller.TehsilMasterController;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.db.model.TehsilMaster;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TehsilMasterSyncManager extends GeneralSyncManager {
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static TehsilMasterSyncManager mInstance;
    private JSONObject serverToClientData;
    private RequestManager requestManager = new RequestManager();
    private ZMasterSyncManager masterSyncManager;

    private TehsilMasterSyncManager() {

    }

    /**
     * Lazy singleton; the lock on the class keeps concurrent first calls from creating two
     * managers.
     */
    public static synchronized TehsilMasterSyncManager getInstance() {
        if (mInstance == null)
            mInstance = new TehsilMasterSyncManager();
        return mInstance;
    }

    public void syncClientToServer(Context context, int requestType) {
        try {

            // Type 1 rows precede type 2 rows, and that order carries into the batches.
            ArrayList<TehsilMaster> syncableTehsilMasters = new ArrayList<>();
            HashMap<String, String> param = new HashMap<>();
            param.put("sync_type", "1");
            syncableTehsilMasters.addAll(TehsilMasterController.getInstance().select(param));

            HashMap<String, String> param1 = new HashMap<>();
            param1.put("sync_type", "2");
            syncableTehsilMasters.addAll(TehsilMasterController.getInstance().select(param1));

            // rows are sent in batches of five per request
            int numberOfRequest = (syncableTehsilMasters.size() % ServerParams.SEND_NO_OF_MODEL == 0 ? 0 : 1)
                    + (syncableTehsilMasters.size() / ServerParams.SEND_NO_OF_MODEL);

            // Batch count is rounded up: with a batch size of 4, 10 rows give 10 / 4 = 2 plus 1
            // for the remainder of 2, so three requests hold 4, 4 and 2 rows; an empty list sends
            // none.
            for (int i = 0; i < numberOfRequest; i++) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < ServerParams.SEND_NO_OF_MODEL; j++) {
                    int currentIndex = (i * ServerParams.SEND_NO_OF_MODEL) + j;
                    // Ends the last batch early when fewer rows remain than the batch size.
                    if (currentIndex >= syncableTehsilMasters.size())
                        break;
                    TehsilMaster tehsilMaster = syncableTehsilMasters.get(currentIndex);


                    JSONObject contentValues = new JSONObject();
                    contentValues.put("mc"
                            , tehsilMaster.getMc());
                    contentValues.put("state_code"
                            , tehsilMaster.getStateCode());
                    contentValues.put("district_code"
                            , tehsilMaster.getDistrictCode());
                    contentValues.put("name"
                            , tehsilMaster.getName());
                    contentValues.put("start_date"
                            , tehsilMaster.getStartDate());
                    contentValues.put("end_date"
                            , tehsilMaster.getEndDate());
                    contentValues.put("create_by",
                            tehsilMaster.getCreateBy());
                    contentValues.put("update_by"
                            , tehsilMaster.getUpdateBy());
                    contentValues.put("create_date"
                            , tehsilMaster.getCreateDate());
                    contentValues.put("update_date"
                            , tehsilMaster.getUpdateDate());
                    // geom is sent as whatever getGeomGeometry returns, the same field
                    // insertServerData fills from the reply's geom string.
                    contentValues.put("geom"
                            , tehsilMaster.getGeomGeometry());
                    // Unlike subject_head uploads, each row here also carries its sync_type.
                    contentValues.put("sync_type",
                            tehsilMaster.getSyncType());

                    jsonArray.put(contentValues);
                }
                jsonObject.put("text", jsonArray);
                HashMap<String, String> params = new HashMap<>();
                params.put("param_data", jsonObject.toString());
                // Uploads go to the tehsil_master link built by getLinkServerToClient with "0" as
                // its timestamp argument, with the rows in the param_data form value.
                WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType
                        , ServerParams.Links.getLinkServerToClient("tehsil_master", "0")
                        , params);
                requestManager.addToWebRequestQueue(webRequest);
            }
        } catch (Exception ex) {
            // An exception ends batch building; requests queued before it are left in the queue.
            ex.printStackTrace();

        }
    }

    @Override
    public void insertServerData() throws Exception {
        SyncController syncController = SyncController.getInstance();
        // Captured before any row is written, so every insertOrUpdate for this reply gets the
        // previous timestamp, not the one saved below.
        long startTime = syncController.getLastSyncDate("tehsil_master");
        if (serverToClientData.getInt("responseType") == 1) {
            Log.i(ZUtility.TAG, "tehsil_master data received.");
            JSONArray dataArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonRow = dataArray.getJSONObject(i);
                TehsilMaster tehsilMaster = new TehsilMaster();

                // Codes are read with getString and parsed by Long.parseLong; text that is not a
                // whole number throws NumberFormatException, which leaves the method and skips the
                // timestamp update, while rows inserted before it remain.
                tehsilMaster.setMc(Long.parseLong(jsonRow.getString("mc")));
                tehsilMaster.setStateCode(Long.parseLong(jsonRow.getString("state_code")));
                tehsilMaster.setDistrictCode(Long.parseLong(jsonRow.getString("district_code")));
                tehsilMaster.setName(jsonRow.getString("name"));
                tehsilMaster.setStartDate(jsonRow.getString("start_date"));
                tehsilMaster.setEndDate(jsonRow.getString("end_date"));
                tehsilMaster.setCreateBy(jsonRow.getString("create_by"));
                tehsilMaster.setUpdateBy(jsonRow.getString("update_by"));
                tehsilMaster.setCreateDate(jsonRow.getString("create_date"));
                tehsilMaster.setUpdateDate(jsonRow.getString("update_date"));
                tehsilMaster.setGeomGeometry(jsonRow.getString("geom"));
                tehsilMaster.setSyncType(Syncable.SYNC_TYPE_NONE);

                // No per-row catch, so any insert failure ends processing of the reply.
                TehsilMasterController.getInstance().insertOrUpdate(tehsilMaster, startTime);
            }
            SyncInfo syncInfo = new SyncInfo();
            // Saved only after all rows are written; the next syncServerToClient sends this value
            // as lastSyncTimestamp.
            syncInfo.setLastSync(Long.parseLong(serverToClientData.getString("lastSyncTimestamp")));
            syncInfo.setTableName("tehsil_master");
            syncController.insertOrUpdate(syncInfo);
        } else {
            // Other responseType values only log the full reply.
            Log.i(ZUtility.TAG, "tehsil_master data is malfunctioned in server to client data." +
                    " data is " + serverToClientData.toString());
        }
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager zMasterSyncManager) {
        this.masterSyncManager = zMasterSyncManager;
        long lastSyncDate = SyncController.getInstance().getLastSyncDate("tehsil_master");
        HashMap<String, String> params = new HashMap<>();
        params.put("lastSyncTimestamp", Long.toString(lastSyncDate));
        // The URL here carries no dataLimit or dataOffset, unlike the subject_head download.
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType,
                ServerParams.Links.getLinkServerToClient("tehsil_master"
                        , Long.toString(lastSyncDate)), params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(JSONObject response) {
        // Kept in the field before notifying, since insertServerData has no other way to reach the
        // reply.
        serverToClientData = response;
        masterSyncManager.notifyRequestReceived("tehsil_master", this);
    }


}
