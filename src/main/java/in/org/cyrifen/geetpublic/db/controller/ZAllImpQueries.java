/*
 * Builds the household and individual form lists from the local database and answers single-value
 * yes/no queries. getHouseholdFormJSON and getIndividualFormJSON each run a grouped SQL query
 * through getSchemesFormJSON, which turns every cursor row into a JSONObject of string columns.
 * They then pass that array to createAttributesListWithWeight, which reorders each row's attribute
 * ids by weight. The finished arrays are kept in two static fields and returned on later calls
 * until setNullToJsonResult clears them. getCondition and get read one integer from a query and
 * convert it with ZUtility.getIntToBoolean.
 */
package in.org.cyrifen.geetpublic.db.controller;

import android.database.Cursor;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZAllImpQueries {
    /**
     * Static caches shared by all callers; null means the list is built on the next request. The
     * queries embed the language id when they are built, so a cached list keeps the names of the
     * language in use at that time.
     */
    private static JSONArray householdFormJSON, individualFormJSON;

    /**
     * Clears both caches so the next getter call queries the database again and picks up the
     * current language id.
     */
    public static void setNullToJsonResult() {
        householdFormJSON = null;
        individualFormJSON = null;
    }

    /**
     * Rewrites each row's attributes_master_id from 'id:weight' pieces to plain ids in ascending
     * weight and copies only the three known keys. Any bad piece, such as one with no colon or a
     * non-numeric part, or a null input array, lands in the catch, so the method returns null
     * rather than a partial array.
     */
    private static JSONArray createAttributesListWithWeight(JSONArray jsonArray) {
        JSONArray newJsonArray;
        try {
            newJsonArray = new JSONArray();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                List<String> attributes = Arrays.asList(jsonObject.getString("attributes_master_id").split(" delimit "));

                // Keyed by weight so the ids come out ordered by weight
                TreeMap<Integer, List<Integer>> attributesMap = new TreeMap<>();

                for (String s : attributes) {
                    String[] idAndWeight = s.split(":");
                    // Ids of the same weight share the key and keep their order. For input
                    // "7:2 delimit 3:1" the output is "3 delimit 7 delimit ".
                    int weight = Integer.parseInt(idAndWeight[1]);
                    if (!attributesMap.containsKey(weight)) {
                        attributesMap.put(weight, new ArrayList<Integer>());
                    }
                    attributesMap.get(weight).add(Integer.parseInt(idAndWeight[0]));
                }

                List<Integer> orderedIds = new ArrayList<>();
                for (List<Integer> ids : attributesMap.values()) {
                    orderedIds.addAll(ids);
                }

                // Each id is followed by the separator, so the string ends with ' delimit ' and
                // stays empty when there are no ids.
                String attributeIds = "";
                for(Integer attributeId: orderedIds) {
                    attributeIds += attributeId + " delimit ";
                }

                JSONObject newJsonObject = new JSONObject();

                newJsonObject.put("subject_head_bh_id", jsonObject.getString("subject_head_bh_id"));
                newJsonObject.put("subject_head_name", jsonObject.getString("subject_head_name"));
                newJsonObject.put("attributes_master_id", attributeIds);

                newJsonArray.put(newJsonObject);
            }
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            newJsonArray = null;
        }

        return newJsonArray;
    }

    /**
     * Returns the cached list when present; otherwise it builds the list from attributes flagged
     * for_ind = 1. If the weight step returns null, null is stored, so the next call builds the
     * list again.
     */
    public static JSONArray getIndividualFormJSON() {
        if (individualFormJSON != null) {
            return individualFormJSON;
        } else {
            // For each subject head the CASE takes the name from subject_head_lang_relation for
            // the current language id when such a row exists, else subject_head.name. group_concat
            // joins every linked attribute as 'id:weight' separated by ' delimit ', the format
            // createAttributesListWithWeight parses.
            String INDIVIDUAL_FORM_QUERY = "SELECT subject_head.bh_id AS subject_head_bh_id, " +
                    "(CASE WHEN EXISTS " +
                    "(SELECT name " +
                    "FROM subject_head_lang_relation " +
                    "WHERE bh_id = subject_head.bh_id AND l_id = " + UserController.getLanguageId() + ") " +
                    "THEN " +
                    "(SELECT name " +
                    "FROM subject_head_lang_relation " +
                    "WHERE bh_id = subject_head.bh_id AND l_id = " + UserController.getLanguageId() + ") " +
                    "ELSE " +
                    "subject_head.name " +
                    "END) AS subject_head_name, " +
                    "group_concat(attributes_master.id || ':' || attributes_master.weight, ' delimit ')  AS attributes_master_id FROM subject_head_attributes_relation " +
                    "INNER JOIN subject_head ON subject_head_attributes_relation.subject_id = subject_head.bh_id " +
                    "INNER JOIN attributes_master on subject_head_attributes_relation.field_id = attributes_master.id " +
                    "WHERE attributes_master.for_ind = 1 " +
                    "GROUP BY subject_head.bh_id";

            individualFormJSON = getSchemesFormJSON(INDIVIDUAL_FORM_QUERY);
            individualFormJSON = createAttributesListWithWeight(individualFormJSON);
            return individualFormJSON;
        }
    }

    /**
     * Works like getIndividualFormJSON but keeps attributes flagged for_hh = 1.
     */
    public static JSONArray getHouseholdFormJSON() {
        if (householdFormJSON != null) {
            return householdFormJSON;
        } else {
            String HOUSEHOLD_FORM_QUERY = "SELECT subject_head.bh_id AS subject_head_bh_id, " +
                    "(CASE WHEN EXISTS " +
                    "(SELECT name " +
                    "FROM subject_head_lang_relation " +
                    "WHERE bh_id = subject_head.bh_id AND l_id = " + UserController.getLanguageId() + ") " +
                    "THEN " +
                    "(SELECT name " +
                    "FROM subject_head_lang_relation " +
                    "WHERE bh_id = subject_head.bh_id AND l_id = " + UserController.getLanguageId() + ") " +
                    "ELSE " +
                    "subject_head.name " +
                    "END) AS subject_head_name, " +
                    "group_concat(attributes_master.id || ':' || attributes_master.weight, ' delimit ') AS attributes_master_id FROM subject_head_attributes_relation " +
                    "INNER JOIN subject_head ON subject_head_attributes_relation.subject_id = subject_head.bh_id " +
                    "INNER JOIN attributes_master on subject_head_attributes_relation.field_id = attributes_master.id " +
                    "WHERE attributes_master.for_hh = 1 " +
                    "GROUP BY subject_head.bh_id";

            householdFormJSON = getSchemesFormJSON(HOUSEHOLD_FORM_QUERY);
            householdFormJSON = createAttributesListWithWeight(householdFormJSON);
            return householdFormJSON;
        }
    }

    /**
     * @param query to be used for getting JSON Array of Schemes master data
     * @return JSON Array
     */
    private static JSONArray getSchemesFormJSON(String query) {
        // Starts empty, so a query with no rows yields an empty array.
        JSONArray jsonArray = new JSONArray();

        Cursor cursor = ZDatabase.query(query);
        try {
            // Every column is read with getString, so numbers come back as strings, and the column
            // aliases become the JSON keys. If a read fails, the rows collected so far are still
            // returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    jsonObject.put(cursor.getColumnName(i), cursor.getString(i));
                }
                jsonArray.put(jsonObject);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Sits after the try, so the cursor is closed even when reading fails.
        cursor.close();

        return jsonArray;
    }

    /**
     * Logs the query at debug level, then reads column 0 of each row. With several rows the last
     * value wins; with no rows, or a failure before the first read, 0 is converted.
     */
    public static boolean getCondition(String query) {
        int result = 0;

        Log.d("Query", query);
        Cursor cursor = ZDatabase.query(query);

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = cursor.getInt(0);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cursor.close();

        return ZUtility.getIntToBoolean(result);
    }

    /**
     * Works like getCondition without the log line.
     */
    public static boolean get(String query) {
        int result = 0;

        Cursor cursor = ZDatabase.query(query);

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result = cursor.getInt(0);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cursor.close();

        return ZUtility.getIntToBoolean(result);
    }
}
