/*
 * Callbacks that report a queued request's outcome, each carrying the token it was queued with.
 */
package in.org.cyrifen.geetpublic.connection;

import com.android.volley.VolleyError;

public interface Connectable {
    void onResponseError(VolleyError error, int token);
    void onResponseNull(Throwable e, int token);
    void onResponseException(Throwable e, int token) ;
    void onResponseSuccess(String result, int token);
}
