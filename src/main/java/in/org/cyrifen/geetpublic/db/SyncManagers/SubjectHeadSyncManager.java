/*
 * Moves subject_head rows in both directions between the local database and the server.
 * syncClientToServer collects local rows with sync_type 1 and 2, splits them into groups of
 * ServerParams.SEND_NO_OF_MODEL and queues one upload request per group. syncServerToClient queues
 * a request for the first page of changes since the stored last sync timestamp.
 * serverToClientDataReceived keeps the reply and notifies the master sync manager, and
 * insertServerData later writes each row and saves the server's timestamp. The reply and the
 * master reference are held by one shared instance between these calls.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.SubjectHeadController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.Syncable;
import in.org.cyrifen.geetpublic.db.model.SubjectHead;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectHeadSyncManager extends GeneralSyncManager {
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static SubjectHeadSyncManager mInstance;
    private JSONObject serverToClientData;
    private RequestManager requestManager = new RequestManager();
    private ZMasterSyncManager masterSyncManager;

    private SubjectHeadSyncManager() {

    }

    /**
     * synchronized so two threads making the first call still end up with one instance.
     */
    public static synchronized SubjectHeadSyncManager getInstance() {
        if (mInstance == null)
            mInstance = new SubjectHeadSyncManager();
        return mInstance;
    }

    /**
     * requestType is passed through unchanged to every upload WebRequest.
     */
    public void syncClientToServer(Context context, int requestType) {
        try {

            // Rows with sync_type 1 come first, then those with 2, and the batches follow this
            // order.
            ArrayList<SubjectHead> syncableSubjectHeads = new ArrayList<>();
            HashMap<String, String> param = new HashMap<>();
            param.put("sync_type", "1");
            syncableSubjectHeads.addAll(SubjectHeadController.getInstance().selectSubjectHead(param));

            HashMap<String, String> param1 = new HashMap<>();
            param1.put("sync_type", "2");
            syncableSubjectHeads.addAll(SubjectHeadController.getInstance().selectSubjectHead(param1));

            // rows are sent in batches of five per request
            int numberOfRequest = (syncableSubjectHeads.size() % ServerParams.SEND_NO_OF_MODEL == 0 ? 0 : 1)
                    + (syncableSubjectHeads.size() / ServerParams.SEND_NO_OF_MODEL);

            // Request count is rounded up: with a batch size of 5, 12 rows give 12 / 5 = 2 full
            // batches plus 1 for the remainder, so three requests carry indices 0-4, 5-9 and
            // 10-11; zero rows queue nothing.
            for (int i = 0; i < numberOfRequest; i++) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < ServerParams.SEND_NO_OF_MODEL; j++) {
                    int currentIndex = (i * ServerParams.SEND_NO_OF_MODEL) + j;
                    // Stops the inner loop on the last, partly filled batch.
                    if (currentIndex >= syncableSubjectHeads.size())
                        break;
                    SubjectHead subjectHead = syncableSubjectHeads.get(currentIndex);


                    JSONObject contentValues = new JSONObject();
                    contentValues.put("bh_id"
                            , subjectHead.getBhID());
                    contentValues.put("name"
                            , subjectHead.getName());
                    contentValues.put("start_date"
                            , subjectHead.getStartDate());
                    contentValues.put("end_date"
                            , subjectHead.getEndDate());
                    contentValues.put("create_by",
                            subjectHead.getCreateBy());
                    contentValues.put("update_by"
                            , subjectHead.getUpdateBy());
                    contentValues.put("create_date"
                            , subjectHead.getCreateDate());
                    contentValues.put("update_date"
                            , subjectHead.getUpdateDate());


                    jsonArray.put(contentValues);
                }
                // Each batch is sent as {"text": [...]} serialized into the single param_data form
                // value.
                jsonObject.put("text", jsonArray);
                HashMap<String, String> params = new HashMap<>();
                params.put("param_data", jsonObject.toString());
                WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType
                        , ServerParams.Links.SYNC_ATTRIBUTE_CLIENT_TO_SERVER, params);
                requestManager.addToWebRequestQueue(webRequest);
            }
        } catch (Exception ex) {
            // Any exception, for example a JSONException from put, stops building the remaining
            // batches, while requests already queued stay queued.
            ex.printStackTrace();

        }
    }

    @Override
    public void insertServerData() throws Exception {
        SyncController syncController = SyncController.getInstance();
        // Read before any row is written and passed unchanged to every insertOrUpdate call, so all
        // rows of one reply get the previous timestamp, not the one saved at the end.
        long startTime = syncController.getLastSyncDate("subject_head");
        if (serverToClientData.getInt("responseType") == 1) {
            Log.i(ZUtility.TAG, "subject_head data received.");
            JSONArray dataArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonRow = dataArray.getJSONObject(i);
                SubjectHead subjectHead = new SubjectHead();
                subjectHead.setBhID(jsonRow.getInt("bh_id"));
                subjectHead.setName(jsonRow.getString("name"));
                subjectHead.setStartDate(jsonRow.getString("start_date"));
                subjectHead.setEndDate(jsonRow.getString("end_date"));
                subjectHead.setCreateBy(jsonRow.getString("create_by"));
                subjectHead.setUpdateBy(jsonRow.getString("update_by"));
                subjectHead.setCreateDate(jsonRow.getString("create_date"));
                subjectHead.setUpdateDate(jsonRow.getString("update_date"));
                subjectHead.setSyncType(Syncable.SYNC_TYPE_NONE);

                // There is no per-row catch: an exception from insertOrUpdate leaves the method,
                // so later rows and the new timestamp are not saved.
                SubjectHeadController.getInstance().insertOrUpdate(subjectHead, startTime);
            }
            SyncInfo syncInfo = new SyncInfo();
            syncInfo.setLastSync(Long.parseLong(serverToClientData.getString("lastSyncTimestamp")));
            syncInfo.setTableName("subject_head");
            syncController.insertOrUpdate(syncInfo);
        } else {
            // Any responseType other than 1 logs the whole reply and writes nothing.
            Log.i(ZUtility.TAG, "subject_head data is malfunctioned in server to client data." +
                    " data is " + serverToClientData.toString());
        }
    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager zMasterSyncManager) {
        this.masterSyncManager = zMasterSyncManager;
        long lastSyncDate = SyncController.getInstance().getLastSyncDate("subject_head");
        HashMap<String, String> params = new HashMap<>();

        String url = ServerParams.Links.getLinkServerToClient("subject_head", Long.toString(lastSyncDate));

        // The offset is fixed at 0, so each call asks for only the first ZUtility.DATA_LIMIT rows.
        url = url + "&dataLimit=" + ZUtility.DATA_LIMIT + "&dataOffset=" + 0;

        params.put("lastSyncTimestamp", Long.toString(lastSyncDate));
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType, url, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(JSONObject response) {
        // Stored before the master sync manager is notified, because insertServerData reads the
        // reply only from this field.
        serverToClientData = response;
        masterSyncManager.notifyRequestReceived("subject_head", this);
    }

}
