/*
 * Drives the launcher screen through Robolectric and checks what the app stores and shows, with
 * its requests answered by the local StandInServer that TestSupport starts and resets. A test
 * builds an activity and clicks its buttons. It then polls with idleUntil, because replies arrive
 * on other threads and only take effect once the main looper runs. Started screens are read with
 * TestSupport.nextScreen, which consumes them, so each check sees only what was started since the
 * previous one. The update tests rely on the server answering available_update 1 only when its
 * latest version is higher than the version the app sends.
 */
package in.org.cyrifen.geetpublic;

import static in.org.cyrifen.geetpublic.TestSupport.idleUntil;
import static in.org.cyrifen.geetpublic.TestSupport.rows;
import static in.org.cyrifen.geetpublic.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import in.org.cyrifen.geetpublic.db.controller.StatesMasterController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.model.User;
import in.org.cyrifen.geetpublic.publicapp.SchemeSearchActivity;
import in.org.cyrifen.geetpublic.publicapp.SyncSchemesPublicApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** First start, the public data download and the update check, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublicAppTest {
    @Before
    public void setUp() {
        // Runs before each test so that no singleton or server setting from an earlier test
        // carries over, such as a changed latest version.
        TestSupport.resetApp();
    }

    @Test
    public void firstStartStoresTheChosenStateAndOpensTheHome() throws Exception {
        SyncSchemesPublicApp activity = Robolectric.buildActivity(SyncSchemesPublicApp.class).setup().get();
        activity.findViewById(R.id.btn_get_states).performClick();
        View picker = activity.findViewById(R.id.layout_select_state);
        // The states come from an HTTP reply, so the picker only turns visible after idleUntil has
        // run the looper over the posted result.
        idleUntil(() -> picker.getVisibility() == View.VISIBLE);
        Spinner spinner = activity.findViewById(R.id.spinner_change_state);
        // The data gives four entries with Bihar at position 2, and the next line shows Bihar is
        // stored under code 20, which the later save must read back.
        assertEquals(4, spinner.getCount());
        assertEquals("Bihar", spinner.getItemAtPosition(2).toString());
        assertEquals("Bihar", StatesMasterController.getInstance().getStateName("20"));

        // This click comes before any state is chosen, so the test expects only a toast and no
        // started screen.
        activity.findViewById(R.id.btn_get_data).performClick();
        assertEquals("Select State", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextScreen(activity));

        spinner.setSelection(2);
        activity.findViewById(R.id.btn_get_data).performClick();
        // Position 2 is Bihar, so the stored user must carry code 20 and that name.
        assertEquals("20", UserController.getCurrentUser().getCurrentStateCode());
        assertEquals("Bihar", UserController.getCurrentUser().getCurrentStateName());
        assertEquals(SchemeSearchActivity.class.getName(), TestSupport.nextScreen(activity));
        assertTrue(activity.isFinishing());

        // A second launch finds the stored state and is expected to open the home at once and
        // finish, without showing the picker.
        SyncSchemesPublicApp again = Robolectric.buildActivity(SyncSchemesPublicApp.class).setup().get();
        assertEquals(SchemeSearchActivity.class.getName(), TestSupport.nextScreen(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void homeDownloadsTheStatesPublicData() throws Exception {
        // homeWithData(1) picks the state at position 1 and waits until SyncController reports the
        // public data as available, so the counts below are read after the download.
        TestSupport.homeWithData(1);
        assertEquals(2, rows("language_master"));
        assertEquals(6, rows("attributes_master"));
        assertEquals(4, rows("attributes_master_lang_relation"));
        assertEquals(4, rows("subject_head"));
        assertEquals(14, rows("subject_head_attributes_relation"));
        assertEquals(3, rows("subject_head_lang_relation"));
        assertEquals(5, rows("schemes_master"));
        assertEquals(1, rows("schemes_master_lang_relation"));
        // StandInServer answers a table request with lastSyncTimestamp set to the largest
        // sync_time among rows newer than the timestamp sent, or that timestamp when none are
        // newer; 100 is what the test expects stored for schemes_master.
        assertEquals(100, SyncController.getInstance().getLastSyncDate("schemes_master"));
        // getLatestDialog must not be null here, so the download has to have shown a dialog, and
        // that dialog must be closed once the data is there.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updatePopupShowsOnlyForANewerVersion() throws Exception {
        // With latest version 1.0 the server reports available_update 1 only if the app sends a
        // lower version, so no popup is expected.
        server().setLatestVersion("1.0");
        Robolectric.buildActivity(SyncSchemesPublicApp.class).setup();
        idleUntil(() -> TestSupport.server.getRequests().stream().anyMatch(r -> r.startsWith("/AppUpdate/getAppUpdateInfoPublic")));
        // Seeing the request is not enough, because the reply still has to come back. The sleep
        // and one looper pass make the null check run after the reply was handled rather than
        // before it.
        Thread.sleep(300);
        idleUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());

        // Now the server's version is higher. For example, "1.1" against a sent "1.0" first
        // differs at the second part, 1 against 0, so compareVersions gives 1 and available_update
        // is 1.
        server().setLatestVersion("1.1");
        Robolectric.buildActivity(SyncSchemesPublicApp.class).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_update_message),
                ((TextView) popup.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void returningUsersLauncherFinishesWithoutAnUpdatePopup() throws Exception {
        // Stores a user with a state as the first start would, so the launcher takes the
        // returning-user path and finishes inside setup.
        User user = new User();
        user.setUsername("device");
        user.setCurrentStateCode("20");
        UserController.getInstance().insertOrUpdate(user);
        server().setLatestVersion("1.1");
        SyncSchemesPublicApp launcher = Robolectric.buildActivity(SyncSchemesPublicApp.class).setup().get();
        assertTrue(launcher.isFinishing());
        // The update request is still sent, and after the same wait as above no popup is expected,
        // even though the server offers 1.1, which did show a popup in the previous test.
        idleUntil(() -> TestSupport.server.getRequests().stream().anyMatch(r -> r.startsWith("/AppUpdate/getAppUpdateInfoPublic")));
        Thread.sleep(300);
        idleUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadedPackageNotSignedLikeTheAppIsDeleted() throws Exception {
        SyncSchemesPublicApp activity = Robolectric.buildActivity(SyncSchemesPublicApp.class).setup().get();
        // No version is set here, so the popup depends on the latest_version in data.json,
        // reloaded by resetApp, being newer than what the app sends.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Accepting the update is expected to cause a request on the package path and to queue
        // exactly one DownloadManager request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> TestSupport.server.getRequests().stream().anyMatch(r -> r.startsWith("/AppUpdate/getLatestVersionPublic")));
        DownloadManager manager = (DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());

        // Robolectric's DownloadManager fetches nothing, so the test places the file itself in the
        // public Downloads folder under the name the app's receiver handles, then sends the
        // completion broadcast.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "GEET_PUBLIC.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), Files.readAllBytes(new File("stubs/server/package.apk").toPath()));
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The test passes once the app has deleted that file, and no install screen may have been
        // started.
        idleUntil(() -> !apk.exists());
        assertNull(TestSupport.nextScreen(activity));
    }
}
