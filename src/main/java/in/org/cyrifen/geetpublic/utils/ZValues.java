/*
 * Holds one process-wide Context; getContext returns null until setContext has been called.
 */
package in.org.cyrifen.geetpublic.utils;

import android.content.Context;

public class ZValues {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context mContext) {
        ZValues.context = mContext;
    }
}
