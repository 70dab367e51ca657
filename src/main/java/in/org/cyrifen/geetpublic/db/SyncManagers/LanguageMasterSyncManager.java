/*
 * Downloads language_master rows from the server into local storage, as one step of a sync run
 * coordinated by ZMasterSyncManager. syncServerToClient remembers the coordinator and queues a
 * request built from the table's stored last-sync value. serverToClientDataReceived keeps the
 * reply and reports the table name back to the coordinator. insertServerData then parses that kept
 * reply and writes each row, so the three calls must come in this order: each one reads a field
 * the one before it sets.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.LanguageMasterController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.model.LanguageMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageMasterSyncManager extends GeneralSyncManager {

    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Latest reply, held until insertServerData reads it; the singleton shares it, so each new
     * reply replaces the previous one.
     */
    private JSONObject serverToClientData;
    private static LanguageMasterSyncManager mInstance;
    private int noOfRequestSent = 0;
    private RequestManager requestManager = new RequestManager();
    private ZMasterSyncManager masterSyncManager;

    private LanguageMasterSyncManager() {
    }

    public static synchronized LanguageMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new LanguageMasterSyncManager();
        }
        return mInstance;
    }
    @Override
    void syncServerToClient(Context context, int requestType,ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        long lastSync = SyncController.getInstance().getLastSyncDate("language_master");
        HashMap<String, String> param = new HashMap<>();
        // The same last-sync value goes into the link and into the lastSyncTimestamp parameter.
        // The appended text starts with &, so it extends a query already on the link, and
        // dataOffset is fixed at 0, so only the first page is asked for.
        String url = ServerParams.Links.getLinkServerToClient("language_master", Long.toString(lastSync));
        url += "&dataLimit=" + ZUtility.DATA_LIMIT + "&dataOffset=0";
        param.put("lastSyncTimestamp", Long.toString(lastSync));
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType,
                url, param);

        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    void serverToClientDataReceived(JSONObject output) {
        serverToClientData = output;

        // masterSyncManager is set only in syncServerToClient, so a reply handled before that call
        // would hit a null reference.
        masterSyncManager.notifyRequestReceived("language_master",this);
    }

    @Override
    void insertServerData() throws Exception {
        SyncController syncController = SyncController.getInstance();
        syncController.getLastSyncDate("language_master");
        if (serverToClientData.getInt("responseType") == 1) {
            Log.i(ZUtility.TAG, "language_master data received.");
            JSONArray dataArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonRow = dataArray.getJSONObject(i);
                LanguageMaster langMaster = new LanguageMaster();
                // id is read as text and parsed, so a JSON number 7 and the string "7" both give
                // 7L; a non-numeric id throws, ending the loop at that row and skipping the sync
                // record below.
                langMaster.setId(Long.parseLong(jsonRow.getString("id")));
                langMaster.setName(jsonRow.getString("name"));
                langMaster.setDescription(jsonRow.getString("desc"));
                langMaster.setDate(jsonRow.getString("date"));

                // language_code is optional; when it is absent the setter is skipped and the model
                // keeps its default.
                if(jsonRow.has("language_code"))
                    langMaster.setLanguageCode(jsonRow.getString("language_code"));

                LanguageMasterController.getInstance().insertOrUpdate(langMaster);
            }
            SyncInfo syncInfo = new SyncInfo();
            // The record saved for this table holds 0, not a timestamp taken from the reply.
            syncInfo.setLastSync(0);
            syncInfo.setTableName("language_master");
            syncController.insertOrUpdate(syncInfo);

        } else {
            Log.i(ZUtility.TAG, "language_master data is malfunctioned in server to client data. data is " + serverToClientData.toString());
        }
    }
}
