/*
 * Sends queued WebRequests through the Volley RequestQueue held by Singleton and reports each
 * outcome to that request's Connectable, along with its token. addToWebRequestQueue appends a
 * request and starts the queue if nothing is in flight. startRequestQueue takes the head of the
 * list and passes it to sendRequest. The success listener clears the in-progress flag and starts
 * the next request before it calls back. The error listener empties the list and the Volley queue.
 * The list and the flag are shared by these methods and by both listeners.
 */
package in.org.cyrifen.geetpublic.connection;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.org.cyrifen.geetpublic.utils.ProgressDialog;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs queued WebRequests one at a time: the next is sent only after the previous one succeeds,
 * and any error drops the whole queue; requests added after the error are sent.
 */
public class RequestManager {
    /**
     * Pending requests in arrival order; the head is removed before it is sent, so the request in
     * flight is never in this list.
     */
    private ArrayList<WebRequest> webRequests = new ArrayList<WebRequest>();
    /**
     * Set from dequeue until that request succeeds or fails, so addToWebRequestQueue does not
     * start a second send while one is in flight.
     */
    boolean isRequestInProgress = false;


    /**
     * These equal Volley's Request.Method.GET and POST values (0 and 1), because requestType is
     * passed straight to StringRequest.
     */
    public static final int GET = 0, POST = 1;

    public void addToWebRequestQueue(WebRequest webRequest){
        webRequests.add(webRequest);
        if(!isRequestInProgress)
            startRequestQueue();
    }

    //Type should be GET or POST
    private void sendRequest(final int token, final Connectable connectable, final Context context, int requestType, String serverURL,
                             final HashMap<String, String> params) {
        Log.d(ZUtility.TAG,"Sending request: URL is "+serverURL);


        // Volley reads getParams only for body-carrying methods such as POST, so for GET the
        // params must be moved into the query string.
        if(requestType == GET) {
            serverURL = convertToGET_URL(serverURL, params);
        }

        final String postURL = serverURL;

        final RequestQueue queue = Singleton.getInstance(context).getRequestQueue();
        // Request a string response from the provided URL.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String stringResponse) {
                // The next queued request is sent before the caller sees this result, so anything
                // onResponseSuccess adds goes behind the requests still waiting.
                RequestManager.this.onResponse();
                connectable.onResponseSuccess(stringResponse,token);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                connectable.onResponseError(error,token);
                // On error the rest of the queue is discarded; the manager is idle again, so
                // requests added later are sent.
                webRequests.clear();
                isRequestInProgress = false;
                // The filter accepts every request, so this cancels everything in the shared
                // Volley queue, not only requests sent by this manager.
                queue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });

                ZUtility.showToast(context, "Internet connection lost so new data is not available for now");
                ProgressDialog.hideDialog();
                Log.i(ZUtility.TAG,"volly error in request manager");
            }
        };

        StringRequest stringRequest = new StringRequest(requestType, postURL,
                responseListener,
                errorListener)
        {
                @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
            }
        };

        queue.add(stringRequest);
    }

    private static String convertToGET_URL(String postURL, HashMap paramMap) {
        final Uri.Builder builder = Uri.parse(postURL).buildUpon();

        Iterator iterator = paramMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry)iterator.next();
            builder.appendQueryParameter(pair.getKey().toString(), pair.getValue().toString());
        }

        return builder.build().toString();
    }

    private void onResponse(){
        isRequestInProgress = false;
        startRequestQueue();
    }

    private void startRequestQueue(){
        // With an empty list the flag is left as it is, and it is already false on both paths that
        // call this method.
        if(webRequests.size()>0){
            isRequestInProgress = true;
            WebRequest webRequest = webRequests.get(0);
            webRequests.remove(0);  //remove after sending request, if failed, that'll be also removed
            sendRequest(webRequest.getToken(), webRequest.getConnectable(), webRequest.getContext(), webRequest.getRequestType(), webRequest.getUrl(),webRequest.getParam());
        }
    }
}
