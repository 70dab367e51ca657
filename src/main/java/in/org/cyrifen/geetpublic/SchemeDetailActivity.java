package in.org.cyrifen.geetpublic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import in.org.cyrifen.geetpublic.utils.ZUtility;

/**
 * Shows the scheme chosen in SchemeListActivity: its title, description, department and
 * documents. The description may hold HTML.
 */
public class SchemeDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_detail);
        ((TextView) findViewById(R.id.tv_scheme_title)).setText(
                getIntent().getStringExtra(SchemeListActivity.ARG_FROM_SCHEME_LIST_TITLE));
        ((TextView) findViewById(R.id.tv_scheme_description)).setText(ZUtility.getFormatedText(
                getIntent().getStringExtra(SchemeListActivity.ARG_FROM_SCHEME_LIST_DESCRIPTION)));
        ((TextView) findViewById(R.id.tv_scheme_department)).setText(
                getIntent().getStringExtra(SchemeListActivity.ARG_FROM_SCHEME_LIST_DEPARTMENT));
        ((TextView) findViewById(R.id.tv_scheme_document)).setText(
                getIntent().getStringExtra(SchemeListActivity.ARG_FROM_SCHEME_LIST_DOCUMENT));
    }
}
