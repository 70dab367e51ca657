/*
 * Sends a one-off scheme search, for either a single person or a household, to the server's search
 * endpoint, passing the caller's Connectable into the request. It keeps no reply state. The caller
 * picks the kind of search with a flag.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.Connectable;
import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.HashMap;

public class SchemeSearchRequestManager {

    public static final int SCHEME_SEARCH_REQUEST_FOR_INDIVIDUAL = 16;
    public static final int SCHEME_SEARCH_REQUEST_FOR_HOUSEHOLD = 17;
    public static SchemeSearchRequestManager mInstance;
    RequestManager requestManager = new RequestManager();

    public static synchronized SchemeSearchRequestManager getInstance() {
        if (mInstance == null) {
            mInstance = new SchemeSearchRequestManager();
        }
        return mInstance;
    }

    public void makeSearchRequest(Context context, Connectable connectable, String id, boolean isInvididualSearchRequest) {
        // With no network the user sees a toast and nothing is queued.
        if (!ZUtility.isNetworkAvailable(context)) {
            ZUtility.showToast(context, "Network not available");
        } else {
            String url = ServerParams.Links.CORE_URL + ServerParams.Links.SCHEME_SEARCH_REQUEST;
            HashMap<String, String> param = new HashMap<>();
            int token;
            // The token tells the reply apart: an individual search is sent with ec_id, a
            // household search with hh_id.
            if (isInvididualSearchRequest) {
                token = SCHEME_SEARCH_REQUEST_FOR_INDIVIDUAL;
                param.put("ec_id", id);
            } else {
                token = SCHEME_SEARCH_REQUEST_FOR_HOUSEHOLD;
                param.put("hh_id", id);
            }
            // is_mobile is sent as the text "true", and the search always goes by POST; the id is
            // passed on unchanged.
            param.put("is_mobile", String.valueOf(true));
            WebRequest webRequest = new WebRequest(token, connectable, context,
                    RequestManager.POST, url, param);
            requestManager.addToWebRequestQueue(webRequest);
            Log.i(ZUtility.TAG, "Request send for scheme search ");
        }
    }

}
