/*
 * Shows the schemes found by the last search in SchemeFormActivity, grouped into one card per
 * subject head, below an optional block of individual or household details. onCreate hides both
 * detail blocks and fills them from intent extras or from the database records named by ind_p_id
 * and hh_p_id. It then groups the static search result by bhID and builds one card per group,
 * titled with that head's name. Each row in a card opens SchemeDetailActivity with the scheme's
 * text fields as extras, and onResume shows the no-data message when no card was built.
 */
package in.org.cyrifen.geetpublic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.org.cyrifen.geetpublic.db.controller.HHMasterController;
import in.org.cyrifen.geetpublic.db.controller.IndMasterController;
import in.org.cyrifen.geetpublic.db.controller.IndOtherFieldsRelationController;
import in.org.cyrifen.geetpublic.db.controller.SubjectHeadController;
import in.org.cyrifen.geetpublic.db.model.HHMaster;
import in.org.cyrifen.geetpublic.db.model.IndMaster;
import in.org.cyrifen.geetpublic.db.model.IndOtherFieldsRelation;
import in.org.cyrifen.geetpublic.db.model.SchemesMaster;
import in.org.cyrifen.geetpublic.elements.Element;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SchemeListActivity extends AppCompatActivity {

    LinearLayout layoutSchemeList;

    /**
     * Maps a bhID, held as a string, to that head's schemes in search order. HashMap keeps no
     * fixed order, so the order of the cards on screen is not the search order.
     */
    HashMap<String, ArrayList<SchemesMaster>> cards;

    /**
     * The search result as read from SchemeFormActivity, never null after onCreate because a
     * missing result is replaced by an empty list.
     */
    ArrayList<SchemesMaster> schemesMasters;

    // Constants to be sent to SchemeDetailActivity
    public static final String ARG_FROM_SCHEME_LIST_DESCRIPTION = "selected_scheme_description";
    /**
     * Extra keys that createCard's row click puts on the Intent for SchemeDetailActivity; the
     * title key carries the scheme name.
     */
    public static final String ARG_FROM_SCHEME_LIST_DEPARTMENT = "selected_scheme_department";
    public static final String ARG_FROM_SCHEME_LIST_DOCUMENT = "selected_scheme_document";
    public static final String ARG_FROM_SCHEME_LIST_TITLE = "selected_scheme_title";

    /**
     * Detail block for one person, made visible by either of the two individual methods when they
     * have data.
     */
    ViewGroup layoutBasicInfoHolderForIndividual;
    TextView tvEntitlementNumberHolder;
    TextView tvEntitlementNumber;
    TextView tvIndName;
    TextView tvFatherName;
    TextView tvMotherName;
    TextView tvDateOfBirth;
    TextView tvGender;

    /**
     * Household detail block; its number views are looked up only once a household record has been
     * found.
     */
    ViewGroup layoutBasicInfoHolderForHousehold;
    TextView tvHouseholdNumberHolder;
    TextView tvHouseholdNumber;

    /**
     * Shown or hidden in onResume depending on whether any card was built.
     */
    TextView tvNoDataFound;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_list);



        layoutSchemeList = (LinearLayout) findViewById(R.id.layout_schemes_holder);

        layoutBasicInfoHolderForIndividual = (ViewGroup) findViewById(R.id.layout_basic_info_holder_for_individual);
        layoutBasicInfoHolderForHousehold = (ViewGroup) findViewById(R.id.layout_basic_info_holder_for_household);
        tvNoDataFound = (TextView) findViewById(R.id.tvNoDataFound);

        // Both blocks start hidden, and only a method that finds data for a block makes it
        // visible.
        layoutBasicInfoHolderForIndividual.setVisibility(View.GONE);
        layoutBasicInfoHolderForHousehold.setVisibility(View.GONE);


        tvEntitlementNumberHolder = (TextView) findViewById(R.id.tv_ec_id_holder);
        tvEntitlementNumber = (TextView) findViewById(R.id.tv_ec_id);
        tvIndName = (TextView) findViewById(R.id.tv_ind_name);
        tvFatherName = (TextView) findViewById(R.id.tv_father_name);
        tvMotherName = (TextView) findViewById(R.id.tv_mother_name);
        tvDateOfBirth = (TextView) findViewById(R.id.tv_date_of_birth);
        tvGender = (TextView) findViewById(R.id.tv_gender);


        // Runs before the database version, so when both supply data the database values overwrite
        // these extras, the gender text included.
        assignBasicInfoForIndividualFromIntent();

        // basic info section handling
        // first , cases for individual
        assignBasicInfoForIndividual();

        // now cases for household
        assignBasicInfoForHousehold();


        // This is null if no search has run in this process; the screen then lists no schemes.
        schemesMasters = SchemeFormActivity.getFilteredSchemeMaster();
        if (schemesMasters == null)
            schemesMasters = new ArrayList<>();


        cards = new HashMap<>();

        // Groups schemes by bhID. For example, schemes with bhIDs 4, 9 and 4 give two cards: "4"
        // with two rows in search order and "9" with one.
        for (SchemesMaster schemesMaster : schemesMasters) {
            if (cards.get("" + schemesMaster.getBhID()) == null) {
                ArrayList<SchemesMaster> schemes = new ArrayList<>();

                schemes.add(schemesMaster);
                cards.put("" + schemesMaster.getBhID(), schemes);
            } else {
                ArrayList<SchemesMaster> schemes = cards.get("" + schemesMaster.getBhID());
                schemes.add(schemesMaster);
                cards.put("" + schemesMaster.getBhID(), schemes);
            }
        }

        // One card is added to layoutSchemeList per head. When cards is empty, nothing is added
        // and onResume shows the no-data message.
        for (Map.Entry<String, ArrayList<SchemesMaster>> card : cards.entrySet()) {
            HashMap<String, String> condition = new HashMap<>();
            condition.put("bh_id", card.getKey() );
            // The first subject head that matches this bhID gives the card title. An empty lookup
            // result makes get(0) throw, and onCreate does not catch it.
            String title = SubjectHeadController.getInstance().selectSubjectHead(condition).get(0)
                .getName();

            createCard(layoutSchemeList, title, card.getValue() );
        }


    }

    /**
     * Fills the individual block straight from the extras, and only when basic_info_available is
     * true.
     */
    private void assignBasicInfoForIndividualFromIntent() {
        boolean isBasicInfoAvailable = getIntent().getBooleanExtra("basic_info_available", false);

        if (isBasicInfoAvailable) {
            String ecNumber = getIntent().getStringExtra("ec_id");
            String name = getIntent().getStringExtra("name");
            String fatherName = getIntent().getStringExtra("father_name");
            String motherName = getIntent().getStringExtra("mother_name");
            String dob = getIntent().getStringExtra("birthdate");
            String gender = getIntent().getStringExtra("GENDER");
            tvEntitlementNumber.setText(ecNumber);
            tvIndName.setText(name);
            tvFatherName.setText(fatherName);
            tvMotherName.setText(motherName);
            tvDateOfBirth.setText(dob);
            tvGender.setText(gender);
            layoutBasicInfoHolderForIndividual.setVisibility(View.VISIBLE);

        }
    }

    private void assignBasicInfoForHousehold() {
        // An absent extra gives 0, so only a positive id triggers the lookup.
        long hhPid = getIntent().getLongExtra("hh_p_id", 0);
        if (hhPid > 0) {

            HHMaster hhMaster = HHMasterController.getInstance().getFirstOrNull(hhPid);
            // A missing record closes the screen with RESULT_CANCELED. finish() does not stop
            // onCreate, which still goes on to build the cards.
            if (hhMaster == null) {
                ZUtility.showToast(this, "No Household info found");
                setResult(RESULT_CANCELED);
                finish();
            } else {
                tvHouseholdNumberHolder = (TextView)
                        findViewById(R.id.tv_hh_number_holder);
                tvHouseholdNumber = (TextView) findViewById(R.id.tv_hh_number);

                // A household id of 0 counts as absent. In that case the record's hhPId is shown
                // instead, under a temporary label.
                if (ZUtility.validString(String.valueOf(hhMaster.getHhId())) && hhMaster.getHhId() != 0) {
                    // when there is a household number
                    tvHouseholdNumberHolder.setText("Household Number");
                    tvHouseholdNumber.setText(String.valueOf(hhMaster.getHhId()));
                } else {
                    // household number was not available, use the temporary id
                    tvHouseholdNumber.setText(String.valueOf(hhMaster.getHhPId()));
                    tvHouseholdNumberHolder.setText("Temp Household Number");
                }



                layoutBasicInfoHolderForHousehold.setVisibility(View.VISIBLE);
            }
        }
    }

    private void assignBasicInfoForIndividual() {
        // Follows the same lookup pattern as the household method. The gender is not on the
        // IndMaster record but in a separate relation row whose f_id is GENDER_ATTRIBUTE_ID.
        long indPid = getIntent().getLongExtra("ind_p_id", 0);
        if (indPid > 0) {
            IndMaster indMaster = IndMasterController.getInstance().getFirstOrNull(indPid);
            if (indMaster == null) {
                ZUtility.showToast(this, "No Individual info found");
                setResult(RESULT_CANCELED);
                finish();
            } else {

                // before we populate the ui, lets get relative fields

                HashMap<String, String> conditionForIndOtherFieldRelation = new HashMap<>();


                conditionForIndOtherFieldRelation.put("ind_p_id", String.valueOf(indMaster.getIndPid()));
                conditionForIndOtherFieldRelation.put("f_id", String.valueOf(ZUtility.GENDER_ATTRIBUTE_ID));

                ArrayList<IndOtherFieldsRelation> indOtherFieldsRelations =
                        IndOtherFieldsRelationController.getInstance().select(conditionForIndOtherFieldRelation);

                // With no gender row the text reads "Not Available"; with several rows, the value
                // of the first one is used below.
                if (indOtherFieldsRelations.size() <= 0) {
                    tvGender.setText("Not Available");
                }

                // An ecId of 0 counts as absent. The individual's IndPid is then shown instead,
                // under a temporary label.
                if (ZUtility.validString(String.valueOf(indMaster.getEcId())) && indMaster.getEcId()
                        != 0) {
                    // when there is entitlement number
                    tvEntitlementNumberHolder.setText("Entitlement Number");
                    tvEntitlementNumber.setText(String.valueOf(indMaster.getEcId()));
                } else {
                    // entitlement number was not available, use the temporary id
                    tvEntitlementNumber.setText(String.valueOf(indMaster.getIndPid()));
                    tvEntitlementNumberHolder.setText("Temp Entitlement Number");
                }
                tvIndName.setText(indMaster.getName());
                tvFatherName.setText(indMaster.getFatherName());
                tvMotherName.setText(indMaster.getMotherName());
                tvDateOfBirth.setText(indMaster.getBirthdate());
                if (indOtherFieldsRelations.size() > 0) {
                    tvGender.setText(indOtherFieldsRelations.get(0).getValue());
                }

                layoutBasicInfoHolderForIndividual.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // handle visibility of no data found textview
        if (cards.size() <= 0) {
            // Only switches between INVISIBLE and VISIBLE, so a message whose state is GONE stays
            // GONE.
            if (tvNoDataFound.getVisibility() == View.INVISIBLE)
                tvNoDataFound.setVisibility(View.VISIBLE);
        } else {
            if (tvNoDataFound.getVisibility() == View.VISIBLE)
                tvNoDataFound.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Builds one CardView with a grey title header and one numbered, clickable row per scheme, and
     * appends it to parent. The row numbers restart at 1 in each card.
     */
    private void createCard(LinearLayout parent, String title, ArrayList<SchemesMaster> cardList) {
        CardView cardView = new CardView(this);
        LinearLayout.LayoutParams cardViewLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Margins and paddings are given in sp and converted to pixels by ZUtility.getPxFromSp.
        int margin = ZUtility.getPxFromSp(getApplicationContext(), 12);
        cardViewLayoutParam.setMargins(margin, margin, margin, margin);
        cardViewLayoutParam.gravity = Gravity.CENTER;
        cardView.setLayoutParams(cardViewLayoutParam);
        LinearLayout cardLinearLayout = new LinearLayout(this);
        cardLinearLayout.setLayoutParams(Element.layoutParams);
        cardLinearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView tvTitle = new TextView(this);
        tvTitle.setLayoutParams(Element.layoutParams);
        tvTitle.setPadding(
                ZUtility.getPxFromSp(getApplicationContext(), 20),
                ZUtility.getPxFromSp(getApplicationContext(), 10),
                ZUtility.getPxFromSp(getApplicationContext(), 20),
                ZUtility.getPxFromSp(getApplicationContext(), 10)
        );

        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvTitle.setBackgroundColor(Color.rgb(239, 239, 239));
        tvTitle.setText(title);


        LinearLayout dataLayout = new LinearLayout(this);
        dataLayout.setOrientation(LinearLayout.VERTICAL);
        dataLayout.setLayoutParams(Element.layoutParams);

        for (int i = 0; i < cardList.size(); i++) {
            LinearLayout buttonLayout = new LinearLayout(this);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout.setLayoutParams(layoutParams);

            buttonLayout.setPadding(0, ZUtility.getPxFromSp(getApplicationContext(), 10), 0, ZUtility.getPxFromSp(getApplicationContext(), 10));


            // Held in a final local so that each row's listener opens its own scheme, not the
            // scheme of a later pass of the loop.
            final SchemesMaster scheme = cardList.get(i);

            TextView numberTextView = new TextView(this);
            LinearLayout.LayoutParams numberLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            numberTextView.setLayoutParams(numberLayoutParams);

            numberTextView.setPadding(ZUtility.getPxFromSp(getApplicationContext(), 10), 0, ZUtility.getPxFromSp(getApplicationContext(), 10), 0);
            numberTextView.setText((i + 1) + ".");

            final TextView schemeTextView = new TextView(this);
            LinearLayout.LayoutParams schemeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            schemeTextView.setLayoutParams(schemeLayoutParams);


            // Multi-line text lets a long scheme name wrap instead of being cut off at one line.
            schemeTextView.setSingleLine(false);
            schemeTextView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            schemeTextView.setText(scheme.getName());

            buttonLayout.addView(numberTextView);
            buttonLayout.addView(schemeTextView);
            dataLayout.addView(buttonLayout);


            // The whole row, its number included, is the click target.
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SchemeListActivity.this, SchemeDetailActivity.class);
                    intent.putExtra(ARG_FROM_SCHEME_LIST_DESCRIPTION, scheme.getDescription());
                    intent.putExtra(ARG_FROM_SCHEME_LIST_DEPARTMENT, scheme.getDepartment());
                    intent.putExtra(ARG_FROM_SCHEME_LIST_DOCUMENT, scheme.getDocument());
                    intent.putExtra(ARG_FROM_SCHEME_LIST_TITLE, scheme.getName());
                    startActivity(intent);
                }
            }) ;


        }

        cardLinearLayout.addView(tvTitle);
        cardLinearLayout.addView(dataLayout);

        cardView.addView(cardLinearLayout);





        // Each call appends below the cards that are already there, so the cards stack in the
        // order of the map.
        parent.addView(cardView);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Up closes the list with RESULT_CANCELED; any other item goes to the default handling,
        // whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
