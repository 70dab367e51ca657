/*
 * Robolectric tests of the language and region screens opened from the home's menu, on a home
 * prepared by TestSupport.homeWithData. A change is stored in the user row and then checked
 * through what the next home, form or scheme list shows. Choosing the current value is refused,
 * and so is opening the region screen with no network.
 */
package in.org.cyrifen.geetpublic;

import static in.org.cyrifen.geetpublic.TestSupport.homeWithData;
import static in.org.cyrifen.geetpublic.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Spinner;

import in.org.cyrifen.geetpublic.db.controller.SchemesMasterController;
import in.org.cyrifen.geetpublic.db.controller.SyncController;
import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.model.SchemesMaster;
import in.org.cyrifen.geetpublic.publicapp.ChangeRegionActivity;
import in.org.cyrifen.geetpublic.publicapp.SchemeSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Changing the language and the region from the home's menu. */
@RunWith(RobolectricTestRunner.class)
public class ChangeTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void newLanguageIsStoredAndTranslatesHeadsAndFields() throws Exception {
        SchemeSearchActivity home = homeWithData(1);
        ChangeLanguageActivity language = open(home, R.id.menu_change_language, ChangeLanguageActivity.class);
        Spinner spinner = language.findViewById(R.id.spinner_change_language);
        // Two languages are offered, and the current one, English, is selected at the start.
        assertEquals(2, spinner.getCount());
        assertEquals("English", spinner.getSelectedItem().toString());
        spinner.setSelection(1);
        // Queued main-thread work runs before the click reads the spinner.
        ShadowLooper.idleMainLooper();
        language.findViewById(R.id.btn_change_language).performClick();
        assertEquals(2, UserController.getLanguageId());
        assertEquals(SchemeSearchActivity.class.getName(), TestSupport.nextScreen(language));

        SchemeSearchActivity newHome = Robolectric.buildActivity(SchemeSearchActivity.class).setup().get();
        // A home built after the change shows head names and form field titles in language 2,
        // while the State field keeps its title.
        assertEquals(List.of("SWASTHYA", "SHIKSHA", "SABHI YOJANA"),
                FormTest.headNames(FormTest.categories(newHome, R.id.btn_scheme_search_for_individual)));
        SchemeFormActivity form = FormTest.form(newHome, R.id.btn_scheme_search_for_individual, "SWASTHYA");
        assertEquals(List.of("State", "Aayu", "Ling", "Garbhvati"), FormTest.titles(form));
    }

    @Test
    public void currentLanguageIsRefused() throws Exception {
        ChangeLanguageActivity language = open(homeWithData(1), R.id.menu_change_language, ChangeLanguageActivity.class);
        language.findViewById(R.id.btn_change_language).performClick();
        // Submitting the language already in use only shows the info toast: the id stays 1 and no
        // screen follows.
        assertEquals(language.getString(R.string.language_change_info_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, UserController.getLanguageId());
        assertNull(TestSupport.nextScreen(language));
    }

    @Test
    public void newRegionReplacesTheSchemes() throws Exception {
        SchemeSearchActivity home = homeWithData(1);
        ChangeRegionActivity region = open(home, R.id.menu_change_region, ChangeRegionActivity.class);
        // The starting intent is kept so the home's result below can be matched to the request
        // that opened this screen.
        Intent request = region.getIntent();
        Spinner spinner = region.findViewById(R.id.spinner_change_state);
        // The spinner opens on the current region, and item 2 carries state code 20.
        assertEquals("Rajasthan", spinner.getSelectedItem().toString());
        spinner.setSelection(2);
        region.findViewById(R.id.btn_change_region).performClick();
        assertEquals("20", UserController.getCurrentUser().getCurrentStateCode());
        assertEquals(Activity.RESULT_OK, shadowOf(region).getResultCode());
        assertTrue(region.isFinishing());

        // Handing RESULT_OK back to the home starts the download for the new region, and only the
        // two Bihar schemes remain once public data is available again.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        idleUntil(SyncController::isPublicDataAvailable);
        List<String> schemes = new ArrayList<>();
        for (SchemesMaster scheme : SchemesMasterController.getInstance().select()) {
            schemes.add(scheme.getName());
        }
        schemes.sort(null);
        assertEquals(List.of("Bihar Cycle Scheme", "Bihar Health Card"), schemes);
    }

    @Test
    public void sameRegionOrNoNetworkIsRefused() throws Exception {
        SchemeSearchActivity home = homeWithData(1);
        ChangeRegionActivity region = open(home, R.id.menu_change_region, ChangeRegionActivity.class);
        // Submitting the unchanged region is refused with a toast, and the stored code stays 10.
        region.findViewById(R.id.btn_change_region).performClick();
        assertEquals("Your current region and selected region are same", ShadowToast.getTextOfLatestToast());
        assertEquals("10", UserController.getCurrentUser().getCurrentStateCode());

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        region = open(home, R.id.menu_change_region, ChangeRegionActivity.class);
        // Without a network, the region screen finishes at once with RESULT_CANCELED.
        assertTrue(region.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(region).getResultCode());
    }

    /**
     * Drains the intents the home started earlier and clicks the menu item. It then checks that
     * the next started intent targets the expected screen class, and builds that screen with the
     * intent so it sees the same extras.
     */
    static <T extends Activity> T open(Activity home, int menuItem, Class<T> screen) {
        while (shadowOf(home).getNextStartedActivity() != null) {
            // only the screen the menu starts is looked at
        }
        shadowOf(home).clickMenuItem(menuItem);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
