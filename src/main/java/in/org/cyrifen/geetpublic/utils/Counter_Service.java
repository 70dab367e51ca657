/*
 * Runs as a started service that, once a minute from creation, sends a stored counter to the
 * server and reconciles it with the reply. The counter lives under the key count in the Counter
 * preferences. sendRequestToServer reads it and issues a GET with the number appended. The reply's
 * responseType then either resets the count to 0 or stores the sent value again. Ticks run on the
 * Timer's own thread, while Volley delivers the callbacks on the main thread.
 */
package in.org.cyrifen.geetpublic.utils;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.Singleton;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Counter_Service extends Service {

    /**
     * The count goes straight after counts=, so a stored 7 gives ...counts=7.
     */
    String url =ServerParams.Links.CORE_URL + "/Scheme/postEligibilityCheckCounter?counts=";
    RequestQueue requestQueue;
    int status;
    SharedPreferences keyCountDetails;
    int total_sync;
    int total;
    /**
     * A single Timer thread runs every tick in turn; it is created along with the service
     * instance.
     */
    private Timer timer = new Timer();
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Mode 0 is private mode, so only this app reads the Counter file.
        keyCountDetails=getSharedPreferences("Counter",0);


        // Report the counter to the server once a minute
        timer.scheduleAtFixedRate( new TimerTask() {
            public void run() {
                sendRequestToServer();
            }
        }, 0, 60000);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, but a request already queued in Volley still completes
        // and its callback still writes the preference.
        timer.cancel();
    }

    public void sendRequestToServer(){
        // The count is read at each report, so searches made since the last one are sent.
        total_sync=keyCountDetails.getInt("count",0);
        // Every tick uses the app's one Volley queue.
        requestQueue = Singleton.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                url+total_sync,
                (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            status= response.getInt("responseType");
                            Log.d("Response",String.valueOf(status));
                            System.out.println("RR :" + status);
                            // responseType 1 resets the stored count to 0.
                            if(status==1){
                                total=0;
                                keyCountDetails = getApplicationContext().getSharedPreferences("Counter", 0);
                                SharedPreferences.Editor prefeditor=keyCountDetails.edit();
                                prefeditor.putInt("count",total);
                                prefeditor.commit();

                            }
                            else if(status==2){
                                keyCountDetails = getApplicationContext().getSharedPreferences("Counter", 0);
                                SharedPreferences.Editor prefeditor=keyCountDetails.edit();
                                prefeditor.putInt("count",total_sync);
                                prefeditor.commit();

                            }


                        } catch (JSONException e) {
                            // A reply without an integer responseType lands here, and the count
                            // stays as it was.
                            Log.d("DEBUG: ",e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the count is kept, so the next minute's tick sends
                // it again.
                Log.d("DEBUG: ",String.valueOf(error.getMessage()));
            }
        });

        requestQueue.add(jsObjRequest);
    }
}
