/*
 * Holds the string keys used in request and response data and, in Links, the server endpoints.
 * CORE_URL comes from the system property geet.server.url, with the built-in host as fallback.
 * Only SYNC_ATTRIBUTE_CLIENT_TO_SERVER and the two link methods put CORE_URL in front; the other
 * Links entries are paths with no host.
 */
package in.org.cyrifen.geetpublic.connection;

import android.util.Log;

import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.model.User;
import in.org.cyrifen.geetpublic.utils.ZUtility;

public class ServerParams {
    //response text
    public static final String
            DATE_FORMAT = "yyyy-MM-dd HH:mm:ss",
            RESPONSE_TEXT ="text",
            PARAM_DATA = "param_data",
            VERSION = "version",
            DATA = "data",
            RESPONSE_TYPE = "responseType",
            LAST_SYNC_TIME = "lastSyncTimestamp", PASSWORD = "password", USER_ID = "userid", TOKEN_ID = "tokenid", REGION_POLICY = "regionPolicy",
            ACCESS_POLICY = "accessPolicy", DEFAULT_REGION = "defaultRegion";
    public static final String HHNUMBERTEXT = "hh_id";
    public static final String ECNUMBERTEXT = "ec_id";
    public static final String ISMOBILETEXT = "is_mobile";
    public static final String PID = "p_id";
    public  static final String CONNECT_ID = "connectid";
    public static final String SERVER_DATA = "tableData";
    public static final int SEND_NO_OF_MODEL = 5 ;
    //sync
    public static final String TABLE_NAME = "table_name",
            WHERE_STRING = "where_string", EXPECTED_RETURN_COLUMNS = "expected_return_columns" ;

    public static class Links{
        /**
         * This static constant is read once when Links is initialised, so setting the property
         * after that point has no effect on any link.
         */
        public static final String CORE_URL=System.getProperty("geet.server.url", "https://geet.observatory.org.in"),
        SYNC_ATTRIBUTE_CLIENT_TO_SERVER = CORE_URL + "/syncapp/create_user_json.php",
        SCHEME_SEARCH_REQUEST =  "/Scheme/getSchemeSearch",
        LOGIN_API_ENTRY = "/User/getLoginMobile",
                ACCESSPOLICY_API_ENTRY = "/User/getAccessPolicyMobile",
        LOGOUT_API_ENTRY = "/User/getLogoutMobile",
                APK_DOWNLOAD_API = "/AppUpdate/getLatestVersionPublic",
        APP_UPDATE_API = "/AppUpdate/getAppUpdateInfoPublic",
        SECC_ENTRY = "/DataEntry/getAllSECCEntries" ;

        /**
         * For "schemes_master" the link also carries the user's state code; with no current user
         * there is no state code, and the link carries none.
         */
        public static String getLinkServerToClient(String tableName, String lastSync){
             // The user is looked up again on every call, so a user change is picked up.
             User user = UserController.getCurrentUser();
             if(user == null)
                 Log.i(ZUtility.TAG,"Current user is not found in getLinkServerToClient");
             // tableName must be non-null, or equals throws.
             if(tableName.equals("schemes_master") && user != null) {
                 // For example, "schemes_master" with lastSync "0" and state code "09" gives
                 // CORE_URL +
                 // "/Sync/getSyncTable?name=schemes_master&lastUpdatedTimeStamp=0&region_type=state&region_code=09";
                 // the values are joined without URL encoding.
                 return CORE_URL + "/Sync/getSyncTable?name=" + tableName + "&lastUpdatedTimeStamp=" + lastSync + "&region_type=" + "state" + "&region_code=" + user.getCurrentStateCode() ;
             }
             return CORE_URL+"/Sync/getSyncTable?name="+tableName+"&lastUpdatedTimeStamp="+lastSync;
        }

        public static String getLinkClientToServer(){
            return CORE_URL+"/Sync/postSyncTable";
        }

    }
}
