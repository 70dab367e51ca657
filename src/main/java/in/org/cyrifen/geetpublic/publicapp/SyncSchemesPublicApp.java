/*
 * Lets the user pick a state before entering scheme search, and offers in-app updates. onCreate
 * asks for location permission, sends an update check, and forwards a returning user with a saved
 * state straight to SchemeSearchActivity. The get-states button starts a state sync, and
 * stateMasterSyncComplete fills the spinner from the local StatesMaster table. The get-data button
 * stores a User with the chosen state and opens search. When the update reply reports an update, a
 * popup starts a progress-only read and a DownloadManager download; a receiver checks the APK's
 * signature and then launches the installer.
 */
package in.org.cyrifen.geetpublic.publicapp;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;

import in.org.cyrifen.geetpublic.R;
import in.org.cyrifen.geetpublic.connection.Connectable;
import in.org.cyrifen.geetpublic.connection.ServerParams;
import in.org.cyrifen.geetpublic.db.SyncManagers.ZMasterSyncManager;
import in.org.cyrifen.geetpublic.db.controller.LoginController;
import in.org.cyrifen.geetpublic.db.controller.StatesMasterController;
import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.model.StatesMaster;
import in.org.cyrifen.geetpublic.db.model.User;
import in.org.cyrifen.geetpublic.utils.SpinnerBinder;
import in.org.cyrifen.geetpublic.utils.ZUtility;
import in.org.cyrifen.geetpublic.utils.ZValues;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, spinner listener and Connectable callback, so each button,
 * selection and network reply of this screen lands in methods of this class.
 */
public class SyncSchemesPublicApp extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, Connectable {
    private Spinner spinnerState;
    private ViewGroup layoutChangeState;
    /**
     * Created by onCreateDialog and then updated from DownloadFileFromURL.onProgressUpdate, so it
     * stays null until showDialog(progress_bar_type) has run.
     */
    private ProgressDialog pDialog;
    /**
     * Dialog id passed to showDialog and dismissDialog; onCreateDialog builds the progress dialog
     * only for this value and returns null for any other.
     */
    public static final int progress_bar_type = 0;
    /**
     * Request codes handed to requestPermissions; onRequestPermissionsResult switches on them to
     * continue the location-then-storage sequence.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    private static final int REQUEST_LOCATION = 787;
    private static final String APK_FILENAME = "GEET_PUBLIC.apk";
    private static final CharSequence UPDATE_DESCRIPTION = "A new update with fixed bugs!";
    /**
     * updateApp declares its own local receiver with this name, so what it builds there is not
     * stored in this field.
     */
    BroadcastReceiver onComplete;

    private void checkForUpdate(){
        //checking for update
        System.out.println("Check for update");
        // Passes this activity both as context and as the Connectable, so the reply arrives in
        // onResponseSuccess with LoginController.UPDATE_REQUEST_TOKEN.
        LoginController.getInstance().makeUpdateRequest(this, this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_schemes_public_app);
        // On Android M and later this starts the permission sequence: once location is granted,
        // onRequestPermissionsResult asks for storage.
        requestLocationPermission();
        checkForUpdate();
        ZValues.setContext(this);

        User user=UserController.getCurrentUser();
        // A saved user with a usable state code skips state selection; finish() does not end
        // onCreate, so the view binding below still runs on the closing activity.
        if (user!=null && ZUtility.validString(user.getCurrentStateCode())){
            Intent intent=new Intent(SyncSchemesPublicApp.this,SchemeSearchActivity.class);
            startActivity(intent);
            finish();
        }

        Button btnGetStates = (Button) findViewById(R.id.btn_get_states);
        Button btnGetData = (Button) findViewById(R.id.btn_get_data);
        spinnerState=(Spinner)findViewById(R.id.spinner_change_state);
        layoutChangeState=(ViewGroup)findViewById(R.id.layout_select_state);
        // Stays hidden until stateMasterSyncComplete makes it visible.
        layoutChangeState.setVisibility(View.GONE);

        btnGetStates.setOnClickListener(this);
        btnGetData.setOnClickListener(this);
        spinnerState.setOnItemSelectedListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onCreate are routed here; any other id matches no
        // case and does nothing.
        switch (v.getId()){
            case R.id.btn_get_states:{
                btnGetStatesClicked();
                break;
            }
            case R.id.btn_get_data:{
                btnGetDataClicked();
                break;
            }
        }
    }

