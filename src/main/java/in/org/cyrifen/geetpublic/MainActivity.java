package in.org.cyrifen.geetpublic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

import in.org.cyrifen.geetpublic.adapters.MenuAdapter;
import in.org.cyrifen.geetpublic.db.controller.PageCategoryMasterController;
import in.org.cyrifen.geetpublic.publicapp.SettingActivity;
import in.org.cyrifen.geetpublic.utils.ZValues;

/**
 * Home of the signed-in part: the page menu allowed by the user's access policy, the default
 * region settings and the full download.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ZValues.setContext(this);
        ExpandableListView menuList = (ExpandableListView) findViewById(R.id.menu_list);
        menuList.setAdapter(new MenuAdapter(this, PageCategoryMasterController.getInstance().selectAll()));
        findViewById(R.id.btn_default_settings).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_default_settings:
                startActivity(new Intent(this, ChangeDefaultSettingsActivity.class));
                break;
            case R.id.btn_settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }
}
