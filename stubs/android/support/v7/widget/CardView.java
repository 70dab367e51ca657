// Stand-in for the support library's CardView, which no registry here serves: a plain frame.
package android.support.v7.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    /**
     * Unlike the library, there is no AttributeSet constructor, which layout inflation uses.
     */
    public CardView(Context context) {
        super(context);
    }
}
