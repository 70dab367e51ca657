/*
 * Robolectric tests, each run on an app reset by TestSupport.resetApp, of the launcher screen, the
 * progress dialog and the stored data the screens depend on. That data covers the form JSON built
 * from the attribute, head and language tables, the user upsert and the per-table sync dates. Rows
 * go straight into tables through the insert helper, which stores every value as text.
 */
package in.org.cyrifen.geetpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.view.View;
import android.widget.Button;

import in.org.cyrifen.geetpublic.db.ZDatabase;
import in.org.cyrifen.geetpublic.db.controller.AttributeMasterController;
import in.org.cyrifen.geetpublic.db.controller.LanguageMasterController;
import in.org.cyrifen.geetpublic.db.controller.SubjectHeadAttributesRelationController;
import in.org.cyrifen.geetpublic.db.controller.SubjectHeadController;
import in.org.cyrifen.geetpublic.db.controller.SubjectHeadLangRelationController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.controller.ZAllImpQueries;
import in.org.cyrifen.geetpublic.db.model.SyncInfo;
import in.org.cyrifen.geetpublic.db.model.User;
import in.org.cyrifen.geetpublic.publicapp.SyncSchemesPublicApp;
import in.org.cyrifen.geetpublic.utils.ProgressDialog;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher and the stored-data rules that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void launcherShowsGetStates() {
        SyncSchemesPublicApp activity = Robolectric.buildActivity(SyncSchemesPublicApp.class).setup().get();
        assertEquals("Get States", ((Button) activity.findViewById(R.id.btn_get_states)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_select_state).getVisibility());
        // Finishing the state sync with no states stored gives a toast, and asking for data with
        // no state chosen is refused with another.
        activity.stateMasterSyncComplete();
        assertEquals("No State Found", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_get_data).performClick();
        assertEquals("Select State", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressUpdatePostedBeforeTheDialogIsHiddenIsDropped() {
        SyncSchemesPublicApp activity = Robolectric.buildActivity(SyncSchemesPublicApp.class).setup().get();
        ProgressDialog.showDialog(activity, 1, "Please wait", "Downloading States data...");
        // The second call finds the same dialog already up; after hideDialog, running the main
        // thread's queued work must not show it again.
        ProgressDialog.showDialog(activity, 1, "Please wait", "Downloading States data...");
        ProgressDialog.hideDialog();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void formJsonOrdersFieldsByWeightAndTranslatesHeads() throws Exception {
        LanguageMasterController.getInstance();
        AttributeMasterController.getInstance();
        SubjectHeadController.getInstance();
        SubjectHeadAttributesRelationController.getInstance();
        SubjectHeadLangRelationController.getInstance();
        // Fixture: head 2 has fields 4 (weight 2) and 6 (weight 1), head 3 has fields 6 and 5
        // (both weight 1), only field 6 is marked for households, and only head 2 has a name in
        // language 2, which is the user's language.
        insert(LanguageMasterController.Values.TABLE_NAME, "id", 2, "name", "Hindi");
        insert(AttributeMasterController.Values.TABLE_NAME, "id", 4, "weight", 2, "for_ind", 1, "for_hh", 0);
        insert(AttributeMasterController.Values.TABLE_NAME, "id", 6, "weight", 1, "for_ind", 1, "for_hh", 1);
        insert(AttributeMasterController.Values.TABLE_NAME, "id", 5, "weight", 1, "for_ind", 1, "for_hh", 0);
        insert(SubjectHeadController.Values.TABLE_NAME, "bh_id", 2, "name", "Health");
        insert(SubjectHeadController.Values.TABLE_NAME, "bh_id", 3, "name", "Housing");
        insert(SubjectHeadAttributesRelationController.Values.TABLE_NAME, "subject_id", 2, "field_id", 4);
        insert(SubjectHeadAttributesRelationController.Values.TABLE_NAME, "subject_id", 2, "field_id", 6);
        insert(SubjectHeadAttributesRelationController.Values.TABLE_NAME, "subject_id", 3, "field_id", 6);
        insert(SubjectHeadAttributesRelationController.Values.TABLE_NAME, "subject_id", 3, "field_id", 5);
        insert(SubjectHeadLangRelationController.Values.TABLE_NAME, "bh_id", 2, "l_id", 2, "name", "Swasthya");
        User user = new User();
        user.setUsername("device");
        user.setLanguageId(2);
        UserController.getInstance().insertOrUpdate(user);

        JSONArray individual = ZAllImpQueries.getIndividualFormJSON();
        // Fields come out lightest first, so head 2 lists 6 before 4, and at equal weight head 3
        // still lists 6 before 5. Head 2 takes its language-2 name, while head 3 has no
        // translation and keeps its own name.
        assertEquals(2, individual.length());
        assertEquals("Swasthya", individual.getJSONObject(0).getString("subject_head_name"));
        assertEquals("6 delimit 4 delimit ", individual.getJSONObject(0).getString("attributes_master_id"));
        assertEquals("Housing", individual.getJSONObject(1).getString("subject_head_name"));
        assertEquals("6 delimit 5 delimit ", individual.getJSONObject(1).getString("attributes_master_id"));
        JSONArray household = ZAllImpQueries.getHouseholdFormJSON();
        // In the household form the first head's list holds only field 6, the one field with
        // for_hh set.
        assertEquals("6 delimit ", household.getJSONObject(0).getString("attributes_master_id"));
    }

    @Test
    public void userIsUpsertedByName() {
        User user = new User();
        user.setUsername("device");
        user.setCurrentStateCode("10");
        UserController.getInstance().insertOrUpdate(user);
        user.setCurrentStateCode("20");
        UserController.getInstance().insertOrUpdate(user);
        // The same object is stored twice under one username, so the second call updates the row
        // instead of adding one; renaming it afterwards adds a second row.
        assertEquals(1, UserController.getInstance().select().size());
        assertEquals("20", UserController.getCurrentUser().getCurrentStateCode());
        user.setUsername("other");
        UserController.getInstance().insertOrUpdate(user);
        assertEquals(2, UserController.getInstance().select().size());
    }

    @Test
    public void lastSyncIsKeptPerTable() {
        SyncController sync = SyncController.getInstance();
        // With no sync row, a table's last sync reads 0 and no public data is reported.
        assertEquals(0, sync.getLastSyncDate("attributes_master"));
        assertEquals(false, SyncController.isPublicDataAvailable());
        SyncInfo info = new SyncInfo();
        info.setTableName("attributes_master");
        info.setLastSync(100);
        sync.insertOrUpdate(info);
        info.setLastSync(200);
        // A second upsert for the same table replaces its date instead of adding a row.
        sync.insertOrUpdate(info);
        assertEquals(200, sync.getLastSyncDate("attributes_master"));
        assertEquals(1, sync.select(null, null, null, null, null).stream()
                .filter(s -> s.getTableName().equals("attributes_master")).count());
        // A sync row for attributes_master makes isPublicDataAvailable true, while isDataAvailable
        // stays false.
        assertEquals(true, SyncController.isPublicDataAvailable());
        assertEquals(false, SyncController.isDataAvailable());
    }

    /**
     * Inserts one raw row. Pairs alternate column name and value, every value is stored as text
     * through String.valueOf, and an odd count runs past the array at pairs[i + 1].
     */
    static void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        ZDatabase.insert(table, values);
    }
}