    private void btnGetDataClicked() {
        // getSelectedItem is null if the spinner has no adapter yet, which is the case before the
        // states have been synced or when none were found.
        SpinnerBinder<Long,String> stateInfo=(SpinnerBinder<Long,String>)spinnerState.getSelectedItem();
        // Value 0 is the "Select State" placeholder that stateMasterSyncComplete adds first, so
        // choosing it is rejected just like an empty spinner.
        if (stateInfo==null || stateInfo.getValue()<=0){
            ZUtility.showToast(getApplicationContext(),"Select State");
        }
        else {
            // A new User is filled rather than the stored one loaded. Its username comes from
            // ZUtility.getUniqueKey and its language id is fixed at 1. insertOrUpdate saves it, so
            // the next onCreate finds the state code and redirects.
            User user=new User();
            user.setUsername(ZUtility.getUniqueKey(this));
            user.setCurrentStateCode(String.valueOf(stateInfo.getValue()));
            user.setCurrentStateName(stateInfo.getText());
            user.setLanguageId(1l);
            UserController.getInstance().insertOrUpdate(user);
            ZUtility.ShouldCheckforData=true;
            Intent intent=new Intent(this,SchemeSearchActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Reads states from the local StatesMaster table, so it shows whatever the sync stored. The
     * layout is made visible even when the table is empty, and in that case the spinner keeps no
     * adapter.
     */
    public void stateMasterSyncComplete(){
        layoutChangeState.setVisibility(View.VISIBLE);
        ArrayList<StatesMaster> statesMasters= StatesMasterController.getInstance().select();
        if (statesMasters.size()<=0){
            ZUtility.showToast(getApplicationContext(),"No State Found");
        }
        else {
            ArrayList<SpinnerBinder<Long,String>> statesBinder=new ArrayList<>();
            // Placeholder at index 0 with value 0; with three stored states the adapter holds four
            // entries, and index i+1 holds the i-th state.
            statesBinder.add(new SpinnerBinder(0l,"Select State"));
            for (StatesMaster statesMaster:statesMasters){
                statesBinder.add(new SpinnerBinder(Long.valueOf(statesMaster.getMc()),statesMaster.getName()));
            }
            // ArrayAdapter renders each entry through its toString, so the spinner text depends on
            // SpinnerBinder.toString.
            ArrayAdapter<SpinnerBinder<Long,String>> adapter=new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_spinner_item,
                    statesBinder
            );
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerState.setAdapter(adapter);
        }
    }

    private void btnGetStatesClicked() {
        // Starts the state sync with this activity; the spinner is filled only when
        // stateMasterSyncComplete runs.
        ZMasterSyncManager.getMasterSyncManager().syncStateMaster(this);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the parent rather than from the position argument; the value 0 check
        // matches the placeholder entry.
        SpinnerBinder<Long,String> stateInfo=(SpinnerBinder<Long,String>)parent.getSelectedItem();
        if (stateInfo.getValue()==0){
            ZUtility.showToast(getApplicationContext(),"Select State");
        }
        else {
            Log.i(ZUtility.TAG,stateInfo.getValue()+ " : " + stateInfo.getText());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Case 23 calls updateApp once its first permission is granted and returns, so it skips
        // the super call at the end.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.i(ZUtility.TAG, "Granted");
                } else {
                    Log.i(ZUtility.TAG, "Denied");
                }
                break;
            }


            case 23: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    updateApp();
                }
                return;
            }

            // There is no break here: a storage result falls into the location case, where
            // requestCode != REQUEST_LOCATION makes the first branch true, so nothing more
            // happens. A location grant leads to requestPermission, and a denial ends the sequence
            // without asking for storage.
            case REQUEST_WRITE_PERMISSION:

                if (requestCode != REQUEST_WRITE_PERMISSION || grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                }
            case REQUEST_LOCATION:

