// Stand-in for the support library's AppCompatEditText, which no registry here serves: the
// platform EditText.
package android.support.v7.widget;

import android.content.Context;
import android.widget.EditText;

public class AppCompatEditText extends EditText {
    /**
     * Unlike the library, there is no AttributeSet constructor, which layout inflation uses.
     */
    public AppCompatEditText(Context context) {
        super(context);
    }
}
