/*
 * Base class for managers that sync a table in both directions. It adds an upload step and a
 * response handler that tells the two kinds of reply apart by request token.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.utils.ZUtility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the base class for all the table synchronization class which has both direction syncing.
 */
public abstract class BiDirectionalSyncManager extends GeneralSyncManager {

    /**
     * Token for upload requests. It must differ from SYNC_SERVER_TO_CLIENT (16) so that
     * onResponseSuccess can route each reply to the right handler.
     */
    static final int SYNC_CLIENT_TO_SERVER = 20;

    abstract void syncClientToServer(Context context, int requestType);

    protected abstract void clientToServerDataReceived(JSONArray clientToServerData);

    @Override
    public void onResponseSuccess(String result, int requestToken) {
        try {
            Log.d(ZUtility.TAG, "Data received in bidirectional" +result );
            if (requestToken == SYNC_SERVER_TO_CLIENT) {
                JSONObject allData = new JSONObject(result);
                BiDirectionalSyncManager.this.serverToClientDataReceived(allData);
            } else if (requestToken == SYNC_CLIENT_TO_SERVER) {
                // Upload replies are parsed as a JSON array, not an object. Replies with any other
                // token are ignored, and any parse or callback exception is printed and swallowed.
                JSONArray allData = new JSONArray(result);
                BiDirectionalSyncManager.this.clientToServerDataReceived(allData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
