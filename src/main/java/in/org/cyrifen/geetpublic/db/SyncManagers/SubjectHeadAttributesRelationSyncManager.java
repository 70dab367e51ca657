/*
 * Keeps the local subject_head_attributes_relation table and the server in step in both directions
 * through one shared instance. syncClientToServer gathers relation rows with sync_type 1 or 2 and
 * queues them as JSON batches, but it does so only while no pull reply is kept or the kept reply
 * is not an empty object. syncServerToClient records the coordinator and queues a pull from the
 * stored sync time. serverToClientDataReceived keeps the reply and notifies the coordinator, and
 * insertServerData then writes the rows and the new sync time. The push therefore depends on state
 * left by the pull path.
 */
package in.org.cyrifen.geetpublic.db.SyncManagers;

import android.content.Context;
import android.util.Log;

import in.org.cyrifen.geetpublic.connection.RequestManager;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.connection.WebRequest;
import in.org.cyrifen.geetpublic.db.controller.SubjectHeadAttributesRelationController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.Syncable;
import in.org.cyrifen.geetpublic.db.model.SubjectHeadAttributesRelation;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectHeadAttributesRelationSyncManager extends GeneralSyncManager {

    /**
     * Codes passed first to WebRequest so that this manager's pull and push requests are
     * distinguished.
     */
    private static final int SYNC_SERVER_TO_CLIENT = 16;
    private static final int SYNC_CLIENT_TO_SERVER = 20;
    private static SubjectHeadAttributesRelationSyncManager mInstance = null;
    private RequestManager requestManager;
    /**
     * Latest pull reply. It is read here by insertServerData and by the push guard, and it is null
     * until the first reply arrives.
     */
    private JSONObject serverToClientData;
    private ZMasterSyncManager masterSyncManager;
    private SubjectHeadAttributesRelationSyncManager() {
        requestManager = new RequestManager();
    }

    /**
     * Synchronized lazy creation, so one instance and one RequestManager serve every caller.
     */
    public static synchronized SubjectHeadAttributesRelationSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new SubjectHeadAttributesRelationSyncManager();
        }
        return mInstance;
    }

    /**
     * Builds and queues upload batches of relation rows, rows with sync_type 1 first and then 2.
     */
    public void syncClientToServer(Context context, int requestType) {
        // The push runs when no reply is kept yet or the kept reply has at least one key; a kept
        // empty JSON object skips the whole push.
        if(serverToClientData==null||serverToClientData.length()>0)
        {
            try {
                int dataLimit = ServerParams.SEND_NO_OF_MODEL;
                String link="";
                ArrayList<SubjectHeadAttributesRelation> syncableRelations =new ArrayList<>();
                HashMap<String, String>param=new HashMap<>();
                param.put("sync_type", "1");
                syncableRelations.addAll(SubjectHeadAttributesRelationController.getInstance().selectSubjectHead(param));
                param=new HashMap<>();
                param.put("sync_type", "2");
                syncableRelations.addAll(SubjectHeadAttributesRelationController.getInstance().selectSubjectHead(param));
                // pending rows are sent in batches of dataLimit per request
                int numberOfRequest = (syncableRelations.size() % dataLimit == 0) ? syncableRelations.size() / dataLimit : syncableRelations.size() / dataLimit + 1;
                // Worked example: 10 rows with a limit of 5 give 10 % 5 = 0, so exactly 2 full
                // requests and no partial batch.
                for (int request = 0; request < numberOfRequest; request++) {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < dataLimit; i++) {
                        // Guards the partial last batch; with 12 rows and a limit of 5, the third
                        // request breaks after indexes 10 and 11.
                        if (i+request*dataLimit>= syncableRelations.size())
                            break;
                        SubjectHeadAttributesRelation subjectHeadAttributesRelation = syncableRelations.get(i+request*dataLimit);
                        JSONObject contentValues = new JSONObject();
                        contentValues.put("field_id", subjectHeadAttributesRelation.getFieldId());
                        contentValues.put("subject_id", subjectHeadAttributesRelation.getSubjectId());
                        contentValues.put("create_by", subjectHeadAttributesRelation.getCreateBy());
                        contentValues.put("update_by", subjectHeadAttributesRelation.getUpdateBy());
                        contentValues.put("create_date", subjectHeadAttributesRelation.getCreateDate());
                        contentValues.put("update_date", subjectHeadAttributesRelation.getUpdateDate());
                        contentValues.put("sync_type", subjectHeadAttributesRelation.getSyncType());
                        jsonArray.put(contentValues);
                    }
                    // The rows go under the key data and are sent as the string value of
                    // param_data.
                    jsonObject.put("data",jsonArray);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("param_data", jsonObject.toString());
                    // The address comes from getLinkServerToClient with the table name and the
                    // empty link; the reply is handled outside this method.
                    WebRequest webRequest = new WebRequest(SYNC_CLIENT_TO_SERVER, this, context, requestType, ServerParams.Links.getLinkServerToClient("subject_head_attributes_relation", link), params);
                    requestManager.addToWebRequestQueue(webRequest);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void insertServerData() throws Exception {
        SyncController syncController = SyncController.getInstance();
        SubjectHeadAttributesRelationController subjectHeadAttributesRelationController = SubjectHeadAttributesRelationController.getInstance();
        // Captured once and handed to every insertOrUpdate call for this reply.
        long lastSyncTime = syncController.getLastSyncDate("subject_head_attributes_relation");
        int response = serverToClientData.getInt("responseType");
        if (response == 1) {
            Log.i(ZUtility.TAG, "subject_head_attributes_relation data received.");
            JSONArray jsonArray = serverToClientData.getJSONArray("text");
           SubjectHeadAttributesRelation subjectHeadAttributesRelation;
            // An exception in any row leaves earlier rows written and skips the sync-time update
            // below.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonRow = jsonArray.getJSONObject(i);
                subjectHeadAttributesRelation = new SubjectHeadAttributesRelation();
                // getInt accepts a JSON number or a numeric string, and anything else throws.
                subjectHeadAttributesRelation.setFieldId(jsonRow.getInt("field_id"));
                subjectHeadAttributesRelation.setSubjectId(jsonRow.getInt("subject_id"));
                subjectHeadAttributesRelation.setCreateBy(jsonRow.getString("create_by"));
                subjectHeadAttributesRelation.setUpdateBy(jsonRow.getString("update_by"));
                subjectHeadAttributesRelation.setCreateDate(jsonRow.getString("create_date"));
                subjectHeadAttributesRelation.setUpdateDate(jsonRow.getString("update_date"));
                // Stored as SYNC_TYPE_NONE whatever the server sent.
                subjectHeadAttributesRelation.setSyncType(Syncable.SYNC_TYPE_NONE);
                subjectHeadAttributesRelationController.insertOrUpdate(subjectHeadAttributesRelation,lastSyncTime);
            }
            SyncInfo syncInfo = new SyncInfo();
            // The server's lastSyncTimestamp is saved after all rows, and the next pull sends it.
            syncInfo.setLastSync(Long.parseLong(serverToClientData.getString("lastSyncTimestamp")));
            syncInfo.setTableName("subject_head_attributes_relation");
            syncController.insertOrUpdate(syncInfo);

        } else {
            Log.i(ZUtility.TAG, "subject_head_attributes_relation data is malfunctioned in server to client data. data is " + serverToClientData.toString());
        }

    }

    @Override
    public void syncServerToClient(Context context, int requestType, ZMasterSyncManager masterSyncManager) {
        this.masterSyncManager = masterSyncManager;
        SyncController syncController = SyncController.getInstance();
        long lastSyncTime = syncController.getLastSyncDate("subject_head_attributes_relation");
        HashMap<String, String> params = new HashMap<>();
        String URL = ServerParams.Links.getLinkServerToClient("subject_head_attributes_relation", Long.toString(lastSyncTime));
        // The offset is always 0, so each pull requests only the first page.
        URL = URL + "&dataLimit=" + ZUtility.DATA_LIMIT + "&dataOffset=0";
        params.put("lastSyncTimestamp", Long.toString(lastSyncTime));
        WebRequest webRequest = new WebRequest(SYNC_SERVER_TO_CLIENT, this, context, requestType, URL, params);
        requestManager.addToWebRequestQueue(webRequest);
    }

    @Override
    public void serverToClientDataReceived(JSONObject serverToClientData) {
        this.serverToClientData = serverToClientData;
        masterSyncManager.notifyRequestReceived("subject_head_attributes_relation", this);
    }
}
