/*
 * Holds process-wide objects for the app: the Application itself, a DatabaseHelper and a
 * SessionManager. All three are assigned in onCreate and read through static getters by
 * activities. It also owns one blocking progress dialog that activities open with progressON,
 * retitle with progressSET and close with progressOFF. Because that dialog lives in a single
 * field, only one can be tracked at a time.
 */
package ser.dhanu.nge2022;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import ser.dhanu.nge2022.database.DatabaseHelper;
import ser.dhanu.nge2022.session.SessionManager;

public class SECApp extends Application {
    public static final String TAG = SECApp.class.getSimpleName();
    private static SECApp instance = null;
    AppCompatDialog progressDialog;
    private static DatabaseHelper helper;
    private static SessionManager session;

    /**
     * Returns null if called before onCreate has stored the instance; the other getters behave the
     * same way.
     */
    public static synchronized SECApp getInstance() {
        return instance;
    }

    public static DatabaseHelper getDbHelper() {
        return helper;
    }
    public static SessionManager getSession() {
        return session;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        helper = DatabaseHelper.getInstance(getApplicationContext());
        session = new SessionManager(getApplicationContext());
    }

    public void progressON(Activity activity, String message) {

        // A finishing activity cannot host a new dialog window, so the call is dropped instead of
        // showing one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // If a dialog is already showing, only its text changes; the lookup below then sets the
        // same message a second time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressSET(message);
        } else {

            progressDialog = new AppCompatDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.show();

        }

        TextView tv_progress_message = progressDialog
                .findViewById(R.id.tv_progress_message);

        if (!TextUtils.isEmpty(message)) {
            tv_progress_message.setText(message);
        }

    }

    public void progressSET(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            TextView tv_progress_message = progressDialog
                    .findViewById(R.id.tv_progress_message);

            if (!TextUtils.isEmpty(message)) {
                tv_progress_message.setText(message);
            }

        } else {
            return;
        }

    }

    public void progressOFF() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when nothing was showing, so the next progressON always builds a fresh
        // dialog attached to the calling activity.
        progressDialog = null;
    }
}
