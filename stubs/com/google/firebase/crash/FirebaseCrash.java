// Stand-in for Firebase's crash-reporting service, which is not rebuilt here: report logs the
// throwable.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "reported", throwable);
    }
}
