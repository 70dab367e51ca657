/*
 * Checks the screens of a signed-in user without a sign-in: setUp stores a User row whose
 * comma-separated lists describe two states, three districts, two tehsils and two villages, tied
 * together by parent codes. Each parent list lines up by position with its codes list. So 101
 * Jaipur and 102 Ajmer belong to state 10, and 201 Patna belongs to 20. Tehsil 1021 Kishangarh
 * belongs to district 102, and village 10211 Roopangarh to tehsil 1021. The tests download the
 * data from SettingActivity, then check the side menu built from the access policy and the
 * default-region screen's chained spinners.
 */
package in.org.cyrifen.geetpublic;

import static in.org.cyrifen.geetpublic.TestSupport.idleUntil;
import static in.org.cyrifen.geetpublic.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.model.PageMaster;
import in.org.cyrifen.geetpublic.db.model.User;
import in.org.cyrifen.geetpublic.publicapp.SettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The signed-in part, for a stored user row as a sign-in would store it. */
@RunWith(RobolectricTestRunner.class)
public class SignedInTest {
    /**
     * Fifteen table names, each expected to hold at least one row after the full download.
     */
    static final String[] TABLES = {"attributes_master", "idcard_master", "states_master", "subject_head",
            "district_master", "schemes_master", "subject_head_attributes_relation", "tehsil_master",
            "schemes_criteria", "village_master", "language_master", "attributes_master_lang_relation",
            "schemes_master_lang_relation", "page_category_master", "page_master"};

    @Before
    public void setUp() {
        TestSupport.resetApp();
        User user = new User();
        user.setUsername("officer");
        // Two policy entries, which the menu test expects to become exactly the pages Add New
        // Entry and Scheme Search.
        user.setAccessPolicy("DataEntry.getNewEntry,Scheme.getSchemeSearch");
        user.setStateCodes("10,20");
        user.setStateNames("Rajasthan,Bihar");
        user.setDistrictCodes("101,102,201");
        user.setDistrictNames("Jaipur,Ajmer,Patna");
        user.setDistrictParentCodes("10,10,20");
        user.setTehsilCodes("1011,1021");
        user.setTehsilNames("Sanganer,Kishangarh");
        user.setTehsilParentCodes("101,102");
        user.setVillageCodes("10111,10211");
        user.setVillageNames("Bagru,Roopangarh");
        user.setVillageParentCodes("1011,1021");
        // The current state is Rajasthan, code 10, so the default-region screen is expected to
        // list only its districts.
        user.setCurrentStateCode("10");
        user.setCurrentStateName("Rajasthan");
        user.setLanguageId(1);
        UserController.getInstance().insertOrUpdate(user);
    }

    @Test
    public void fullDownloadStoresAllFifteenTables() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_download_data).performClick();
        TextView status = settings.findViewById(R.id.tv_sync_status);
        // The status text stays empty until the download ends, so its first non-empty value is the
        // result.
        idleUntil(() -> status.getText().length() > 0);
        assertEquals("Data downloaded", status.getText().toString());
        for (String table : TABLES) {
            // The table name is the assertion message, so a failure names the table that stayed
            // empty.
            assertEquals(table, true, rows(table) > 0);
        }
        assertEquals(5, rows("schemes_master"));
        // As on the public side, a dialog must have been shown, since otherwise getLatestDialog
        // would be null, and it must be closed by now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menuShowsOnlyThePagesThePolicyAllows() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The menu reads the downloaded page tables, so the download has to finish before
        // MainActivity is built.
        settings.findViewById(R.id.btn_download_data).performClick();
        idleUntil(() -> ((TextView) settings.findViewById(R.id.tv_sync_status)).getText().length() > 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListAdapter menu = ((ExpandableListView) main.findViewById(R.id.menu_list)).getExpandableListAdapter();
        // Two groups, whose pages taken in order are one per policy entry, with no other page from
        // page_master.
        assertEquals(2, menu.getGroupCount());
        List<String> pages = new ArrayList<>();
        for (int group = 0; group < menu.getGroupCount(); group++) {
            for (int child = 0; child < menu.getChildrenCount(group); child++) {
                pages.add(((PageMaster) menu.getChild(group, child)).getPage_name());
            }
        }
        assertEquals(List.of("Add New Entry", "Scheme Search"), pages);
        main.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingActivity.class.getName(), TestSupport.nextScreen(main));
    }

    @Test
    public void defaultRegionFiltersEachLevelRefusesAPlaceholderAndSaves() throws Exception {
        User before = UserController.getCurrentUser();
        // A current village set before the screen opens gives a value that the save is expected to
        // move into the old-region fields.
        before.setCurrentVillageCode("10111");
        before.setCurrentVillageName("Bagru");
        UserController.getInstance().insertOrUpdate(before);
        ChangeDefaultSettingsActivity screen = Robolectric.buildActivity(ChangeDefaultSettingsActivity.class).setup().get();
        Spinner state = screen.findViewById(R.id.spinner_change_state);
        Spinner district = screen.findViewById(R.id.spinner_change_district);
        Spinner tehsil = screen.findViewById(R.id.spinner_change_tehsil);
        Spinner village = screen.findViewById(R.id.spinner_change_village);
        // Runs the selection callbacks that the spinners post; after them the lower spinners hold
        // their entries.
        ShadowLooper.idleMainLooper();
        assertEquals("Rajasthan", state.getSelectedItem().toString());
        // Rajasthan has two districts in the user row, 101 and 102, yet the count is 3. So
        // position 0 is an entry that is not a district, and Jaipur and Ajmer sit at 1 and 2.
        assertEquals(3, district.getCount());

        // Position 2 is Ajmer, 102, whose only tehsil is 1021 Kishangarh; with the extra first
        // entry that makes a count of two.
        district.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, tehsil.getCount());
        assertEquals("Kishangarh", tehsil.getItemAtPosition(1).toString());
        tehsil.setSelection(1);
        ShadowLooper.idleMainLooper();
        // The village spinner still stands on its first, non-village entry, so the save is refused
        // with a toast.
        screen.findViewById(R.id.btn_save_settings).performClick();
        assertEquals("Village is not selected", ShadowToast.getTextOfLatestToast());

        // Position 1 is Roopangarh, 10211, the only village of tehsil 1021.
        village.setSelection(1);
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btn_save_settings).performClick();
        User user = UserController.getCurrentUser();
        assertEquals("102", user.getCurrentDistrict());
        assertEquals("1021", user.getCurrentTehsil());
        assertEquals("10211", user.getCurrentVillage());
        assertEquals("Ajmer", user.getCurrentDistrictName());
        assertEquals("Roopangarh", user.getCurrentVillageName());
        // The village that was current before the save, 10111 Bagru, is expected to become the old
        // region.
        assertEquals("10111", user.getOldRegionCode());
        assertEquals("Bagru", user.getOldRegionName());
        // A successful save is expected to go on to MainActivity.
        assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(screen));
    }
}
