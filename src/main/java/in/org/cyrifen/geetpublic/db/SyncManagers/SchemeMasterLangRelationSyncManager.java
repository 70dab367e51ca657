/*
 * Copies schemes_master_lang_relation rows from the server into local storage. Each row carries
 * language, serial and scheme ids plus name, description, document and department text.
 * syncServerToClient reads the stored last-sync value, asks for the first page of
 * ZUtility.DATA_LIMIT rows and remembers the coordinator. serverToClientDataReceived keeps the
 * reply and reports the table name, and insertServerData then converts each row and writes a sync
 * record, in that order.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.SchemeMasterLangRelationController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.model.SchemeMasterLangRelation;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchemeMasterLangRelationSyncManager extends GeneralSyncManager {

    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Latest reply; it is replaced on each receipt and read only by insertServerData.
     */
    private JSONObject serverToClientData;
    private static SchemeMasterLangRelationSyncManager mInstance;
    private RequestManager requestManager = new RequestManager();
    private ZMasterSyncManager masterSyncManager;

    public static synchronized SchemeMasterLangRelationSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new SchemeMasterLangRelationSyncManager();
        }
        return mInstance;
    }

    @Override
    void syncServerToClient(Context context, int requestType,ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // The same value goes into the link and into the lastSyncTimestamp parameter; dataOffset
        // is fixed at 0, so one call asks only for the first page.
        long lastSyncDate = SyncController.getInstance().getLastSyncDate("schemes_master_lang_relation");
        String url = ServerParams.Links.getLinkServerToClient("schemes_master_lang_relation", Long.toString(lastSyncDate));
        url += "&dataLimit=" + ZUtility.DATA_LIMIT + "&dataOffset=0";
        HashMap<String, String> param = new HashMap<>();
        param.put("lastSyncTimestamp", Long.toString(lastSyncDate));
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType,
                url, param);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    void serverToClientDataReceived(JSONObject output) {
        serverToClientData = output;
        // Throws NullPointerException if syncServerToClient has not yet set masterSyncManager.
        masterSyncManager.notifyRequestReceived("schemes_master_lang_relation",this);
    }

    @Override
    void insertServerData() throws Exception {
        SyncController syncController = SyncController.getInstance();
        syncController.getLastSyncDate("schemes_master_lang_relation");
        // A reply without responseType throws out of the method; a value other than 1 logs the
        // reply and stores nothing.
        if (serverToClientData.getInt("responseType") == 1) {
            Log.i(ZUtility.TAG, "schemes_master_lang_relation data received.");
            JSONArray schemeMasterLangRelationJsonArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < schemeMasterLangRelationJsonArray.length(); i++) {
                JSONObject jsonObject = schemeMasterLangRelationJsonArray.getJSONObject(i);
                SchemeMasterLangRelation schemeMasterLangRelation = new SchemeMasterLangRelation();
                // The server keys are short forms: l_id fills language_id and sc_id fills
                // scheme_id. getLong throws on a missing or non-numeric value, which stops the
                // loop before the sync record is written.
                schemeMasterLangRelation.setLanguage_id(jsonObject.getLong
                        ("l_id"));
                schemeMasterLangRelation.setSr_no(jsonObject.getLong
                        ("sr_no"));
                schemeMasterLangRelation.setScheme_id(jsonObject.getLong
                        ("sc_id"));
                schemeMasterLangRelation.setDocument(jsonObject.getString
                        ("document"));
                schemeMasterLangRelation.setDepartment(jsonObject.getString
                        ("department"));
                schemeMasterLangRelation.setDescription(jsonObject.getString
                        ("description"));
                schemeMasterLangRelation.setName(jsonObject.getString
                        ("name"));
                SchemeMasterLangRelationController.getInstance().insertOrUpdate(schemeMasterLangRelation);
            }
            SyncInfo syncInfo = new SyncInfo();
            // The record saved for this table holds 0 rather than a timestamp from the reply.
            syncInfo.setLastSync(0);
            syncInfo.setTableName("schemes_master_lang_relation");
            syncController.insertOrUpdate(syncInfo);

        } else {
            Log.i(ZUtility.TAG, "schemes_master_lang_relation's data is malfunctioned. " +
                    "response is " + serverToClientData.toString());
        }
    }




}
