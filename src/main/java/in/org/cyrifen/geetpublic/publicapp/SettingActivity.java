/*
 * Hosts the settings screen, whose download button starts a server-to-client sync through
 * ZMasterSyncManager, and whose status text the sync's static callbacks set. onCreate records the
 * screen in a static field, onDestroy clears it, and showStatus reads it, so a callback that
 * arrives with no screen open changes nothing.
 */
package in.org.cyrifen.geetpublic.publicapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import in.org.cyrifen.geetpublic.R;
import in.org.cyrifen.geetpublic.db.SyncManagers.ZMasterSyncManager;
import in.org.cyrifen.geetpublic.utils.ZValues;

/**
 * Runs the full download of the user's region. ZMasterSyncManager reports through the static
 * callbacks, which act only while a settings screen is open.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private static SettingActivity openSettingActivity;
    private TextView tvSyncStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(getString(R.string.settings));
        tvSyncStatus = (TextView) findViewById(R.id.tv_sync_status);
        findViewById(R.id.btn_download_data).setOnClickListener(this);
        openSettingActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the field only while it still points here, so destroying an older screen after a
        // newer one was created leaves the newer one registered.
        if (openSettingActivity == this) {
            openSettingActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        ZValues.setContext(this);
        ZMasterSyncManager.getMasterSyncManager().syncServerToClient(this);
    }

    public static void serverToClientDataReceived() {
        showStatus("Data downloaded");
    }

    public static void clientToServerDataSent() {
        showStatus("Data uploaded");
    }

    private static void showStatus(final String status) {
        // Read once into a local, so the null check and the posted runnable use the same screen
        // even if onDestroy clears the field in between.
        final SettingActivity activity = openSettingActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.tvSyncStatus.setText(status);
                }
            });
        }
    }
}
