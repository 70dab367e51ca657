/*
 * Keeps the local schemes_master table and the server in step in both directions through one
 * shared instance. syncClientToServer gathers rows whose sync_type is 1 or 2, turns them into JSON
 * batches and queues one web request per batch. syncServerToClient records the ZMasterSyncManager
 * to call back and asks for rows changed since the stored sync time. When the reply arrives,
 * serverToClientDataReceived keeps it and notifies that coordinator, and insertServerData, when
 * called, writes the kept rows and the server's new sync time. The pull must therefore start
 * before any reply arrives, and insertServerData reads whichever reply was kept last.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.SchemesMasterController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.Syncable;
import in.org.cyrifen.geetpublic.db.model.SchemesMaster;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchemesMasterSyncManager extends GeneralSyncManager {

    /**
     * Request codes passed as the first WebRequest argument so that a pull and a push from this
     * manager can be told apart.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    /**
     * Created lazily by getInstance, which is synchronized so that two concurrent first calls
     * still build only one instance.
     */
    private static SchemesMasterSyncManager mInstance = null;
    /**
     * Made once in the private constructor; every pull and push from this manager is queued on it.
     */
    private RequestManager requestManager;
    /**
     * Holds the last pull reply until insertServerData reads it; it is null until
     * serverToClientDataReceived first runs, and each new reply replaces the previous one.
     */
    private JSONObject serverToClientData;
    /**
     * Set on every syncServerToClient call and used by serverToClientDataReceived to report that
     * this table's reply arrived.
     */
    private ZMasterSyncManager masterSyncManager;

    private SchemesMasterSyncManager() {
        requestManager = new RequestManager();
    }

    public static synchronized SchemesMasterSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new SchemesMasterSyncManager();
        }
        return mInstance;
    }

    /**
     * Pushes local rows flagged for upload: rows with sync_type 1 are read first, then those with
     * 2, so the batches keep that order, and an empty result queues no request. Any exception
     * while reading or building JSON is printed and stops the remaining batches, but batches
     * already queued stay queued.
     */
    public void syncClientToServer(Context context, int requestType) {
        try {
            int dataLimit = ServerParams.SEND_NO_OF_MODEL;
            String link="";
            ArrayList<SchemesMaster> syncableSchemesMaster =new ArrayList<>();
            HashMap<String, String>param=new HashMap<>();
            param.put("sync_type", "1");
            syncableSchemesMaster.addAll(SchemesMasterController.getInstance().select(param));
            param=new HashMap<>();
            param.put("sync_type", "2");
            syncableSchemesMaster.addAll(SchemesMasterController.getInstance().select(param));
            // pending rows are sent in batches of dataLimit per request
            int numberOfRequest = (syncableSchemesMaster.size() % dataLimit == 0) ? syncableSchemesMaster.size() / dataLimit : syncableSchemesMaster.size() / dataLimit + 1;
            // Worked example: with 25 rows and a limit of 10, 25 % 10 is 5, so 25 / 10 + 1 gives 3
            // requests. A limit of zero would throw ArithmeticException in that count, which the
            // catch below prints.
            for (int request = 0; request < numberOfRequest; request++) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < dataLimit; i++) {
                    // Ends the last, partial batch at the end of the list: in the example, request
                    // 2 starts at index 20 and breaks when i reaches 5, so it holds rows 20 to 24.
                    if (i+request*dataLimit>= syncableSchemesMaster.size())
                        break;
                    SchemesMaster schemesMaster = syncableSchemesMaster.get(i+request*dataLimit);
                    JSONObject contentValues = new JSONObject();
                    contentValues.put("sc_id", schemesMaster.getScID());
                    contentValues.put("name", schemesMaster.getName());
                    contentValues.put("bh_id", schemesMaster.getBhID());
                    contentValues.put("gr_no", schemesMaster.getGrNo());
                    contentValues.put("hh_level", schemesMaster.isHhLevel());
                    contentValues.put("ind_level", schemesMaster.isIndLevel());
                    contentValues.put("country_level", schemesMaster.isCountryLevel());
                    contentValues.put("state_level", schemesMaster.isStateLevel());
                    contentValues.put("short_codes", schemesMaster.getShortCodes());
                    contentValues.put("description", schemesMaster.getDescription());
                    contentValues.put("state_code", schemesMaster.getStateCode());
                    contentValues.put("parent_id", schemesMaster.getParentID());
                    contentValues.put("start_date", schemesMaster.getStartDate());
                    contentValues.put("end_date", schemesMaster.getEndDate());
                    contentValues.put("create_by", schemesMaster.getCreateBy());
                    contentValues.put("update_by", schemesMaster.getUpdateBy());
                    contentValues.put("create_date", schemesMaster.getCreateDate());
                    contentValues.put("update_date", schemesMaster.getUpdateDate());
                    contentValues.put("department", schemesMaster.getDepartment());
                    contentValues.put("document", schemesMaster.getDocument());
                    contentValues.put("condition", schemesMaster.getCondition());
                    // Each row carries its own sync_type, which is 1 or 2 because of the two
                    // selects above.
                    contentValues.put("sync_type", schemesMaster.getSyncType());
                    jsonArray.put(contentValues);
                }
                // The batch array goes under the key data, and the whole object is sent as one
                // string in the param_data parameter.
                jsonObject.put("data",jsonArray);
                HashMap<String, String>params = new HashMap<>();
                params.put("param_data", jsonObject.toString());
                // The address comes from getLinkServerToClient with the table name and the empty
                // link string. The request is only queued here, and its reply is handled outside
                // this method.
                WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType, ServerParams.Links.getLinkServerToClient("schemes_master", link), params);
                requestManager.addToWebRequestQueue(webRequest);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void insertServerData() throws Exception {
        SyncController syncController = SyncController.getInstance();
        SchemesMasterController schemesMasterController = SchemesMasterController.getInstance();
        // Read once before any row is written and passed to every insertOrUpdate call, so all rows
        // in one reply see the same previous sync time.
        long lastSyncTime = syncController.getLastSyncDate("schemes_master");
        int response = serverToClientData.getInt("responseType");
        if (response == 1) {
            Log.i(ZUtility.TAG, "schemes_master data received.");
            JSONArray jsonArray = serverToClientData.getJSONArray("text");
            SchemesMaster schemesMaster;
            // A missing key or a wrong type in any row throws out of the method. Rows already
            // written stay, and the sync time below is not updated, so the next pull asks again
            // from the old time.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonRow = jsonArray.getJSONObject(i);
                schemesMaster = new SchemesMaster();
                schemesMaster.setScID(jsonRow.getInt("sc_id"));
                schemesMaster.setName(jsonRow.getString("name"));
                schemesMaster.setBhID(jsonRow.getInt("bh_id"));
                schemesMaster.setGrNo(jsonRow.getString("gr_no"));
                // Each level flag must be a JSON boolean or a true/false string for getBoolean,
                // and it then passes through the two ZUtility conversions before reaching the
                // setter.
                schemesMaster.setHhLevel( ZUtility.getStringToBoolean( ZUtility.getBToBoolean(jsonRow.getBoolean("hh_level")) ) );
                schemesMaster.setIndLevel( ZUtility.getStringToBoolean( ZUtility.getBToBoolean(jsonRow.getBoolean("ind_level")) ) );
                schemesMaster.setCountryLevel( ZUtility.getStringToBoolean( ZUtility.getBToBoolean(jsonRow.getBoolean("country_level")) ) );
                schemesMaster.setStateLevel( ZUtility.getStringToBoolean( ZUtility.getBToBoolean(jsonRow.getBoolean("state_level")) ) );
                schemesMaster.setShortCodes(jsonRow.getString("short_codes"));
                schemesMaster.setDescription(jsonRow.getString("description"));
                // state_code is read as text and parsed to a long, so a non-numeric value throws
                // NumberFormatException.
                schemesMaster.setStateCode(Long.parseLong(jsonRow.getString("state_code")));
                schemesMaster.setParentID(jsonRow.getString("parent_id"));
                schemesMaster.setStartDate(jsonRow.getString("start_date"));
                schemesMaster.setEndDate(jsonRow.getString("end_date"));
                schemesMaster.setCreateBy(jsonRow.getString("create_by"));
                schemesMaster.setUpdateBy(jsonRow.getString("update_by"));
                schemesMaster.setCreateDate(jsonRow.getString("create_date"));
                schemesMaster.setUpdateDate(jsonRow.getString("update_date"));
                schemesMaster.setDepartment(jsonRow.getString("department"));
                schemesMaster.setDocument(jsonRow.getString("document"));
                schemesMaster.setCondition(jsonRow.getString("condition"));
                // Rows from the server are stored with SYNC_TYPE_NONE, not with any sync_type the
                // server sends.
                schemesMaster.setSyncType(Syncable.SYNC_TYPE_NONE);
                schemesMasterController.insertOrUpdate(schemesMaster, lastSyncTime);
            }
            SyncInfo syncInfo = new SyncInfo();
            // The server's lastSyncTimestamp is saved only after every row is written; it is the
            // time the next syncServerToClient sends.
            syncInfo.setLastSync(Long.parseLong(serverToClientData.getString("lastSyncTimestamp")));
            syncInfo.setTableName("schemes_master");
            syncController.insertOrUpdate(syncInfo);

        } else {
            // Logs the whole reply so that an unexpected payload can be inspected.
            Log.i(ZUtility.TAG, "schemes_master data is malfunctioned in server to client data. data is " + serverToClientData.toString());
        }

    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        // Stored before the request is queued, so that serverToClientDataReceived has a
        // coordinator to notify when the reply comes.
        this.masterSyncManager = masterSyncManager;
        SyncController syncController = SyncController.getInstance();
        long lastSyncTime = syncController.getLastSyncDate("schemes_master");
        HashMap<String, String> params = new HashMap<>();
        String URL = ServerParams.Links.getLinkServerToClient("schemes_master", Long.toString(lastSyncTime));
        URL = URL + "&dataLimit=" + ZUtility.DATA_LIMIT + "&dataOffset=0";
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType, URL, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        masterSyncManager.notifyRequestReceived("schemes_master", this);
    }
}
