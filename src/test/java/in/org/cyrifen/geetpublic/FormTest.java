/*
 * Robolectric tests that walk the eligibility check from the home's individual or household button
 * through the categories screen, the form, the scheme list and a scheme's detail. The static
 * helpers stand in for a user: each clicks a control, takes the next intent the screen started and
 * builds the following screen from it. Results are read by walking fixed positions in the view
 * trees. Form fields are driven through the form's elements list, whose order matches the field
 * titles.
 */
package in.org.cyrifen.geetpublic;

import static in.org.cyrifen.geetpublic.TestSupport.homeWithData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.org.cyrifen.geetpublic.elements.Element;
import in.org.cyrifen.geetpublic.elements.ZEditText;
import in.org.cyrifen.geetpublic.elements.ZRadioGroup;
import in.org.cyrifen.geetpublic.elements.ZSpinner;
import in.org.cyrifen.geetpublic.publicapp.SchemeSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The eligibility check: categories, the form, the scheme list and a scheme's details. */
@RunWith(RobolectricTestRunner.class)
public class FormTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void categoriesListTheHeadsOfTheChosenFormWithoutTheGeneralHead() throws Exception {
        SchemeSearchActivity home = homeWithData(1);
        assertEquals(List.of("HEALTH", "EDUCATION", "ALL SCHEMES"), headNames(categories(home, R.id.btn_scheme_search_for_individual)));
        // The household form's head list has no HEALTH head.
        assertEquals(List.of("EDUCATION", "ALL SCHEMES"), headNames(categories(home, R.id.btn_scheme_search_for_household)));
    }

    @Test
    public void filledFormFindsTheMatchingSchemesAndShowsTheirDetails() throws Exception {
        SchemeFormActivity form = form(homeWithData(1), R.id.btn_scheme_search_for_individual, "HEALTH");
        assertEquals(List.of("State", "Age", "Gender", "Pregnant"), titles(form));
        // The State field, element 0, is disabled, and elements 1 to 3 are filled below.
        assertFalse(form.elements.get(0).isEnabled());
        ((ZEditText) form.elements.get(1)).setText("25");
        ((ZRadioGroup) form.elements.get(2)).checkRadio("Female");
        ((ZRadioGroup) form.elements.get(3)).checkRadio("Yes");
        SchemeListActivity list = search(form);
        // Age 25, female and pregnant match one scheme, shown under a card titled Health, and the
        // no-data label is hidden.
        assertEquals("Health", cardTitle(list, 0));
        assertEquals(List.of("Maternity Benefit"), cardSchemes(list, 0));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.tvNoDataFound).getVisibility());

        ((ViewGroup) ((ViewGroup) cardLayout(list, 0).getChildAt(1)).getChildAt(0)).performClick();
        // Clicking the card's first row started the detail screen, which is built from that
        // intent.
        SchemeDetailActivity detail = Robolectric.buildActivity(SchemeDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Maternity Benefit", text(detail, R.id.tv_scheme_title));
        assertEquals("Cash support for mothers", text(detail, R.id.tv_scheme_description).trim());
        assertEquals("Health Department", text(detail, R.id.tv_scheme_department));
        assertEquals("Pregnancy card", text(detail, R.id.tv_scheme_document));
        // Each successful search adds 1 to the count in the Counter preferences, the value
        // Counter_Service reports.
        assertEquals(1, form.getSharedPreferences("Counter", 0).getInt("count", 0));
        search(form);
        assertEquals(2, form.getSharedPreferences("Counter", 0).getInt("count", 0));
    }

    @Test
    public void missingOrInvalidFieldsOpenNoList() throws Exception {
        SchemeSearchActivity home = homeWithData(1);
        SchemeFormActivity form = form(home, R.id.btn_scheme_search_for_individual, "EDUCATION");
        form.findViewById(R.id.btn_search).performClick();
        // Missing fields are reported one at a time in form order, Age before Caste.
        assertEquals("Age is Missing", ShadowToast.getTextOfLatestToast());
        ((ZEditText) form.elements.get(1)).setText("20");
        form.findViewById(R.id.btn_search).performClick();
        assertEquals("Caste is Missing", ShadowToast.getTextOfLatestToast());
        ((ZSpinner) form.elements.get(2)).setSelection(2);
        ((ZEditText) form.elements.get(1)).setText("-3");
        form.findViewById(R.id.btn_search).performClick();
        // With Caste chosen, a negative age and non-numeric text are both rejected as invalid.
        assertEquals("Age is Invalid", ShadowToast.getTextOfLatestToast());
        ((ZEditText) form.elements.get(1)).setText("abc");
        form.findViewById(R.id.btn_search).performClick();
        assertEquals("Age is Invalid", ShadowToast.getTextOfLatestToast());
        // None of the refused searches started the list.
        assertNull(shadowOf(form).getNextStartedActivity());

        ((ZEditText) form.elements.get(1)).setText("20");
        // Age 20 with the chosen caste passes and finds Scholarship in the first card.
        assertEquals(List.of("Scholarship"), cardSchemes(search(form), 0));

        SchemeFormActivity all = form(home, R.id.btn_scheme_search_for_individual, "ALL SCHEMES");
        ((ZEditText) all.elements.get(1)).setText("70");
        ((ZRadioGroup) all.elements.get(2)).checkRadio("Male");
        ((ZSpinner) all.elements.get(4)).setSelection(1);
        ((ZEditText) all.elements.get(5)).setText("  ");
        all.findViewById(R.id.btn_search).performClick();
        // Occupation holding only spaces counts as missing.
        assertEquals("Occupation is Missing", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(all).getNextStartedActivity());
    }

    @Test
    public void maleDisablesPregnancyAndFemaleEnablesIt() throws Exception {
        SchemeFormActivity form = form(homeWithData(1), R.id.btn_scheme_search_for_individual, "HEALTH");
        ((ZEditText) form.elements.get(1)).setText("70");
        ((ZRadioGroup) form.elements.get(3)).checkRadio("Yes");
        ((ZRadioGroup) form.elements.get(2)).checkRadio("Male");
        // Choosing Male disables Pregnant and clears its earlier Yes, so the search runs without
        // it.
        assertFalse(form.elements.get(3).isEnabled());
        assertNull(form.elements.get(3).getValue());
        assertEquals(List.of("Senior Health Cover"), cardSchemes(search(form), 0));

        ((ZRadioGroup) form.elements.get(2)).checkRadio("Female");
        assertTrue(form.elements.get(3).isEnabled());
        form.findViewById(R.id.btn_search).performClick();
        // Choosing Female enables Pregnant again but does not restore Yes, so the search is
        // refused.
        assertEquals("Pregnant is Missing", ShadowToast.getTextOfLatestToast());

        ((ZRadioGroup) form.elements.get(3)).checkRadio("Yes");
        // resetToDefault clears a checked radio, and fillValue with text that no option has leaves
        // Gender unset.
        form.elements.get(3).resetToDefault();
        assertNull(form.elements.get(3).getValue());
        form.elements.get(2).fillValue("Other");
        assertNull(form.elements.get(2).getValue());
    }

    @Test
    public void listOpenedBeforeAnySearchShowsNoSchemes() {
        // With the static search result cleared, the list screen builds with no cards.
        SchemeFormActivity.filteredSchemeMaster = null;
        SchemeListActivity list = Robolectric.buildActivity(SchemeListActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.layout_schemes_holder)).getChildCount());
    }

    @Test
    public void allHeadsSearchComparesAQuotedTextSafely() throws Exception {
        SchemeFormActivity form = form(homeWithData(1), R.id.btn_scheme_search_for_individual, "ALL SCHEMES");
        ((ZEditText) form.elements.get(1)).setText("70");
        ((ZRadioGroup) form.elements.get(2)).checkRadio("Male");
        ((ZSpinner) form.elements.get(4)).setSelection(1);
        ((ZEditText) form.elements.get(5)).setText("O'Neil");
        // An apostrophe in Occupation still yields the expected schemes, gathered from every card
        // and sorted.
        assertEquals(List.of("Senior Health Cover", "Skill Training"), allSchemes(search(form)));
    }

    /**
     * Collects scheme names from every card and sorts them, so the check does not depend on card
     * order.
     */
    static List<String> allSchemes(SchemeListActivity list) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list.findViewById(R.id.layout_schemes_holder)).getChildCount(); i++) {
            found.addAll(cardSchemes(list, i));
        }
        found.sort(null);
        return found;
    }

    /**
     * Clicks a home button and builds the categories screen from the intent it started; the
     * returned layout holds one row of head buttons per child.
     */
    static LinearLayout categories(SchemeSearchActivity home, int button) {
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SchemeSearchCategoriesActivity.class, intent).setup().get()
                .findViewById(R.id.layout_for_subject_heads);
    }

    static List<String> headNames(LinearLayout heads) {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < heads.getChildCount(); row++) {
            ViewGroup buttons = (ViewGroup) heads.getChildAt(row);
            for (int i = 0; i < buttons.getChildCount(); i++) {
                names.add(((Button) buttons.getChildAt(i)).getText().toString());
            }
        }
        return names;
    }

    /**
     * Finds the head button by exact text and clicks it, so heads must be given in the case the
     * buttons show. The form is built from the first intent the categories screen started.
     */
    static SchemeFormActivity form(SchemeSearchActivity home, int homeButton, String head) {
        LinearLayout heads = categories(home, homeButton);
        for (int row = 0; row < heads.getChildCount(); row++) {
            ViewGroup buttons = (ViewGroup) heads.getChildAt(row);
            for (int i = 0; i < buttons.getChildCount(); i++) {
                if (((Button) buttons.getChildAt(i)).getText().toString().equals(head)) {
                    buttons.getChildAt(i).performClick();
                }
            }
        }
        // The layout's context is the categories screen, so that screen's started intents can be
        // read through it.
        Intent intent = shadowOf((android.app.Activity) heads.getContext()).getNextStartedActivity();
        while (shadowOf((android.app.Activity) heads.getContext()).getNextStartedActivity() != null) {
            // only the screens the form starts are looked at
        }
        return Robolectric.buildActivity(SchemeFormActivity.class, intent).setup().get();
    }

    static List<String> titles(SchemeFormActivity form) {
        List<String> titles = new ArrayList<>();
        for (Element element : form.elements) {
            titles.add(element.getTitle());
        }
        return titles;
    }

    /**
     * Used only with fields that pass validation, since the list is built from the intent the
     * search click started.
     */
    static SchemeListActivity search(SchemeFormActivity form) {
        form.findViewById(R.id.btn_search).performClick();
        return Robolectric.buildActivity(SchemeListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
    }

    /**
     * A card's child 0 is its content layout. Child 0 of that layout is the title text, child 1
     * holds one row per scheme, and a row's child 1 is the scheme name.
     */
    static LinearLayout cardLayout(SchemeListActivity list, int card) {
        return (LinearLayout) ((ViewGroup) ((ViewGroup) list.findViewById(R.id.layout_schemes_holder)).getChildAt(card)).getChildAt(0);
    }

    static String cardTitle(SchemeListActivity list, int card) {
        return ((TextView) cardLayout(list, card).getChildAt(0)).getText().toString();
    }

    static List<String> cardSchemes(SchemeListActivity list, int card) {
        List<String> names = new ArrayList<>();
        ViewGroup rows = (ViewGroup) cardLayout(list, card).getChildAt(1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return names;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
