/*
 * Refreshes page_category_master from the server using the same request, reply and insert steps as
 * the other master-table managers. The coordinator is stored on the first step and told of the
 * reply by table name. The last-sync value sent is always 0 rather than a stored one, and no sync
 * record is written after the rows are stored.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.PageCategoryMasterController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.model.PageCategoryMaster;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageCategoryMasterSyncManager extends GeneralSyncManager {

    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private JSONObject serverToClientData;
    private static PageCategoryMasterSyncManager mInstance;
    private RequestManager requestManager = new RequestManager();
    private ZMasterSyncManager masterSyncManager;

    /**
     * Lazily builds the one shared instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized PageCategoryMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new PageCategoryMasterSyncManager();
        }
        return mInstance;
    }

    @Override
    public void insertServerData() throws Exception {
        SyncController syncController = SyncController.getInstance();
        syncController.getLastSyncDate("page_category_master");
        // A missing responseType throws JSONException to the caller; any value other than 1 only
        // logs the whole reply.
        if (serverToClientData.getInt("responseType") == 1) {
            Log.i(ZUtility.TAG, "page_category_master data received.");
            JSONArray dataArray = serverToClientData.getJSONArray("text");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonRow = dataArray.getJSONObject(i);
                PageCategoryMaster pageCatMaster = new PageCategoryMaster();
                // getLong and getString throw on a missing key, ending the loop at that row; rows
                // before it have already been passed to insertOrUpdate.
                pageCatMaster.setPage_category_id(jsonRow.getLong("page_category_id"));
                pageCatMaster.setPage_category_name(jsonRow.getString("page_category_name"));
                PageCategoryMasterController.getInstance().insertOrUpdate(pageCatMaster);
            }

        } else {
            Log.i(ZUtility.TAG, "page_category_master's data is malfunctioned. response is " + serverToClientData.toString());
        }
    }

    @Override
    public void syncServerToClient(Context context, int requestType,ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        // Fixed at 0 and sent both as the lastSyncTimestamp parameter and inside the link, with no
        // paging parameters added.
        int lastSyncTime = 0;
        HashMap<String, String> param = new HashMap<>();
        param.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        String url = ServerParams.Links.getLinkServerToClient("page_category_master", Long.toString(lastSyncTime));
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType,
                url, param);

        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(JSONObject output) {
        serverToClientData = output;
        masterSyncManager.notifyRequestReceived("page_category_master",this);
    }

}
