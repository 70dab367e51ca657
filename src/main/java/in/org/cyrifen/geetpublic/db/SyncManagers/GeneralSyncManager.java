package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;

import com.android.volley.VolleyError;

import in.org.cyrifen.geetpublic.connection.Connectable;

import org.json.JSONObject;

/**
 * This is the base class for all the Table synchronization there are two type of table:-
 * 1. Master table.
 * 2. Transaction table.
 * Master table will be synced from the server only.
 * Transaction table is sync with  both direction which is server to client and client to server.
 */
public abstract class GeneralSyncManager implements Connectable {

    /**
     * Request token for server-to-client pulls; subclasses pass it to WebRequest and receive it
     * back in onResponseSuccess.
     */
    static final int SYNC_SERVER_TO_CLIENT = 16;


    /**
     * This function will be used to sync server data to the client.
     * Time specific tables will use time in this query.
     * Time independent tables will not use time in this query.
     */
    abstract void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager);

    /**
     * This function will be used to insert data received from the server.
     */
    abstract void insertServerData() throws Exception;

    /**
     * This function is called when server data received.
     */
    abstract void serverToClientDataReceived(JSONObject serverToClientData);

    /**
     * Parses every reply as a JSON object, but only pulls reach serverToClientDataReceived; parse
     * errors are printed and then dropped.
     */
    @Override
    public void onResponseSuccess(String result, int requestToken) {
        try {
            JSONObject allData = new JSONObject(result);
            if (requestToken == SYNC_SERVER_TO_CLIENT) {
                GeneralSyncManager.this.serverToClientDataReceived(allData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors, null and exception replies are ignored, so serverToClientDataReceived never runs and
     * the master manager is never told this table finished.
     */
    @Override
    public void onResponseError(VolleyError error, int requestToken) {

    }

    @Override
    public void onResponseNull(Throwable throwable, int requestToken) {

    }

    @Override
    public void onResponseException(Throwable throwable, int requestToken) {

    }
}
