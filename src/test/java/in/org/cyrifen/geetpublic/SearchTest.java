/*
 * Runs the searches from the categories screen against StandInServer, which answers
 * /Scheme/getSchemeSearch from its people records when ec_id is given and from its households
 * records otherwise. The helpers walk the same path each time. The home is opened with the state
 * at position 1 downloaded, and a home button opens the categories screen. A number is typed into
 * its field, and the button with the same id sends it. The list screen is built from the intent
 * the categories screen started, because Robolectric does not start activities on its own.
 */
package in.org.cyrifen.geetpublic;

import static in.org.cyrifen.geetpublic.FormTest.allSchemes;
import static in.org.cyrifen.geetpublic.FormTest.text;
import static in.org.cyrifen.geetpublic.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import in.org.cyrifen.geetpublic.publicapp.SchemeSearchActivity;
import server.StandInServer;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search by EC number and by HH number on the categories screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void ecSearchListsThePersonsSchemesWithBasicInfo() throws Exception {
        // For an EC number the server's reply also carries basicInfo, the person's record without
        // its schemes field, and these views are expected to show it.
        SchemeListActivity list = search(R.id.btn_scheme_search_for_individual, R.id.et_ec_number, "5001");
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_basic_info_holder_for_individual).getVisibility());
        assertEquals("5001", text(list, R.id.tv_ec_id));
        assertEquals("Sita Devi", text(list, R.id.tv_ind_name));
        assertEquals("Ram Lal", text(list, R.id.tv_father_name));
        assertEquals("Kamla Devi", text(list, R.id.tv_mother_name));
        assertEquals("1990-04-12", text(list, R.id.tv_date_of_birth));
        assertEquals("Female", text(list, R.id.tv_gender));
        assertEquals(List.of("Maternity Benefit", "Scholarship"), allSchemes(list));
    }

    @Test
    public void hhSearchListsTheHouseholdsSchemes() throws Exception {
        // Household replies carry no basicInfo, so the individual info section is expected to be
        // hidden.
        SchemeListActivity list = search(R.id.btn_scheme_search_for_household, R.id.et_hh_number, "9001");
        assertEquals(View.GONE, list.findViewById(R.id.layout_basic_info_holder_for_individual).getVisibility());
        assertEquals(List.of("Household Education Grant", "Senior Health Cover"), allSchemes(list));
    }

    @Test
    public void unknownNumberOrEmptyFieldOpensNoList() throws Exception {
        SchemeSearchCategoriesActivity categories = categories(R.id.btn_scheme_search_for_individual);
        // With the field empty, the click is expected to set a required-field error and send
        // nothing; the server's request log shows that no search went out.
        categories.findViewById(R.id.btn_scheme_search_for_individual).performClick();
        assertEquals(categories.getString(R.string.error_field_required),
                ((EditText) categories.findViewById(R.id.et_ec_number)).getError().toString());
        assertFalse(TestSupport.server.getRequests().stream().anyMatch(r -> r.startsWith("/Scheme/getSchemeSearch")));

        ((EditText) categories.findViewById(R.id.et_ec_number)).setText("7777");
        categories.findViewById(R.id.btn_scheme_search_for_individual).performClick();
        idleUntil(() -> "EC Number not found".equals(ShadowToast.getTextOfLatestToast()));

        categories = categories(R.id.btn_scheme_search_for_household);
        ((EditText) categories.findViewById(R.id.et_hh_number)).setText("7777");
        categories.findViewById(R.id.btn_scheme_search_for_household).performClick();
        idleUntil(() -> "HH Number not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(categories).getNextStartedActivity());
    }

    @Test
    public void aSearchAfterALostConnectionIsSentOnceItIsBack() throws Exception {
        SchemeSearchCategoriesActivity categories = categories(R.id.btn_scheme_search_for_individual);
        ((EditText) categories.findViewById(R.id.et_ec_number)).setText("5001");
        // Keeps the port so the replacement server can take the same address, since the
        // geet.server.url property was set once, from the first server, and is not changed.
        int port = new URL(TestSupport.server.getUrl()).getPort();
        // With the server stopped the click cannot connect, and the app is expected to show its
        // lost-connection toast.
        TestSupport.server.stop();
        categories.findViewById(R.id.btn_scheme_search_for_individual).performClick();
        idleUntil(() -> "Internet connection lost so new data is not available for now".equals(ShadowToast.getTextOfLatestToast()));

        // The replacement also becomes TestSupport.server, so later calls to server() and resetApp
        // use it; it starts with freshly loaded data and an empty request log.
        TestSupport.server = new StandInServer(port, new File("stubs/server"));
        // Same button and same typed number: this time the search must reach the server and open
        // the list.
        categories.findViewById(R.id.btn_scheme_search_for_individual).performClick();
        idleUntil(() -> shadowOf(categories).peekNextStartedActivity() != null);
        assertEquals(SchemeListActivity.class.getName(), TestSupport.nextScreen(categories));
    }

    /**
     * Builds the categories screen from the intent the home started for the given button; each
     * call goes through homeWithData and the first-start screens again.
     */
    private static SchemeSearchCategoriesActivity categories(int homeButton) throws Exception {
        SchemeSearchActivity home = TestSupport.homeWithData(1);
        home.findViewById(homeButton).performClick();
        SchemeSearchCategoriesActivity categories = Robolectric.buildActivity(SchemeSearchCategoriesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // getNextStartedActivity removes the intent it returns, so this empty loop runs until the
        // home's queue is empty.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // only the screens the search starts are looked at
        }
        return categories;
    }

    private static SchemeListActivity search(int homeButton, int field, String number) throws Exception {
        Activity categories = categories(homeButton);
        ((EditText) categories.findViewById(field)).setText(number);
        // The search button on the categories screen uses the same id as the home button that
        // opened it.
        categories.findViewById(homeButton).performClick();
        // peekNextStartedActivity leaves the intent in place; the next line takes it with
        // getNextStartedActivity to build the list screen.
        idleUntil(() -> shadowOf(categories).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(SchemeListActivity.class, shadowOf(categories).getNextStartedActivity()).setup().get();
    }
}
