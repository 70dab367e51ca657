/*
 * Downloads subject_head_lang_relation rows from the server and stores them locally.
 * syncServerToClient reads the table's last sync timestamp from SyncController, builds a paged
 * request and queues it. serverToClientDataReceived keeps the reply and notifies the master sync
 * manager. insertServerData, run afterwards, turns each returned row into a
 * SubjectHeadLangRelation, saves it and records the server's new timestamp. The URL, parameters
 * and last reply sit in fields of one shared instance, so a reply that arrives before the previous
 * one is inserted replaces it.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.SubjectHeadLangRelationController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.model.SubjectHeadLangRelation;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SubjectHeadLangRelationSyncManager extends GeneralSyncManager {
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance; the private constructor blocks other creation.
     */
    private static SubjectHeadLangRelationSyncManager mInstance;
    private HashMap<String, String> params = new HashMap<>();
    private String url;
    /**
     * Paging offset appended to every request URL beside ZUtility.DATA_LIMIT.
     */
    private int dataOffset = 0;
    private JSONObject serverToClientData;
    private RequestManager requestManager = new RequestManager();
    private ZMasterSyncManager masterSyncManager;

    private SubjectHeadLangRelationSyncManager() {

    }

    public static synchronized SubjectHeadLangRelationSyncManager getInstance() {
        if (mInstance == null)
            mInstance = new SubjectHeadLangRelationSyncManager();
        return mInstance;
    }


    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager zMasterSyncManager) {
        this.masterSyncManager = zMasterSyncManager;
        long lastSyncDate = SyncController.getInstance().getLastSyncDate("subject_head_lang_relation");

        url = ServerParams.Links.getLinkServerToClient("subject_head_lang_relation", Long.toString(lastSyncDate));
        params.put("lastSyncTimestamp", Long.toString(lastSyncDate));
        sendRequest(context);
    }

    private void sendRequest(Context context) {
        // The paging query goes onto a local copy, so the stored base url stays free of limit and
        // offset for later requests.
        String localUrl = url + "&dataLimit=" + ZUtility.DATA_LIMIT + "&dataOffset=" + dataOffset;
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, RequestManager.GET, localUrl, params);
        requestManager.addToWebRequestQueue(webRequest);
    }


    @Override
    void serverToClientDataReceived(JSONObject response) {
        // Stored before notifying, because insertServerData reads the reply from this field rather
        // than taking it as an argument.
        serverToClientData = response;
        masterSyncManager.notifyRequestReceived("subject_head_lang_relation", this);
    }

    @Override
    void insertServerData() throws Exception {
        // Only responseType 1 is processed; any other value leaves the table and the stored
        // timestamp unchanged and logs nothing.
        if (serverToClientData.getInt("responseType") == 1) {
            SyncController syncController = SyncController.getInstance();
            syncController.getLastSyncDate("subject_head_lang_relation");
            JSONArray dataArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < dataArray.length(); i++) {
                // getLong and getString throw JSONException on a missing key, which ends the loop
                // and leaves the new timestamp unsaved, though rows already inserted stay.
                JSONObject jsonObject = dataArray.getJSONObject(i);

                SubjectHeadLangRelation subjectHeadLangRelation = new SubjectHeadLangRelation();

                subjectHeadLangRelation.setLanguageId(jsonObject.getLong("l_id"));
                subjectHeadLangRelation.setSrNo(jsonObject.getLong("sr_no"));
                subjectHeadLangRelation.setBhId(jsonObject.getLong("bh_id"));
                subjectHeadLangRelation.setName(jsonObject.getString("name"));
                subjectHeadLangRelation.setCreateDate(jsonObject.getString("create_date"));
                subjectHeadLangRelation.setCreateBy(jsonObject.getString("create_by"));
                subjectHeadLangRelation.setUpdateDate(jsonObject.getString("update_date"));
                subjectHeadLangRelation.setUpdateBy(jsonObject.getString("update_by"));

                // A failed insert is only printed, so one bad row neither stops the remaining rows
                // nor blocks the timestamp update.
                try {
                    SubjectHeadLangRelationController.getInstance().insertOrUpdate(subjectHeadLangRelation);
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
            SyncInfo syncInfo = new SyncInfo();
            // lastSyncTimestamp comes back as a string and is parsed to long; this is the value
            // the next syncServerToClient reads and sends.
            syncInfo.setLastSync(Long.parseLong(serverToClientData.getString("lastSyncTimestamp")));
            syncInfo.setTableName("subject_head_lang_relation");
            syncController.insertOrUpdate(syncInfo);
        }

    }

}
