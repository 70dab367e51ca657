/*
 * Lets the current user move to a different state by picking it from a list and saving it to their
 * user record. onCreate finishes at once with RESULT_CANCELED when there is no current user or no
 * network. Otherwise it fills the spinner with a placeholder and every state from the local table,
 * then preselects the user's current state. The button handler checks the choice, writes the new
 * state code and name through UserController, and finishes with RESULT_OK.
 */
package in.org.cyrifen.geetpublic.publicapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import in.org.cyrifen.geetpublic.R;
import in.org.cyrifen.geetpublic.db.controller.StatesMasterController;
import in.org.cyrifen.geetpublic.db.controller.UserController;
import in.org.cyrifen.geetpublic.db.model.StatesMaster;
import in.org.cyrifen.geetpublic.db.model.User;
import in.org.cyrifen.geetpublic.utils.SpinnerBinder;
import in.org.cyrifen.geetpublic.utils.ZUtility;

import java.util.ArrayList;

public class ChangeRegionActivity extends AppCompatActivity implements View.OnClickListener
{

    private User user;
    private Spinner spinnerState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_region);
        user = UserController.getCurrentUser();
        if (user == null)
        {
            Log.i(ZUtility.TAG, "user is null");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (!ZUtility.isNetworkAvailable(this))
        {
            ZUtility.showToast(this, "You can't change region when Internet is not available.");
            Log.i(ZUtility.TAG, "Internet is not available.");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        TextView tvRegion = (TextView) findViewById(R.id.tv_region_text);
        Button btnChangeRegion = (Button) findViewById(R.id.btn_change_region);
        spinnerState = (Spinner) findViewById(R.id.spinner_change_state);

        tvRegion.setText("Current Region : " + user.getCurrentStateName());
        btnChangeRegion.setOnClickListener(this);

        // The order matters: setCurrentState walks the adapter that setStateSpinner creates. When
        // the states table is empty, setStateSpinner sets no adapter, and setCurrentState runs its
        // own query and stops before touching the missing adapter.
        setStateSpinner();
        setCurrentState();
    }

    /**
     * Matches by Long equality on the state code, and with no match the placeholder stays
     * selected. The user's code is stored as a string and parsed with Long.valueOf, so a
     * non-numeric code throws. Example: a stored "27" matches the item built from a state whose mc
     * parses to 27.
     */
    private void setCurrentState()
    {
        ArrayList<StatesMaster> statesMasterArrayList = StatesMasterController.getInstance().select();
        if (statesMasterArrayList.size() > 0)
        {
            Long currentStateCode = Long.valueOf(user.getCurrentStateCode());
            for (int i = 0; i < spinnerState.getAdapter().getCount(); i++)
            {
                SpinnerBinder<Long, String> spinnerBinder = (SpinnerBinder<Long, String>) spinnerState.getAdapter().getItem(i);
                if (spinnerBinder.getValue().equals(currentStateCode))
                {
                    // Passing false skips the selection animation.
                    spinnerState.setSelection(i, false);
                    break;
                }
            }
        }
        else
        {
            ZUtility.showToast(getApplicationContext(), "No State Found");
            return;
        }
    }

    /**
     * Position 0 is a placeholder with value 0, which btnChangeRegionClicked treats as no choice.
     * Each real state follows, with its parsed mc as the value and its name as the label.
     */
    private void setStateSpinner()
    {
        ArrayList<SpinnerBinder<Long, String>> spinnerData;
        ArrayAdapter<SpinnerBinder<Long, String>> adapter;

        ArrayList<StatesMaster> statesMasterArrayList = StatesMasterController.getInstance().select();
        if (statesMasterArrayList.size() <= 0)
        {
            ZUtility.showToast(getApplicationContext(), "No State Found");
            return;
        }

        spinnerData = new ArrayList<SpinnerBinder<Long, String>>();
        spinnerData.add(new SpinnerBinder<Long, String>(0L, "Select State"));

        for (StatesMaster statesMaster : statesMasterArrayList)
        {
            spinnerData.add(new SpinnerBinder<Long, String>(Long.valueOf(statesMaster.getMc()), statesMaster.getName()));
        }

        adapter = new ArrayAdapter<SpinnerBinder<Long, String>>(this, android.R.layout.simple_spinner_item, spinnerData);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_change_region:
                btnChangeRegionClicked();
                break;

            default:
                break;
        }
    }

    private void btnChangeRegionClicked()
    {
        SpinnerBinder<Long, String> stateInfo = (SpinnerBinder<Long, String>) spinnerState.getSelectedItem();
        // no adapter is set when there are no states, so nothing can be selected
        if (stateInfo == null || stateInfo.getValue() <= 0)
        {
            ZUtility.showToast(getApplicationContext(), "Select State");
            return;
        }

        // Compared as Longs, so a stored code of "07" equals a value of 7.
        if (Long.valueOf(user.getCurrentStateCode()).equals(stateInfo.getValue()))
        {
            ZUtility.showToast(this, "Your current region and selected region are same");
            return;
        }

        // The user record is changed and saved only after both checks pass; RESULT_OK tells the
        // caller the region changed.
        user.setCurrentStateCode(String.valueOf(stateInfo.getValue()));
        user.setCurrentStateName(stateInfo.getText());
        UserController.getInstance().insertOrUpdate(user);
        setResult(RESULT_OK);
        finish();
    }
}
