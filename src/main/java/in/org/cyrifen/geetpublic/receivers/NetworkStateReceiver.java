/*
 * When a broadcast arrives, checks connectivity and, if a network is connected, asks the master
 * sync manager to sync the public app's tables.
 */
package in.org.cyrifen.geetpublic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.org.cyrifen.geetpublic.db.SyncManagers.ZMasterSyncManager;
import in.org.cyrifen.geetpublic.utils.ZUtility;
import in.org.cyrifen.geetpublic.utils.ZValues;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Relies on the context stored in ZValues rather than the argument, so ZValues.setContext
        // must have run first.
        if (ZUtility.isNetworkAvailable(ZValues.getContext())) {
            ZMasterSyncManager.getMasterSyncManager().syncTablesForPublicApp(ZValues.getContext());
        }
    }
}
