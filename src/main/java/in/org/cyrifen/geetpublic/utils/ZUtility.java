/*
 * Gathers constants and static helpers used across the app. These include conversions between
 * booleans and their stored forms (t/f, 1/0, true/false), dp and sp to pixel sizing, connectivity
 * checks, toasts and a heading view. They also cover a device identifier and key-value storage in
 * the Secure_Data preferences file. userHasAccessTo ties the AccessPolicy names to the current
 * user's policy string, and getUniqueKey uses the preference helpers to keep a generated
 * identifier. The only state is the public static fields, some of which are not final.
 */
package in.org.cyrifen.geetpublic.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.org.cyrifen.geetpublic.R;
import in.org.cyrifen.geetpublic.db.controller.UserController;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ZUtility {

    /**
     * An SQL foreign-key clause fragment; unlike most constants here it is not final.
     */
    public static String CONSTRAINT = "ON DELETE CASCADE";
    public static final String RADIO_FEILD = "radio";
    public static final String SELECT_FEILD = "select";
    public static final String EDIT_TEXT_FEILD = "textfield";
    public static final String GENERAL_FIELD = "General";
    public static final String NUMBER_DATA_TYPE    = "number";
    public static final String TEXT_DATA_TYPE    = "text";

    public static final String ATTRIBUTES_MASTER_ID = "attributes_master_id";
    public static final String ATTRIBUTES_MASTER_NAME = "attributes_master_name";
    public static final String ATTRIBUTES_MASTER_DATA_TYPE = "attributes_master_data_type";
    public static final String ATTRIBUTES_MASTER_POSSIBLE_VALUES = "attributes_master_possible_values";
    public static final String ATTRIBUTES_MASTER_UI_ELEMENT = "attributes_master_ui_element";



    public static final int NAME_MAX_LENGTH = 255;
    public static final int IND_PAGINATION_SIZE = 10;
    public static final int IND_ENTITLEMENT_COMPLAINT_SIZE = 10;
    public static final int HOUSEHOLD_PAGINATION_SIZE = 10;
    public static final int SECC_PAGINATION_SIZE = 10;
    public static boolean ShouldCheckforData = false;

    public static final int DATA_LIMIT = 5000;
    public static final String DATA_LIMIT_TEXT = "dataLimit";
    public static final String DATA_OFFSET_TEXT = "dataOffset";



    public static String ONLY_NUMBERS = "Only numbers";
    public static String ONLY_TEXT = "Only text";
    public static String TEXT_WITH_NUMBER = "Text with numbers";

    public static int TEXT_ONLY_ID = -1;
    public static int NUMBER_ONLY_ID = -2;
    public static int MOBILE_NUMBER_VALIDATION = -3;
    public static int GENERAL_HEAD_NAME_ID = 9;
    public static int ALL_HEAD_NAME_ID = 11;

    public static final int PREGNANT_ATTRIBUTE_ID = 3;
    public static final int AGE_FIELD_ID = 4;
    public static final String GENDER_ATTRIBUTE_TEXT = "GENDER";
    public static final int GENDER_ATTRIBUTE_ID = 6;
    public static final String MALE_TEXT = "Male";
    public static final String FEMALE_TEXT = "Female";

    public static int IDLE_TIME_FOR_TOAST = 4;


    /**
     * Names the preferences file shared by saveToPreferences, getFromPreferences and
     * clearPreferences.
     */
    public static final String SHARED_PREFERENCES_KEY = "Secure_Data";

    public static final String SUBJECT_HEAD_NAME = "subject_head_name";
    public static final String SUBJECT_HEAD_BH_ID = "subject_head_bh_id";

    public static final int ServerToClientSyncMethod = 0;


    public static boolean canIndRecordUpdatable = false;

    public static String TAG = "in.org.cyrifen.geetpublic";
    public static String OPERATION = "OPERATION";
    public static String OFFSET = "OFFSET";
    public static final String JSON_OBJECT = "json_object";
    public static final String DELEMINATOR = " delimit ";

    public static final String RESPONSE_STATUS = "status";
    public static final String CARDS_FORM_HEADER_TEXT = "ID Cards";
    public static final String BASIC_FORM_HEADER_TEXT = "Basic";
    public static final String COLUMN_SCHEME_NAME = "SCHEME_NAME";
    public static final String COLUMN_IND_NAME = "IND_NAME";



    public static boolean getIntToBoolean(int bool){
        return bool != 0;
    }

    /**
     * Produces the t/f form that getStringToBoolean and getStringToBooleanInt read back.
     */
    public static String getBToBoolean(boolean bool){

            return bool ? "t": "f";
    }

    public static boolean getStringToBoolean(String bool){
        // Only a lowercase t is true; T or true give false, and null throws.
        return bool.equals("t");
    }

    public static int getStringToBooleanInt(String bool){
        return bool.equals("t")?1:0;
    }

    public static int getPxFromDp(Context context, float dp){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 15dp at density 1.5 gives 22.5 + 0.5 =
        // 23 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Treats the input as sp and returns rounded pixels.
     */
    public static int getPxFromSp(Context context, float sp){
        Resources r = context.getResources();

        // The sp unit uses the display's scaled density, which follows the user's font size,
        // unlike getPxFromDp.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
        return Math.round(px);
    }


    public static String capitalize(String line)
    {
        // An empty string throws StringIndexOutOfBoundsException; only the first character is
        // changed.
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // False when there is no active network, for example in airplane mode, or when it isn't
        // connected yet.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static String getDate(){
        // Uses the device's default time zone and a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static void showToast(Context context, String message){
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        // Shown centred horizontally at the top, 100 pixels down.
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }

    public static String appendSingleQuote(final String content) {
        // Wraps the text in the same fixed marker on both sides; a null becomes an empty body
        // between the two markers.
        return "J$@7_" + (content == null ? "" : content) + "J$@7_";
    }

    public static String appendSingleQuote(long content) {
        // The long overload uses real single quotes, so 42 becomes '42'.
        return "'" + content + "'";
    }

    public static void insertHeading(Context context, LinearLayout container, String headText){
        LinearLayout heading_layout = new LinearLayout(context);
        // The heading spans the parent's width and is 50dp tall; the text size of 18 is in sp.
        heading_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ZUtility.getPxFromDp(context, 50)));
        heading_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));

        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        tvTitle.setTextSize(18);
        tvTitle.setText(headText);
        heading_layout.addView(tvTitle);

        container.addView(heading_layout);
    }

    @SuppressLint("MissingPermission")
    public static String getUniqueKey(Context context){

        String uniqueId="";
        try {
            // Fetch Serial Number.
            if (Build.VERSION.SDK_INT > 25) {
                uniqueId = uniqueId + Build.getSerial();
            } else {
                uniqueId = uniqueId + Build.SERIAL;
            }

            // Get Android ID
            String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // On success the key is the serial followed by the Android ID, and no preference is
            // read or written.
            uniqueId = uniqueId + androidId;
        }
        catch(Exception e){
            e.printStackTrace();
            // The fallback reads the stored UniqueId; the default 0 means none has been saved yet.
            String unique  = getFromPreferences(context, "UniqueId");
            if(unique.compareTo("0") == 0)
            {
                // Each call builds its own sorted list of 50. The first entry of one and the
                // second of the other are joined into a ten-letter key such as AbcdeAfghi.
                uniqueId = generateRandomString().get(0)+generateRandomString().get(1);
                // Saving the key keeps the fallback the same on later calls until clearPreferences
                // wipes the file.
                saveToPreferences(context, "UniqueId", uniqueId);
            }
            else
            {
                uniqueId = unique;
            }
        }

        Log.i(TAG, "Unique string is :"+uniqueId);
        return uniqueId;
    }

    /**
     * Returns 50 random five-letter strings, each an uppercase letter followed by four lowercase
     * ones. They are sorted alphabetically, so index 0 is the smallest.
     */
    public static ArrayList<String> generateRandomString(){
        ArrayList<String> list = new ArrayList<String>();

        Random rnd = new Random();

        String randomLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String randomLetterSmall = "abcdefghijklmnopqrstuvwxyz";

        for (int n = 0; n < 50; n++)
        {
            String str = "";
            str += String.valueOf(randomLetters.charAt(rnd.nextInt(randomLetters.length())));
            // The lowercase index uses the uppercase string's length; both strings have 26
            // letters, so it stays in range.
            str += String.valueOf(randomLetterSmall.charAt(rnd.nextInt(randomLetters.length())));
            str += String.valueOf(randomLetterSmall.charAt(rnd.nextInt(randomLetters.length())));
            str += String.valueOf(randomLetterSmall.charAt(rnd.nextInt(randomLetters.length())));
            str += String.valueOf(randomLetterSmall.charAt(rnd.nextInt(randomLetters.length())));
            list.add(str);
        }

        Collections.sort(list);

        return list;
    }

    public static void saveToPreferences(Context context, String preferenceName, String preferenceValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Values are trimmed before storage, so a null value throws; commit writes synchronously.
        editor.putString(preferenceName, preferenceValue.trim());
        editor.commit();
        Log.i(TAG, "SharedPreferences saved: " + preferenceName + " : "+ preferenceValue);
    }

    public static String getFromPreferences(Context context, String preferenceName) {
        SharedPreferences sharedPreferences =  context.getSharedPreferences(SHARED_PREFERENCES_KEY, 0);
        // Returns the string 0 for a missing key, which callers can't tell apart from a stored 0.
        return sharedPreferences.getString(preferenceName, "0");
    }

    public static void clearPreferences(Context context){
        SharedPreferences sharedPreferences =  context.getSharedPreferences(SHARED_PREFERENCES_KEY, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in the file, including the UniqueId kept by getUniqueKey.
        editor.clear();
        editor.commit();
    }

    public static int getIntFromBoolean(boolean isAvailed) {
        return isAvailed ? 1 : 0;
    }

    public static String getStringFromBoolean(boolean isAvailed) {
        return isAvailed ? "true" : "false";
    }

    public static boolean validString(String content) {
        // Rejects null, empty, null spelled in any case, and exactly 0; a single space still
        // counts as valid.
        return (content != null && content.length() > 0
                && !content.equalsIgnoreCase("null")
                && !content.equals("0") && !content.isEmpty());
    }

    public static boolean userHasAccessTo(String operation) {
        // Needs a current user; the policy string is a comma-separated list of AccessPolicy names.
        String accessPolicyStr = UserController.getCurrentUser().getAccessPolicy();
        if(!ZUtility.validString(accessPolicyStr))
        {
            return false;
        }
        // Entries are not trimmed, so matching is exact. With
        // DataEntry.getAllHH,Scheme.getSchemeSearch, GET_SCHEME_SEARCH returns true, but a space
        // after the comma would make it false.
        List<String> accessPolicies = Arrays.asList(accessPolicyStr.split(","));

        return accessPolicies.contains(operation);
    }

    public static void logToFile(String text) {
        File sdcard = Environment.getExternalStorageDirectory();

        File dir = new File (sdcard.getAbsolutePath() + "/logging/");
        // mkdir makes only the last folder and its result is ignored; a folder that already exists
        // is fine.
        dir.mkdir();
        File file = new File(dir, "log.txt");

        // FileWriter in append mode also creates a missing file, so a failure here is only logged.
        if(!file.exists())
        {
            try {
                file.createNewFile();
            }catch (IOException ie){
                ie.printStackTrace();
            }
        }

        //BufferedWriter for performance, true to set append to file flag; closed also on error
        try (BufferedWriter buf = new BufferedWriter(new FileWriter(file, true))) {
            buf.append(text);
            buf.newLine();
            Log.i(TAG, "Log to file: " + text);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns plain text: tags are parsed and toString drops the styling, so <b>Hi</b> gives Hi.
     */
    public static String getFormatedText(String text){
        if(Build.VERSION.SDK_INT >= 24){
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        else {
            // Before API 24, tags the platform parser doesn't handle are passed to UITagHandler.
            return Html.fromHtml(text, null, new UITagHandler()).toString();
        }
    }
}
