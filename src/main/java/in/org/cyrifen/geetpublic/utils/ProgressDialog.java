/*
 * Keeps at most one platform progress dialog for the whole app in static fields. showDialog
 * creates the dialog, or updates it if one is already open. updateDialog stores the title, message
 * and step, then posts a message so the handler applies them. The handler dismisses the dialog
 * once its progress equals max, and hideDialog closes it early.
 */
package in.org.cyrifen.geetpublic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ProgressDialog {

    private static android.app.ProgressDialog progressDialog;
    private static String title;

    private static String getTitle()
    {
        return title;
    }

    private static void setTitle(String title)
    {
        ProgressDialog.title = title;
    }

    private static String message;

    private static String getMessage()
    {
        return message;
    }

    private static void setMessage(String message)
    {
        ProgressDialog.message = message;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that first
     * loads this class; updates posted from other threads are applied there.
     */
    private static Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // hideDialog may have run after this update was posted.
            if (progressDialog == null)
                return;
            // Reads the static fields when the message is handled, so two updates posted before
            // handling both apply the later values.
            progressDialog.incrementProgressBy(getIncrement());
            progressDialog.setMessage(getMessage());
            progressDialog.setTitle(getTitle());


            // Dismisses once progress reaches max and clears the field, so a later showDialog
            // makes a new one.
            if (progressDialog.getProgress() == progressDialog.getMax()) {

                progressDialog.dismiss();
                progressDialog = null;
            }
        }

    };

    private static int increment;

    private static int getIncrement()
    {
        return increment;
    }

    private static void setIncrement(int increment)
    {
        ProgressDialog.increment = increment;
    }

    public static void showDialog(Context context,int max , String title, String message)
    {
        if(progressDialog != null)
        {
            // An open dialog is advanced by the last stored increment, and the new context and max
            // are ignored.
            updateDialog(increment,title,message);
        }
        else
        {
            setTitle(title);
            setMessage(message);

            progressDialog = new android.app.ProgressDialog(context);

            progressDialog.setMax(max);
            progressDialog.setMessage(message);
            progressDialog.setTitle(title);
            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // The dialog can't be closed with the back button or by outside taps; only hideDialog
            // or reaching max closes it.
            progressDialog.setCancelable(false);
        }
    }

    public static void updateDialog( int value , String title , String message)
    {
        setTitle(title);
        setMessage(message);
        setIncrement(value);
        handle.sendMessage(handle.obtainMessage());
    }

    public static void hideDialog()
    {
        // A dialog that exists but isn't showing stays in the field, so the next showDialog
        // updates it instead of making a new one.
        if(progressDialog!= null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog= null;
        }
    }
}
