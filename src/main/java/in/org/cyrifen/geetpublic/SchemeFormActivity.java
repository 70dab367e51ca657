/*
 * Builds a scheme search form from a JSON extra, checks the entered values, and on search keeps
 * the schemes whose stored condition holds for those values. onCreate reads the subject head id,
 * heading and attribute ids from the extra, puts a locked state spinner first in elements and adds
 * one dynamic field per attribute id after it. The search click validates each enabled element,
 * fetches candidate schemes by state, head and level, puts the entered values into each scheme's
 * condition text and evaluates it as a SELECT. Matches go into the static filteredSchemeMaster,
 * which SchemeListActivity reads once this activity starts it, and each search raises the "count"
 * value in the "Counter" preferences by one.
 */
package in.org.cyrifen.geetpublic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.org.cyrifen.core.DynamicUI;
import in.org.cyrifen.geetpublic.db.controller.SchemesMasterController;
import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.controller.ZAllImpQueries;
import in.org.cyrifen.geetpublic.db.model.SchemesMaster;
import in.org.cyrifen.geetpublic.db.model.User;
import in.org.cyrifen.geetpublic.elements.Element;
import in.org.cyrifen.geetpublic.elements.ZSpinner;
import in.org.cyrifen.geetpublic.utils.SpinnerBinder;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SchemeFormActivity extends AppCompatActivity {
    SharedPreferences keyCountDetails;
    int sync_total;
    private int total;



    // this string can be used to send a json object from SchemeHomeActivity
    public static final String ARG_FROM_SCHEME_HOME = "json_object";

    LinearLayout parentLayout;
    /**
     * Index 0 holds the state spinner and the dynamic fields follow in the order of the attribute
     * ids; the search handler relies on this order to tell the state from the attributes.
     */
    ArrayList<Element> elements;

    TextView tvHeading;

    boolean forIndividual;
    String bhID;

    String subjectName;

    /**
     * Static so that SchemeListActivity can read the last result through the getter. It is
     * replaced by a new list on each search and stays null until the first search in the process.
     */
    static ArrayList<SchemesMaster> filteredSchemeMaster;



    public static ArrayList<SchemesMaster> getFilteredSchemeMaster() {
        return filteredSchemeMaster;
    }

private int searchcount=0;

    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_form);


        keyCountDetails = getSharedPreferences("Count_Res", 0);
        sync_total = keyCountDetails.getInt("count", 0);

        // Rebinding keyCountDetails leaves it on the "Counter" file, so total is the stored search
        // count when the screen opens, or 0 when none was stored.
        keyCountDetails = getSharedPreferences("Counter", 0);
        total = keyCountDetails.getInt("count", 0);
        Toast.makeText(getApplicationContext(),"Count :" +total,Toast.LENGTH_LONG).show();


        parentLayout = (LinearLayout) findViewById(R.id.layout_holder_scheme_form);
        tvHeading = (TextView) findViewById(R.id.tv_subject_heading_text);
        elements = new ArrayList<>();


        try {
            // Defaults to an individual search when the extra is absent; the choice later picks
            // the ind_level or the hh_level filter.
            forIndividual = getIntent().getBooleanExtra("FOR_INDIVIDUAL", true);

            if (forIndividual)
                setTitle(getString(R.string.scheme_search_for_individual));
            else
                setTitle(getString(R.string.scheme_search_for_household));

            /**
             * data coming from home activity as string data which has json format
             * we are parsing and converting it to json object
             * variable "json_object"
             */
            JSONObject jsonObject = new JSONObject(getIntent().getExtras().getString("json_object"));
            bhID = jsonObject.getString("subject_head_bh_id");
            subjectName = jsonObject.getString("subject_head_name");
            tvHeading.setText(subjectName);

            // Attribute ids arrive as one string joined by " delimit ", so "3 delimit 7" gives
            // ["3", "7"]; each must parse as an int in the loop below.
            String[] ids = jsonObject.getString("attributes_master_id").split(" delimit ");

            ZSpinner stateSpinner = new ZSpinner(this, parentLayout, -1);
            stateSpinner.setTitle(getString(R.string.state));
            ArrayList<SpinnerBinder<String, String>> stateSpinnerBinders = new ArrayList<>();
            User user = UserController.getCurrentUser();
            // finish() does not stop onCreate, but the else branch is skipped, so no fields and no
            // search listener are set up.
            if (user == null) {
                // this should not happen
                Log.i(ZUtility.TAG, "user is null in scheme form activity");
                finish();
            } else {
                // The spinner gets one entry, the user's current state, and is disabled, so every
                // search is limited to that state; its value later fills state_code.
                stateSpinnerBinders.add(new SpinnerBinder<String, String>(user.getCurrentStateCode(), user.getCurrentStateName()));
                stateSpinner.setValue(stateSpinnerBinders);
                stateSpinner.setEnabled(false);
                stateSpinner.setSelection(1, false);
                elements.add(stateSpinner);

                for (String id : ids) {
                    // DynamicUI adds the field for this attribute id to both parentLayout and
                    // elements. A non-numeric id throws NumberFormatException, which the outer
                    // catch handles.
                    DynamicUI.addViewToLayout(this, elements, parentLayout, Integer.parseInt(id), false);
                }

                Button btnSearch = (Button) findViewById(R.id.btn_search);
                btnSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // check if input is okay
                        for (Element element : elements) {
                            // Disabled elements are skipped, and the first empty value or bad
                            // number stops the search with a toast. For a "number" field, "-3"
                            // fails the sign check and "abc" fails parsing; both are reported as
                            // Invalid.
                            if (!element.isEnabled())
                                continue;
                            if (element.getValue() == null) {
                                ZUtility.showToast(getApplicationContext(), element.getTitle() + " is Missing");
                                return;
                            }
                            if (element.getDataType() != null && element.getDataType().equals("number")) {
                                try {
                                    int value = Integer.parseInt(element.getValue());
                                    if (value < 0) {
                                        ZUtility.showToast(getApplicationContext(), element.getTitle() + " is Invalid");
                                        return;
                                    }
                                } catch (Exception e) {
                                    ZUtility.showToast(getApplicationContext(), element.getTitle() + " is Invalid");
                                    return;
                                }
                            }
                        }

                        HashMap<String, String> attributesValue = new HashMap<>();
                        // Starts at 1 to leave out the state spinner, whose value goes into the
                        // query condition instead of the scheme condition.
                        for (int i = 1; i < elements.size(); i++) {
                            if (!elements.get(i).isEnabled())
                                continue;
                            if ("number".equals(elements.get(i).getDataType())) {
                                // For number fields the key includes the single quotes around the
                                // placeholder, so 'attr_5_' with value 12 becomes a bare 12. Text
                                // fields keep the quotes in the condition, and doubling each quote
                                // in the value keeps it inside that quoted string.
                                attributesValue.put("'attr_" + elements.get(i).getZID() + "_'", elements.get(i).getValue());
                            } else {
                                attributesValue.put("attr_" + elements.get(i).getZID() + "_", elements.get(i).getValue().replace("'", "''"));
                            }

                        }

                        HashMap<String, String> condition = new HashMap<>();
                        condition.put("state_code", elements.get(0).getValue());
                        // put the bh_id constraint only if it is not for all options
                        if (Integer.parseInt(bhID) != ZUtility.ALL_HEAD_NAME_ID) {
                            condition.put("bh_id", bhID);
                        }

                        if (forIndividual)
                            condition.put("ind_level", String.valueOf(1)); // equal to 1
                        else
                            condition.put("hh_level", String.valueOf(1)); // equal to 1

                        // Candidates are fetched by these columns only; each one is then tested
                        // against its own condition text below.
                        ArrayList<SchemesMaster> schemesMasters = SchemesMasterController.getInstance().select(condition);
                        filteredSchemeMaster = new ArrayList<>();
                        for (SchemesMaster master : schemesMasters) {
                            String con = master.getCondition();

                            // A scheme with no usable condition is left out of the result, not
                            // treated as matching.
                            if (!ZUtility.validString(con))
                                continue;
                            /**
                             *  We have input values
                             *      --> attributesValue
                             *      [
                             *          {
                             *              'attr_1_', "1" // when data type is number single quote is added
                             *          }, {
                             *              "attr_1_", "2" // when data type is not number, then single quote is not added
                             *          },
                             *      ]
                             *  And also has a  condition with string containing attr_id_
                             *  Now we have to substitute the attr_id_ with the respective values
                             */

                            for (Map.Entry<String, String> entry : attributesValue.entrySet()) {
                                con = con.replaceAll(Pattern.quote(entry.getKey()), Matcher.quoteReplacement(entry.getValue()));
                            }


                            // Lowercasing covers the whole condition, substituted values included,
                            // before both the leftover check and the query.
                            con = con.toLowerCase();

                            try {
                                // check if we left something not replaced
                                if (con.contains("attr_")) {
                                    continue;
                                }
                                // The condition runs as a SELECT expression through
                                // ZAllImpQueries, and the scheme is kept when that returns true.
                                // An exception only drops this scheme, and the loop goes on.
                                if (ZAllImpQueries.getCondition("SELECT " + con)) {
                                    filteredSchemeMaster.add(master);
                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        // The count is read again at each search, so every search on this screen
                        // is counted, also after Counter_Service has reset it.
                        keyCountDetails = getApplicationContext().getSharedPreferences("Counter", 0);
                        searchcount=keyCountDetails.getInt("count",0)+1;
                        SharedPreferences.Editor prefeditor = keyCountDetails.edit();
                        prefeditor.putInt("count",searchcount);
                        // commit writes synchronously, so the new count is stored before
                        // SchemeListActivity starts.
                        prefeditor.commit();
                        Toast.makeText(getApplicationContext(),"Count2 :" +searchcount,Toast.LENGTH_LONG).show();


                        // No extras are passed here; the list screen reads the result from
                        // filteredSchemeMaster.
                        Intent intent = new Intent(SchemeFormActivity.this, SchemeListActivity.class);
                        startActivity(intent);

                    }
                });
            }



        } catch (Exception ex) {
            // A missing extra, bad JSON or a bad id is only logged. This leaves a partly built
            // form, with no search listener when the failure came before the listener was set.
            ex.printStackTrace();
        }
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up button closes the form with RESULT_CANCELED.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
