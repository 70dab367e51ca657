/*
 * Robolectric tests of two background paths against the test server in TestSupport. One is
 * Counter_Service, which sends the stored eligibility-check count and zeroes it. The other is the
 * home screen's reaction to a connectivity broadcast, which downloads the public data only when a
 * network is present.
 */
package in.org.cyrifen.geetpublic;

import static in.org.cyrifen.geetpublic.TestSupport.idleUntil;
import static in.org.cyrifen.geetpublic.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.publicapp.SchemeSearchActivity;
import in.org.cyrifen.geetpublic.utils.Counter_Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The eligibility-check counter report and the sync on a connectivity change. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void counterReportReachesTheServerAndResetsTheCount() throws Exception {
        SharedPreferences counter = RuntimeEnvironment.getApplication().getSharedPreferences("Counter", 0);
        counter.edit().putInt("count", 3).commit();
        ServiceController<Counter_Service> controller = Robolectric.buildService(Counter_Service.class).create();
        // Creating the service is enough to send the stored 3; the wait ends once the count is
        // zeroed.
        idleUntil(() -> counter.getInt("count", -1) == 0);
        assertEquals(3, TestSupport.server.getCounterTotal());
        long volleyThreads = threads("com.android.volley.");
        counter.edit().putInt("count", 2).commit();
        controller.get().sendRequestToServer();
        idleUntil(() -> counter.getInt("count", -1) == 0);
        // The server total accumulates, 3 + 2 = 5, and a second send leaves the number of Volley
        // threads unchanged.
        assertEquals(5, TestSupport.server.getCounterTotal());
        assertEquals(volleyThreads, threads("com.android.volley."));

        long timers = threads("java.util.TimerThread");
        controller.destroy();
        // Destroying the service must end at least one Timer thread.
        idleUntil(() -> threads("java.util.TimerThread") < timers);
    }

    /** The live threads whose class name starts with this text. */
    static long threads(String type) {
        // Matches on the Thread object's class name, not the thread's name, so Volley dispatcher
        // and Timer threads are counted by their types.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith(type)).count();
    }

    @Test
    public void connectivityChangeWithANetworkStoresThePublicData() throws Exception {
        TestSupport.chooseState(1);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the offline part.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SchemeSearchActivity home = Robolectric.buildActivity(SchemeSearchActivity.class).setup().get();
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());

        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Without a network, the broadcast must not request the attributes_master table.
        assertFalse(TestSupport.server.getRequests().stream().anyMatch(r -> r.contains("attributes_master")));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With the network back, a broadcast downloads the public data, and five schemes are
        // stored for the state chosen through chooseState(1).
        idleUntil(SyncController::isPublicDataAvailable);
        assertEquals(5, rows("schemes_master"));
    }
}
