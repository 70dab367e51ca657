/*
 * Sends login, logout, access-policy and app-update requests to the server as POST requests queued
 * on RequestManager. Each request is built from the core URL plus an endpoint path and a parameter
 * map, and is tagged with one of the four request tokens. The Connectable passed in by the caller
 * receives the response. Login, logout and access-policy requests show a toast and send nothing
 * when the network is down. The update request is skipped with no message.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.Connectable;
import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.model.Login;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.HashMap;

public class LoginController {

    /**
     * Request tokens passed to WebRequest with the Connectable; each value marks one of the four
     * request types so that responses can be told apart.
     */
    public static final int LOGIN_REQUEST_TOKEN = 16;
    public static final int ACCESS_POLICY_REQUEST = 20;
    public static final int LOGOUT_REQUEST_TOKEN = 22;
    public static final int UPDATE_REQUEST_TOKEN = 27;

    /**
     * Each controller instance keeps its own queue handle, so all requests made through
     * getInstance share one.
     */
    RequestManager requestManager = new RequestManager();

    /**
     * Sends the installed version name so the server can answer the update check; offline calls
     * return without any request or toast.
     */
    public void makeUpdateRequest(Context context, Connectable activity) {
        if (ZUtility.isNetworkAvailable(context)) {
            String requestURL = ServerParams.Links.CORE_URL + ServerParams.Links.APP_UPDATE_API;
            String info;
            PackageInfo pInfo;
            // Starts empty so the request still goes out with an empty version if the package
            // lookup throws.
            info = "";
            try {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            HashMap<String, String> param = new HashMap<>();
            param.put("version", info);

            WebRequest webRequest = new WebRequest(UPDATE_REQUEST_TOKEN, activity, context, RequestManager.POST, requestURL, param);
            requestManager.addToWebRequestQueue(webRequest);
        }
    }

    public static LoginController mInstance;
    /**
     * Synchronized lazy creation, so concurrent first calls still produce one instance.
     */
    public static synchronized LoginController getInstance() {
        if (mInstance == null) {
            mInstance = new LoginController();
        }

        return mInstance;
    }

    /**
     * Sends the username and password from the Login model along with this device's unique key as
     * connectid.
     */
    public void makeLoginRequest(Context context, Connectable activity, Login loginModel) {
        if (!ZUtility.isNetworkAvailable(context)) {
            ZUtility.showToast(context, "Network not available");
        } else {

            String requestURL = ServerParams.Links.CORE_URL + ServerParams.Links.LOGIN_API_ENTRY;

            HashMap<String, String> param = new HashMap<>();
            param.put("userid", loginModel.getUsername());
            param.put("password", loginModel.getPassword());
            param.put("connectid", ZUtility.getUniqueKey(context));

            Log.i(ZUtility.TAG, "Username: " + loginModel.getUsername());

            WebRequest loginRequest = new WebRequest(LOGIN_REQUEST_TOKEN, activity, context, RequestManager.POST, requestURL, param);
            requestManager.addToWebRequestQueue(loginRequest);
        }
    }

    /**
     * Uses the current user's id and secret code held by UserController rather than passed-in
     * values, so a user must be logged in for these fields to be meaningful.
     */
    public void makeAccessPoliciesRequest(Context context, Connectable activity) {
        if (!ZUtility.isNetworkAvailable(context)) {
            ZUtility.showToast(context, "Network not available");
        } else {
            String requestURL = ServerParams.Links.CORE_URL + ServerParams.Links.ACCESSPOLICY_API_ENTRY;

            HashMap<String, String> param = new HashMap<>();
            param.put("userid", UserController.getUserId());
            param.put("tokenid", UserController.getSecretCodeForCurrentUser());
            param.put("connectid", ZUtility.getUniqueKey(context));

            WebRequest webRequest = new WebRequest(ACCESS_POLICY_REQUEST, activity, context, RequestManager.POST, requestURL, param);
            requestManager.addToWebRequestQueue(webRequest);
        }
    }

    /**
     * Built the same way as the access-policy request, with its own endpoint and token.
     */
    public void makeLogoutRequest(Context context, Connectable activity) {
        if (!ZUtility.isNetworkAvailable(context)) {
            ZUtility.showToast(context, "Network not available");
        } else {
            String requestURL = ServerParams.Links.CORE_URL + ServerParams.Links.LOGOUT_API_ENTRY;

            HashMap<String, String> param = new HashMap<>();
            param.put("userid", UserController.getUserId());
            param.put("tokenid", UserController.getSecretCodeForCurrentUser());
            param.put("connectid", ZUtility.getUniqueKey(context));

            WebRequest webRequest = new WebRequest(LOGOUT_REQUEST_TOKEN, activity, context, RequestManager.POST, requestURL, param);
            requestManager.addToWebRequestQueue(webRequest);
        }
    }
}
