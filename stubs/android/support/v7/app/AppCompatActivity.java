// Stand-in for the support library's AppCompatActivity, which no registry here serves: the app's
// screens run on the platform Activity and its action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
