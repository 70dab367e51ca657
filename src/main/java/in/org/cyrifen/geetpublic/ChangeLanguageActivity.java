/*
 * Lists the languages from the language master in a spinner, preselects the user's current
 * language, and on button press stores a newly chosen language and switches the app locale. The
 * selection listener keeps selectedLanguage current, and changeLanguage reads it when the button
 * is pressed. With no languages found, the activity shows a toast and finishes with result 0.
 */
package in.org.cyrifen.geetpublic;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import in.org.cyrifen.geetpublic.db.controller.LanguageMasterController;
import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.controller.ZAllImpQueries;
import in.org.cyrifen.geetpublic.db.model.LanguageMaster;
import in.org.cyrifen.geetpublic.db.model.User;
import in.org.cyrifen.geetpublic.publicapp.SchemeSearchActivity;
import in.org.cyrifen.geetpublic.utils.SpinnerBinder;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.Locale;

public class ChangeLanguageActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    ArrayList<LanguageMaster> languageMasters;
    private Spinner spinnerLanguages;
    /**
     * Set only by onItemSelected; changeLanguage reads it without a null check.
     */
    private SpinnerBinder<Long, String> selectedLanguage;
    ArrayAdapter<SpinnerBinder<Long, String>>  languageAdapter;
    private Button btnChangeLanguage;
    TextView tvCurrentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chage_language);
        setTitle(getString(R.string.change_language));
        languageMasters = LanguageMasterController.getInstance().select();
        if(languageMasters.size()<=0){
            ZUtility.showToast(this,"No languages found");
            setResult(0);
            finish();
        }else{
            tvCurrentLanguage = (TextView) findViewById(R.id.tv_language_text);
            spinnerLanguages = (Spinner)findViewById(R.id.spinner_change_language);
            btnChangeLanguage = (Button)findViewById(R.id.btn_change_language);
            setupLanguageSpinner();
            // The adapter must exist before the selection is moved, and the label reads the
            // selected item, so it is set last.
            setSpinnerToUserCurrentLanguage();
            setDefaultLanguageText();
            spinnerLanguages.setOnItemSelectedListener(this);
            btnChangeLanguage.setOnClickListener(this);

        }
    }

    private void setDefaultLanguageText() {
        // Shows the name of whatever item is selected, which is the first language if the user's
        // language id was not found.
        tvCurrentLanguage.setText("Current Langauge : "+((SpinnerBinder)spinnerLanguages.getSelectedItem()).getText());
    }

    private void setSpinnerToUserCurrentLanguage() {
        // Stops at the first item whose id matches the user's language id; with no match, the
        // spinner keeps its first item.
        for(int i=0;i<languageAdapter.getCount();i++){
            SpinnerBinder<Long, String> currBinder = languageAdapter.getItem(i);
            if(currBinder.getValue()==UserController.getLanguageId()){
                spinnerLanguages.setSelection(i);
                break;
            }
        }
    }

    private void setupLanguageSpinner() {
        ArrayList<SpinnerBinder<Long,String>> spinnerBinders = new ArrayList<>();
        for(LanguageMaster languageMaster: languageMasters){
            // Each item carries the language id as its value and the name as its shown text.
            spinnerBinders.add(new SpinnerBinder<Long, String>(languageMaster.getId(),languageMaster.getName()));
        }
        languageAdapter = new ArrayAdapter<SpinnerBinder<Long, String>>(this,android.R.layout.simple_spinner_item,spinnerBinders);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguages.setAdapter(languageAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedLanguage = (SpinnerBinder<Long,String>) parent.getSelectedItem();
        Log.i(ZUtility.TAG,selectedLanguage.getValue()+" : "+selectedLanguage.getText());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_change_language:
                changeLanguage();
                break;
        }
    }

    private void changeLanguage() {
        // Re-choosing the current language only shows an info message, and an id of zero or less
        // is rejected before anything is saved.
        if(selectedLanguage.getValue()==UserController.getLanguageId()){
            ZUtility.showToast(this,getString(R.string.language_change_info_message));
        }else if(selectedLanguage.getValue()<=0L){
            ZUtility.showToast(this,"Something goes wrong");
        }else{
            User user = UserController.getCurrentUser();
            if(user==null){
                // With no current user, a new User holding only the language id is saved.
                user = new User();
            }
            user.setLanguageId(selectedLanguage.getValue());
            UserController.getInstance().insertOrUpdate(user);
            // The code is looked up after the id is saved, so a missing code leaves the new id
            // stored while the locale stays unchanged.
            String languageCode = LanguageMasterController.getInstance().getLanguageCode(selectedLanguage.getValue());
            Resources res = getResources();
             DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            if(languageCode!=null){
                // Runs only when a code exists, before the locale is updated and the search screen
                // is restarted.
                ZAllImpQueries.setNullToJsonResult();
                // The code is lowercased before use, e.g. "HI" becomes "hi".
                conf.setLocale(new Locale(languageCode.toLowerCase()));
                res.updateConfiguration(conf, dm);

                Intent intent = new Intent(this,SchemeSearchActivity.class);
                // CLEAR_TOP reuses an existing search screen in the task and removes the
                // activities above it, so the new locale applies from that screen onward.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();


            }else{
                ZUtility.showToast(this,"Language Code is not Available.");
            }



        }
    }
}