                if (requestCode != REQUEST_LOCATION || grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                } else {
                    // location granted, ask for storage next
                    requestPermission();
                }

        }


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*Show update popup*/
    public void showUpdatePopup() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_popup);
        // Not cancelable, so back presses cannot close it; the OK button is the only way out, and
        // pressing it always starts the update.
        dialog.setCancelable(false);

        TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
        tv_message.setText(R.string.app_update_message);

        TextView tv_sub_message=(TextView) dialog.findViewById(R.id.tv_sub_message);
        tv_sub_message.setVisibility(View.GONE);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Pressing OK starts two downloads of the same address: the AsyncTask only reads
                // the bytes to drive the progress dialog, and updateApp saves the file through
                // DownloadManager.
                new DownloadFileFromURL().execute(ServerParams.Links.CORE_URL + ServerParams.Links.APK_DOWNLOAD_API);
                updateApp();
            }
        });
        dialog.show();
    }


    public void  updateApp(){
        // The APK goes to the public Downloads folder under APK_FILENAME, and the receiver below
        // reopens it by this same path.
        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +"/";
        final String finalDestination =destination + APK_FILENAME;
        final File apkFile = new File(finalDestination);
        final Uri uri = Uri.fromFile(apkFile);

        if(apkFile.exists()){
            System.out.println("calling");

        }

        // Any earlier copy is removed before enqueueing, so the later signature check reads the
        // file this request writes under that name.
        apkFile.delete();
        // Same address DownloadFileFromURL reads; DownloadManager writes it to the file URI set as
        // the destination.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ServerParams.Links.CORE_URL + ServerParams.Links.APK_DOWNLOAD_API));
        request.setDescription(UPDATE_DESCRIPTION);
        request.setTitle(APK_FILENAME);
        request.setDestinationUri(uri);

        final DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        //MIME type of the downloaded package, used for the install intent
        final String mimeType = "application/vnd.android.package-archive";

        // get download service and enqueue file
        manager.enqueue(request);
        // Registered only after enqueue; it unregisters itself on both the rejected path and the
        // install path.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                Intent install=null;
                File toInstall = new File(finalDestination);
                // The file is installed only if it parses as this package and carries the same
                // signing certificates; otherwise it is deleted and the activity stays open.
                if (!isSignedLikeThisApp(toInstall)) {
                    Log.e(ZUtility.TAG, "Downloaded package does not match this app's signature");
                    toInstall.delete();
                    unregisterReceiver(this);
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Uri apkUri = FileProvider.getUriForFile(SyncSchemesPublicApp.this, "android.support.v4.fileprovider",toInstall);
                    install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    install.setData(apkUri);
                    install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    Uri apkUri = Uri.fromFile(toInstall);
                    install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(apkUri, mimeType);
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                SyncSchemesPublicApp.this.startActivity(install);
                unregisterReceiver(this);
                finish();
            }
        };
        //register receiver for when .apk download is compete
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo parses the APK file; null means it could not be parsed.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so the archive must carry the same number
            // of certificates in the same order as the installed app. For example, one matching
            // certificate against one returns true, while an extra certificate returns false.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Showing Dialog
     * */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Reached through showDialog(progress_bar_type) in onPreExecute. The range 0 to 100
        // matches the percentages doInBackground publishes, and the dialog is cancelable, so the
        // user may hide it while the read goes on.
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type);
        }

        /**
         * Reading the file in background thread to report progress
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // One connection is opened to get the content length, then url.openStream opens a
                // second one for the bytes.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lengthOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // read buffer
                byte data[] = new byte[1024];

                long total = 0;

                // Bytes are counted and then dropped. total is a long, so total * 100 cannot
                // overflow for large files; for a 2,000,000-byte file, after 500,000 bytes it
                // publishes "25". If the server sends no length, getContentLength returns -1 and
                // the values turn negative.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                }

                // closing streams
                input.close();

            } catch (Exception e) {
                // e.getMessage() can be null, which Log.e does not take as a message.
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }

            // Always null; onPostExecute does not use its argument.
            return null;
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);

            registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

    }

    @Override
    public void onResponseSuccess(String result, int token) {
        System.out.println("token is" + token);
        // Only the version-check response from makeUpdateRequest is handled; other tokens are
        // ignored.
        switch (token) {
            case LoginController.UPDATE_REQUEST_TOKEN:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // responseType 1 is the only value acted on; any other leaves the popup
                    // unshown.
                    int responseType = jsonObject.getInt("responseType");

                    switch (responseType) {
                        case 1: {
                            // Each element of "text" is read as a string and parsed again, so an
                            // element may be a JSON object or a string holding one. A popup is
                            // shown for every element with available_update above zero.
                            JSONArray jsonArray = jsonObject.getJSONArray("text");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonobject = new JSONObject(jsonArray.getString(i));
                                int availability = jsonobject.getInt("available_update");

                                // A returning user's launcher has already finished, and a popup
                                // cannot be shown on it.
                                if (availability > 0 && !isFinishing()) {
                                    //Yes Available update
                                    showUpdatePopup();
                                }
                            }
                            break;
                        }

                    }
                }
                catch (Exception e){
                    // Malformed JSON or missing keys end up here; the error is printed and no
                    // popup appears.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A failed update check is dropped without notice, and the screen works without it.
     */
    @Override
    public void onResponseError(VolleyError e, int token) {

    }

    @Override
    public void onResponseNull(Throwable throwable, int token) {

    }

    @Override
    public void onResponseException(Throwable throwable, int token) {

    }

    private void requestPermission() {
        // Below Android M nothing is requested, since permissions are granted at install time
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_PERMISSION
            );
        }
    }

    /**
     * Called first from onCreate; requestPermission is reached only after this permission is
     * granted.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION
            );
        }
    }


}
