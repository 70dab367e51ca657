/*
 * Pulls page_master rows from the server and stores only those flagged for mobile. As in the other
 * master-table managers, syncServerToClient queues a request and remembers the coordinator.
 * serverToClientDataReceived keeps the reply and reports page_master, and insertServerData then
 * parses that reply, so it must run only after a reply has arrived. The last-sync value sent is
 * always 0, and no sync record is written.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.PageMasterController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.model.PageMaster;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageMasterSyncManager extends GeneralSyncManager {
    /**
     * Reply kept until insertServerData reads it; the singleton shares it, so a newer reply
     * replaces it.
     */
    private JSONObject serverToClientData;
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private static PageMasterSyncManager mInstance;
    private RequestManager requestManager = new RequestManager();

    public static synchronized PageMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new PageMasterSyncManager();
        }
        return mInstance;
    }

    /**
     * Set by syncServerToClient; serverToClientDataReceived reports to it.
     */
    private ZMasterSyncManager masterSyncManager;

    @Override
    public void insertServerData() throws Exception {
        SyncController syncController = SyncController.getInstance();
        syncController.getLastSyncDate("page_master");
        if (serverToClientData.getInt("responseType") == 1) {
            Log.i(ZUtility.TAG, "page_master data received.");
            JSONArray dataArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonRow = dataArray.getJSONObject(i);
                // for_mobile decides whether the row is kept at all: rows for which
                // ZUtility.getStringToBoolean gives false are skipped and never reach the local
                // table.
                boolean forMobile = ZUtility.getStringToBoolean(
                        jsonRow.getString("for_mobile"));
                if (forMobile) {
                    PageMaster pageMaster = new PageMaster();
                    pageMaster.setPage_id(jsonRow.getLong("page_id"));
                    pageMaster.setPage_category_id(jsonRow.getLong("page_category_id"));
                    pageMaster.setPage_link(jsonRow.getString("page_link"));
                    pageMaster.setPage_name(jsonRow.getString("page_name"));

                    // getString throws when the key is missing; a value that reads as null, in any
                    // letter case, leaves mobile_action unset on the model.
                    if (!(jsonRow.getString("mobile_action") == null
                            || jsonRow.getString("mobile_action")
                            .equalsIgnoreCase("null"))) {
                        pageMaster.setMobile_action(
                                jsonRow.getString("mobile_action"));
                    }

                    // Reached only for rows already judged to be for mobile; this stores the
                    // integer form of the same flag from ZUtility.getStringToBooleanInt.
                    if (!(jsonRow.getString("for_mobile") == null
                            || jsonRow.getString("for_mobile")
                            .equalsIgnoreCase("null"))) {
                        pageMaster.setFor_mobile(ZUtility.getStringToBooleanInt(
                                jsonRow.getString("for_mobile")));
                    }
                    PageMasterController.getInstance().insertOrUpdate(pageMaster);
                }
            }
        } else {
            Log.i(ZUtility.TAG, "page_master's data is malfunctioned. response is " + serverToClientData.toString());
        }
    }

    @Override
    public void syncServerToClient(Context context, int requestType,ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Fixed at 0 and sent in both the parameter and the link; unlike language_master, no
        // dataLimit or dataOffset is appended.
        int lastSyncTime = 0;
        HashMap<String, String> param = new HashMap<>();
        param.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        String url = ServerParams.Links.getLinkServerToClient("page_master", Long.toString(lastSyncTime));
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType,
                url, param);

        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(JSONObject output) {
        serverToClientData = output;
        masterSyncManager.notifyRequestReceived("page_master", this);
    }

}
