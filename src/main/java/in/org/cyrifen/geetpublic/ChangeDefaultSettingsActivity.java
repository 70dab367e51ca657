/*
 * Lets the current user choose a new state, district, tehsil and village from cascading spinners
 * and saves them on the user record. onCreate splits the user's comma-separated code, name and
 * parent-code strings into parallel lists. Each level's adapter keeps only the entries whose
 * parent code equals the code selected one level up, so the adapters must be built from state down
 * to village. Picking a real item reveals the next panel and rebuilds the next adapter, and
 * picking a village reveals the save button. Saving checks each level and the network, keeps the
 * previous village, persists the user and returns to the main screen.
 */
package in.org.cyrifen.geetpublic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.model.User;
import in.org.cyrifen.geetpublic.utils.Region;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeDefaultSettingsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Loaded once in onCreate; saveSettings changes it and writes it back.
     */
    User user;
    /**
     * Parallel lists: for each level, index i of the code, name and parent-code lists describes
     * one region, and a parent code is the code of a region one level up; states have no parent
     * list.
     */
    List<String> stateCodes,villageCodes,tehsilCodes,districtCodes,villageParentCodes,tehsilParentCodes;
    List<String> districtParentCodes,villageNames,stateNames,tehsilNames,districtNames;
    Button btnSave;
    private Spinner spinnerState,spinnerDistrict,spinnerTehsil,spinnerVillage;
    private View panelState,panelDistrict,panelTehsil,panelVillage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_default_settings);
        setTitle("Settings");
        // Without a user, the activity finishes with result 0 and the else branch never binds any
        // view.
        user = UserController.getCurrentUser();
        if(user==null){
            Log.i(ZUtility.TAG,"user is null");
            setResult(0);
            finish();
        }else{
            // For example, "10,20" becomes ["10","20"]; within a level the code, name and parent
            // lists must split to equal lengths or get(i) goes out of range.
            stateCodes = new ArrayList<>(Arrays.asList(user.getStateCodes().split(",")));
            villageCodes = new ArrayList<>(Arrays.asList(user.getVillageCodes().split(",")));
            tehsilCodes = new ArrayList<>(Arrays.asList(user.getTehsilCodes().split(",")));
            districtCodes = new ArrayList<>(Arrays.asList(user.getDistrictCodes().split(",")));

            villageParentCodes = new ArrayList<>(Arrays.asList(user.getVillageParentCodes().split(",")));
            tehsilParentCodes = new ArrayList<>(Arrays.asList(user.getTehsilParentCodes().split(",")));
            districtParentCodes = new ArrayList<>(Arrays.asList(user.getDistrictParentCodes().split(",")));
            villageNames = new ArrayList<>(Arrays.asList(user.getVillageNames().split(",")));

            stateNames = new ArrayList<>(Arrays.asList(user.getStateNames().split(",")));
            tehsilNames = new ArrayList<>(Arrays.asList(user.getTehsilNames().split(",")));
            districtNames = new ArrayList<>(Arrays.asList(user.getDistrictNames().split(",")));
            panelState = findViewById(R.id.panel_change_state);
            panelDistrict = findViewById(R.id.panel_change_district);
            panelTehsil = findViewById(R.id.panel_change_tehsil);
            panelVillage = findViewById(R.id.panel_change_village);
            spinnerState = (Spinner)findViewById(R.id.spinner_change_state);
            spinnerDistrict = (Spinner)findViewById(R.id.spinner_change_district);
            spinnerTehsil = (Spinner)findViewById(R.id.spinner_change_tehsil);
            spinnerVillage = (Spinner)findViewById(R.id.spinner_change_village);
            btnSave = (Button)findViewById(R.id.btn_save_settings);
            // Order matters: each adapter after the first reads the current selection of the
            // spinner built just before it.
            setStateAdapter();
            setDistrictAdapter();
            setTehsilAdapter();
            setVillageAdapter();
            spinnerState.setOnItemSelectedListener(this);
            spinnerDistrict.setOnItemSelectedListener(this);
            spinnerTehsil.setOnItemSelectedListener(this);
            spinnerVillage.setOnItemSelectedListener(this);

            btnSave.setOnClickListener(this);
        }
    }

    /**
     * Builds the village list for the selected tehsil with a "0" placeholder first, preselecting
     * the user's current village. Example: parents [T1,T2,T1], codes [V1,V2,V3], tehsil T1,
     * current V3 gives [placeholder,V1,V3]; V3 is matched when regions.size() is 2, so index 2.
     * With no match, index stays 0. If a code repeats, the last match wins.
     */
    private void setVillageAdapter() {
        ArrayList<Region> regions = new ArrayList<>();
        Region defaultRegion = new Region("0","Select Village");
        regions.add(defaultRegion);
        int index = 0;
        String defaultCode = UserController.getCurrentUser().getCurrentVillage();
        // While the tehsil spinner shows its placeholder, the selected code is "0", so only
        // villages whose parent code is "0" are listed.
        Region selectedRegion = (Region) spinnerTehsil.getSelectedItem();
        for(int i=0;i<villageParentCodes.size();i++){
            if(villageParentCodes.get(i).equalsIgnoreCase(selectedRegion.getCode())){
                if(villageCodes.get(i).equalsIgnoreCase(defaultCode)){
                    // position within the filtered list shown by the spinner
                    index=regions.size();
                }
                Region region = new Region(villageCodes.get(i),villageNames.get(i));
                regions.add(region);
            }
        }

        ArrayAdapter<Region> adapter = new ArrayAdapter<Region>(this,android.R.layout.simple_spinner_item,regions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVillage.setAdapter(adapter);
        // Passing false selects the item without animation.
        spinnerVillage.setSelection(index,false);
    }

    /**
     * Same filtering as the village list, one level up: tehsils whose parent code equals the
     * selected district's code, preselecting the user's current tehsil.
     */
    private void setTehsilAdapter() {
        ArrayList<Region> regions = new ArrayList<>();
        Region defaultRegion = new Region("0","Select Tehsil");
        regions.add(defaultRegion);
        int index = 0;
        String defaultCode = UserController.getCurrentUser().getCurrentTehsil();
        Region selectedRegion = (Region) spinnerDistrict.getSelectedItem();
        for(int i=0;i<tehsilParentCodes.size();i++){
            if(tehsilParentCodes.get(i).equalsIgnoreCase(selectedRegion.getCode())){
                if(tehsilCodes.get(i).equalsIgnoreCase(defaultCode)){
                    index=regions.size();
                }
                Region region = new Region(tehsilCodes.get(i),tehsilNames.get(i));
                regions.add(region);
            }
        }

        ArrayAdapter<Region> adapter = new ArrayAdapter<Region>(this,android.R.layout.simple_spinner_item,regions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTehsil.setAdapter(adapter);
        spinnerTehsil.setSelection(index,false);

    }

    /**
     * Same filtering for districts under the selected state, preselecting the user's current
     * district.
     */
    private void setDistrictAdapter() {
        ArrayList<Region> regions = new ArrayList<>();
        Region defaultRegion = new Region("0","Select District");
        regions.add(defaultRegion);
        int index = 0;
        String defaultCode = UserController.getCurrentUser().getCurrentDistrict();
        Region selectedRegion = (Region) spinnerState.getSelectedItem();
        for(int i=0;i<districtParentCodes.size();i++){
            if(districtParentCodes.get(i).equalsIgnoreCase(selectedRegion.getCode())){
                if(districtCodes.get(i).equalsIgnoreCase(defaultCode)){
                    index=regions.size();
                }
                Region region = new Region(districtCodes.get(i),districtNames.get(i));
                regions.add(region);
            }
        }

        ArrayAdapter<Region> adapter = new ArrayAdapter<Region>(this,android.R.layout.simple_spinner_item,regions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDistrict.setAdapter(adapter);
        spinnerDistrict.setSelection(index,false);

    }


    /**
     * States are not filtered. The placeholder takes position 0, so state i sits at i+1, and the
     * last matching code sets the initial selection.
     */
    private void setStateAdapter() {
        ArrayList<Region> regions = new ArrayList<>();
        Region defaultRegion = new Region("0","Select State");
        regions.add(defaultRegion);
        int index = 0;
        String defaultCode = UserController.getCurrentUser().getCurrentStateCode();
        for(int i=0;i<stateCodes.size();i++){
            if(stateCodes.get(i).equalsIgnoreCase(defaultCode)){
                index=i+1;
            }
            Region region = new Region(stateCodes.get(i),stateNames.get(i));
            regions.add(region);
        }


        ArrayAdapter<Region> adapter = new ArrayAdapter<Region>(this,android.R.layout.simple_spinner_item,regions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(adapter);
        spinnerState.setSelection(index,false);

    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.btn_save_settings:
                saveSettings();
                break;
        }
    }

    /**
     * Checks run in order state, district, tehsil, village, then network. The first failure shows
     * one toast and nothing is saved. A code of "0" marks a placeholder.
     */
    private void saveSettings() {
        String stateCode =  ((Region)spinnerState.getSelectedItem()).getCode();
        String districtCode =  ((Region)spinnerDistrict.getSelectedItem()).getCode();
        String tehsilCode =  ((Region)spinnerTehsil.getSelectedItem()).getCode();
        String villageCode =  ((Region)spinnerVillage.getSelectedItem()).getCode();
        if(stateCode!=null && stateCode.equalsIgnoreCase("0")){
            ZUtility.showToast(this,"State is not selected");
        }else if (districtCode!=null && districtCode.equalsIgnoreCase("0")){
            ZUtility.showToast(this,"District is not selected");
        }else if (tehsilCode!=null && tehsilCode.equalsIgnoreCase("0")){
            ZUtility.showToast(this,"Tehsil is not selected");
        }else if (villageCode!=null && villageCode.equalsIgnoreCase("0")){
            ZUtility.showToast(this,"Village is not selected");
        }else if(!ZUtility.isNetworkAvailable(this)){
            ZUtility.showToast(this,"Network is not available. So u cant change rigion.");
        } else{

            // Names are stored as shown in the spinners, while the codes below are trimmed before
            // they are stored.
            String stateName = ((Region)spinnerState.getSelectedItem()).getName();
            String districtName=  ((Region)spinnerDistrict.getSelectedItem()).getName();
            String tehsilName =  ((Region)spinnerTehsil.getSelectedItem()).getName();
            String villageName =  ((Region)spinnerVillage.getSelectedItem()).getName();
            // The old region fields keep the village in use before this change.
            user.setOldRegionCode(user.getCurrentVillage());
            user.setOldRegionName(user.getCurrentVillageName());
            user.setCurrentStateName(stateName);
            user.setCurrentDistrictName(districtName);
            user.setCurrentTehsilName(tehsilName);
            user.setCurrentVillageName(villageName);
            user.setCurrentVillageCode(villageCode.trim());
            user.setCurrentTehsilCode(tehsilCode.trim());
            user.setCurrentDistrictCode(districtCode.trim());
            user.setCurrentStateCode(stateCode.trim());
            // The user is persisted before the main screen starts, and finish() removes this
            // screen from the back stack.
            UserController.getInstance().insertOrUpdate(user);
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder, so choosing it rebuilds nothing and lower levels keep
        // their current lists.
        if(position!=0){
            Region region = (Region) parent.getSelectedItem();
            Log.i(ZUtility.TAG,region.getCode()+" : "+region.getName());
            switch (parent.getId()){
                case R.id.spinner_change_state:
                    panelDistrict.setVisibility(View.VISIBLE);
                    // Rebuilding the district list resets its selection to the user's current
                    // district or the placeholder; deeper lists change only when that spinner
                    // reports its own selection.
                    setDistrictAdapter();
                    break;
                case R.id.spinner_change_district:
                    panelTehsil.setVisibility(View.VISIBLE);
                    setTehsilAdapter();
                    break;
                case R.id.spinner_change_tehsil:
                    panelVillage.setVisibility(View.VISIBLE);
                    setVillageAdapter();
                    break;
                case R.id.spinner_change_village:
                    // The save button is only shown here, once a real village is picked.
                    btnSave.setVisibility(View.VISIBLE);
                    break;


            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
