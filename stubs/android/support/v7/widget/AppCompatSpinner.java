// Stand-in for the support library's AppCompatSpinner, which no registry here serves: the
// platform Spinner.
package android.support.v7.widget;

import android.content.Context;
import android.widget.Spinner;

public class AppCompatSpinner extends Spinner {
    /**
     * Unlike the library, there is no AttributeSet constructor, which layout inflation uses.
     */
    public AppCompatSpinner(Context context) {
        super(context);
    }
}
