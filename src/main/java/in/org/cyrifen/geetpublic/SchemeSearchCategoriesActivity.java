/*
 * Builds a scheme-search screen in one of two modes, individual or household, chosen by the
 * "FOR_INDIVIDUAL" extra. onCreate loads the matching form JSON, hides the other mode's search
 * panel and calls createUI, which adds one coloured button per subject head; each button opens
 * SchemeFormActivity with that head's JSON. The search buttons check the input and connectivity,
 * then send a request through SchemeSearchRequestManager with this activity as the Connectable
 * callback. On a successful response, findEligibleSchemes stores the matching local SchemesMaster
 * rows in the static SchemeFormActivity.filteredSchemeMaster before SchemeListActivity is started.
 */
package in.org.cyrifen.geetpublic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.firebase.crash.FirebaseCrash;

import in.org.cyrifen.geetpublic.connection.Connectable;
import in.org.cyrifen.geetpublic.db.SyncManagers.SchemeSearchRequestManager;
import in.org.cyrifen.geetpublic.db.controller.SchemesMasterController;
import in.org.cyrifen.geetpublic.db.controller.ZAllImpQueries;
import in.org.cyrifen.geetpublic.db.model.SchemesMaster;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemeSearchCategoriesActivity extends AppCompatActivity implements View.OnClickListener, Connectable {
    /**
     * Intent key under which a subject head's JSON, as a string, is passed to SchemeFormActivity.
     */
    public static final String ARG_FROM_SCHEME_HOME = "json_object";
    /**
     * Flag telling SchemeListActivity that name, parent, birthdate and gender extras are present;
     * only the individual search path sets it.
     */
    public static final String BASIC_INFO_AVAILABLE = "basic_info_available";
    Button btnSearchByECNumber;
    Button btnSearchByHHNumber;
    /**
     * Set once in onCreate and forwarded unchanged to every SchemeFormActivity launched from this
     * screen.
     */
    boolean forIndividual;
    JSONArray formJson;
    LinearLayout parentLayout;
    ViewGroup layoutIndividualSchemeSearch;
    ViewGroup layoutHouseholdSchemeSearch;
    EditText etECNumber;
    EditText etHHNumber;
    /**
     * Palette from R.array.colorList, indexed by a head's position in formJson rather than by its
     * position on screen.
     */
    private ArrayList<Integer> colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_search_categories);
        colors = new ArrayList<>();
        int[] colorValues = getResources().getIntArray(R.array.colorList);
        for (int color : colorValues) {
            colors.add(color);
        }
        layoutIndividualSchemeSearch = (ViewGroup) findViewById(R.id.layout_for_individual_scheme_search);
        layoutHouseholdSchemeSearch = (ViewGroup) findViewById(R.id.layout_for_household_scheme_search);
        etECNumber = (EditText) findViewById(R.id.et_ec_number);
        etHHNumber = (EditText) findViewById(R.id.et_hh_number);
        btnSearchByECNumber = (Button) findViewById(R.id.btn_scheme_search_for_individual);
        btnSearchByHHNumber = (Button) findViewById(R.id.btn_scheme_search_for_household);

        // A missing extra defaults to individual mode.
        forIndividual = getIntent().getBooleanExtra("FOR_INDIVIDUAL", true);
        if (forIndividual) {
            formJson = ZAllImpQueries.getIndividualFormJSON();
            this.setTitle(getString(R.string.scheme_search_for_individual));
            // Only the panel for the current mode stays visible, but both search buttons still get
            // this activity as their listener.
            layoutHouseholdSchemeSearch.setVisibility(View.GONE);
        } else {
            formJson = ZAllImpQueries.getHouseholdFormJSON();
            this.setTitle(getString(R.string.scheme_search_for_household));
            layoutIndividualSchemeSearch.setVisibility(View.GONE);
        }
        parentLayout = (LinearLayout) findViewById(R.id.layout_for_subject_heads);
        // Must run after formJson and parentLayout are assigned, because it reads both.
        createUI();
        btnSearchByECNumber.setOnClickListener(this);
        btnSearchByHHNumber.setOnClickListener(this);

    }

    /**
     * Adds rows of two buttons, skipping the general head; count tracks only the buttons placed,
     * so a skipped head leaves no gap. Example: if index 0 is the general head, i=1 opens a row,
     * i=2 joins it and i=3 opens the next row. Colours use i, so colorList needs at least
     * formJson.length() entries.
     */
    private void createUI() {
        try {
            int margin = ZUtility.getPxFromDp(this, 5);
            LinearLayout subjectHeadLayout = null;
            int count = 0;
            for (int i = 0; i < formJson.length(); i++) {
                // Declared final so the click listener below can capture this head's object.
                final JSONObject subjectHeadObject = formJson.getJSONObject(i);
                if (subjectHeadObject.getInt("subject_head_bh_id") == ZUtility.GENERAL_HEAD_NAME_ID)
                    continue;
                // two subject head buttons per row
                if (count % 2 == 0) {
                    subjectHeadLayout = new LinearLayout(SchemeSearchCategoriesActivity.this);
                    subjectHeadLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ZUtility.getPxFromDp(this, 150)));
                    subjectHeadLayout.setOrientation(LinearLayout.HORIZONTAL);
                    parentLayout.addView(subjectHeadLayout);
                }
                count++;
                Button btnSubjectHead = new Button(SchemeSearchCategoriesActivity.this);
                // Weight 1 on both buttons splits a row's width equally; a lone button in the last
                // row fills the whole row.
                LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                btnLayout.setMargins(margin, margin, margin, margin);
                btnSubjectHead.setLayoutParams(btnLayout);
                btnSubjectHead.setText(subjectHeadObject.getString("subject_head_name").toUpperCase());
                btnSubjectHead.setBackgroundColor(colors.get(i));
                btnSubjectHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SchemeSearchCategoriesActivity.this, SchemeFormActivity.class);
                        intent.putExtra("FOR_INDIVIDUAL", forIndividual);
                        // The receiver gets a serialized string and has to parse it back into
                        // JSON.
                        intent.putExtra(ARG_FROM_SCHEME_HOME, subjectHeadObject.toString());
                        startActivity(intent);
                    }
                });
                subjectHeadLayout.addView(btnSubjectHead);
            }

        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_scheme_search_for_individual:
                btnSearchByECNumberClicked();
                break;
            case R.id.btn_scheme_search_for_household:
                btnSearchByHHNumberClicked();
                break;
        }
    }

    /**
     * An empty field shows an inline error and no network shows a toast; only otherwise is a
     * request sent, with false where the EC path passes true.
     */
    private void btnSearchByHHNumberClicked() {
        String hhNumber = etHHNumber.getText().toString();
        if (hhNumber.isEmpty()) {
            etHHNumber.setError(getString(R.string.error_field_required));
        } else if (!ZUtility.isNetworkAvailable(this)) {
            ZUtility.showToast(getApplicationContext(), "Internet not available");
        } else {
            // The activity is passed for both arguments, so the result comes back to
            // onResponseSuccess with a household token.
            SchemeSearchRequestManager.getInstance().makeSearchRequest(this, this, hhNumber, false);
        }
    }

    private void btnSearchByECNumberClicked() {
        String ecNumber = etECNumber.getText().toString();
        if (ecNumber.isEmpty()) {
            etECNumber.setError(getString(R.string.error_field_required));
        } else if (!ZUtility.isNetworkAvailable(this)) {
            ZUtility.showToast(getApplicationContext(), "Internet not available");
        } else {
            SchemeSearchRequestManager.getInstance().makeSearchRequest(this, this, ecNumber, true);
        }
    }

    @Override
    public void onResponseSuccess(String response, int token) {
        Log.i(ZUtility.TAG, response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int responseType = jsonObject.getInt("responseType");
            String responseText = jsonObject.getString("text");
            switch (token) {
                case SchemeSearchRequestManager.SCHEME_SEARCH_REQUEST_FOR_INDIVIDUAL:
                    switch (responseType) {
                        case 1:
                            // Must finish before startActivity so the static scheme list is filled
                            // when SchemeListActivity opens.
                            findEligibleSchemes(responseText);
                            Intent intent = new Intent(SchemeSearchCategoriesActivity.this, SchemeListActivity.class);
                            // "basicInfo" holds a JSON-encoded string, so it is parsed a second
                            // time to read the person's fields.
                            String basicInfoString = jsonObject.getString("basicInfo");
                            JSONObject basicInfoJson = new JSONObject(basicInfoString);
                            // The EC number is read back from the input field rather than from the
                            // request.
                            intent.putExtra("ec_id", etECNumber.getText().toString());
                            intent.putExtra("name", basicInfoJson.getString("name"));
                            intent.putExtra("father_name", basicInfoJson.getString("father_name"));
                            intent.putExtra("mother_name", basicInfoJson.getString("mother_name"));
                            intent.putExtra("birthdate", basicInfoJson.getString("dob"));
                            intent.putExtra("GENDER", basicInfoJson.getString("gender"));
                            intent.putExtra(BASIC_INFO_AVAILABLE, true);
                            startActivity(intent);
                            break;
                        case 2:
                            ZUtility.showToast(getApplicationContext(), responseText);
                            break;
                        case -1:
                            ZUtility.showToast(getApplicationContext(), "EC Number not found");

                            break;
                        default:
                            break;
                    }
                    break;

                case SchemeSearchRequestManager.SCHEME_SEARCH_REQUEST_FOR_HOUSEHOLD:
                    switch (responseType) {
                        case 1:
                            findEligibleSchemes(responseText);
                            // The household path sends no extras, so BASIC_INFO_AVAILABLE is
                            // absent for it.
                            Intent intent = new Intent(SchemeSearchCategoriesActivity.this, SchemeListActivity.class);
                            startActivity(intent);
                            break;
                        case 2:
                            ZUtility.showToast(getApplicationContext(), responseText);
                            break;
                        case -1:
                            ZUtility.showToast(getApplicationContext(), "HH Number not found");

                            break;
                        default:
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }

    }

    /**
     * Reads "text" as a JSON array whose objects each hold "schemes_master_sc_id", a string of ids
     * joined by " delimit ". It keeps each local SchemesMaster whose id is in that set. Example:
     * "3 delimit 7" and "7" give ["3","7","7"]; rows 3 and 7 are each kept once, in local table
     * order.
     */
    private void findEligibleSchemes(String responseText) throws JSONException {
        ArrayList<SchemesMaster> eligibleSchemes = new ArrayList<SchemesMaster>();
        JSONArray jsonArray = new JSONArray(responseText);
        ArrayList<String> schemes = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            schemes.addAll(Arrays.asList(((JSONObject) jsonArray.get(i)).getString("schemes_master_sc_id").split(" delimit ")));
        }
        ArrayList<SchemesMaster> schemesMasters = SchemesMasterController.getInstance().select();
        for (SchemesMaster schemesMaster : schemesMasters) {
            // Matching compares strings, so an id written as "07" in the response would not match
            // the row with id 7.
            if (schemes.contains(Integer.toString(schemesMaster.getScID()))) {
                eligibleSchemes.add(schemesMaster);
            }
        }
        // Replaces the shared static list each time; any earlier result is overwritten.
        SchemeFormActivity.filteredSchemeMaster = eligibleSchemes;
    }


    /**
     * This callback, and the null and exception callbacks below, give the user no feedback.
     */
    @Override
    public void onResponseError(VolleyError error, int token) {

    }

    @Override
    public void onResponseNull(Throwable error, int token) {

    }

    @Override
    public void onResponseException(Throwable error, int token) {

    }

}
