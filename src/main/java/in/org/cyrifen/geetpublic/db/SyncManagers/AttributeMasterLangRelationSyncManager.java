/*
 * Pulls the attributes_master_lang_relation table from the server into the local database.
 * syncServerToClient queues a web request and keeps the coordinating ZMasterSyncManager. The reply
 * comes back through the inherited onResponseSuccess, which parses it and calls
 * serverToClientDataReceived; that method stores the JSON and hands this manager back to the
 * coordinator. insertServerData then turns the stored rows into AttributeMasterLangRelation
 * records. Both the stored reply and the coordinator are fields of the single shared instance, so
 * these calls must run in that order.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.AttributeMasterLangRelationController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.model.AttributeMasterLangRelation;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttributeMasterLangRelationSyncManager extends GeneralSyncManager {

    private RequestManager requestManager = new RequestManager();

    private static AttributeMasterLangRelationSyncManager mInstance;

    /**
     * Latest parsed reply. Each new reply replaces it, and insertServerData reads it later.
     */
    private JSONObject serverToClientData;

    /**
     * Set by syncServerToClient. serverToClientDataReceived dereferences it, so a reply can only
     * be handled after a sync call has stored the coordinator.
     */
    private ZMasterSyncManager masterSyncManager;

    private AttributeMasterLangRelationSyncManager() {

    }

    /**
     * Creates the one instance on first use. It is synchronized so that two threads cannot each
     * build their own copy and split the stored reply between them.
     */
    public static synchronized AttributeMasterLangRelationSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new AttributeMasterLangRelationSyncManager();
        }
        return mInstance;
    }

    @Override
    void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // This value is only sent as the lastSyncTimestamp body parameter; the link itself always
        // carries time 0.
        long lastSyncTime = SyncController.getInstance().getLastSyncDate("attributes_master_lang_relation");
        HashMap<String, String> param = new HashMap<>();
        String link = ServerParams.Links.getLinkServerToClient("attributes_master_lang_relation",
                Long.toString(0));
        // Asks for the first page only: the offset is fixed at 0 and the page size is
        // ZUtility.DATA_LIMIT.
        link += "&dataLimit=" + ZUtility.DATA_LIMIT + "&dataOffset=0";
        param.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        // SYNC_SERVER_TO_CLIENT is the token that the inherited onResponseSuccess checks to route
        // the reply back into serverToClientDataReceived.
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType, link, param);
        requestManager.addToWebRequestQueue(webRequest);
        masterSyncManager.notifyRequestSent("attributes_master_lang_relation");
    }

    @Override
    void serverToClientDataReceived(JSONObject serverToClientData) {
        this.serverToClientData= serverToClientData;
        masterSyncManager.notifyRequestReceived("attributes_master_lang_relation", this);
    }

    @Override
    void insertServerData() throws Exception {
        // Returns early when the stored reply is an object with no keys, so no rows are written
        // and the saved sync info is left as it was.
        if(serverToClientData != null && serverToClientData.length() <= 0)
            return;
        SyncController syncController = SyncController.getInstance();
        int responseType = serverToClientData.getInt("responseType");
        // Any responseType other than 1 only logs the raw reply; nothing is written to the
        // database.
        if (responseType == 1) {
            Log.i(ZUtility.TAG, "attributes_master_lang_relation data received.");
            // Each element of the text array is one row. A missing key or a wrong type throws out
            // of the loop; rows saved before that point stay saved, and the sync info is not
            // updated.
            JSONArray jsonArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonRow = jsonArray.getJSONObject(i);
                AttributeMasterLangRelation attributeMasterLangRelation = new AttributeMasterLangRelation();
                attributeMasterLangRelation.setSr_no(jsonRow.getLong("srno"));
                attributeMasterLangRelation.setF_id(jsonRow.getLong("f_id"));
                attributeMasterLangRelation.setL_id(jsonRow.getLong("l_id"));
                attributeMasterLangRelation.setName(jsonRow.getString("name"));
                attributeMasterLangRelation.setPossibleValues(jsonRow.getString("possible_values"));
                AttributeMasterLangRelationController.getInstance().insertOrUpdate(attributeMasterLangRelation);
            }

            // Stores 0 as this table's last sync value. Because this runs after the loop, it is
            // written only when every row was saved.
            SyncInfo syncInfo = new SyncInfo();
            syncInfo.setLastSync(0L);
            syncInfo.setTableName("attributes_master_lang_relation");
            syncController.insertOrUpdate(syncInfo);

        }else {
            Log.i(ZUtility.TAG, "attributes_master_lang_relation data is malfunctioned in server to client data. data is " +
                    serverToClientData.toString());
        }
    }
}
