/*
 * Shows this device's polling counts and lets the operator push stored vote records and a turnout
 * summary to the server, or copy the local database out to external storage. On creation it reads
 * the counts from the database helper and the last summary-upload time from the session. Two
 * AsyncTasks do the network work off the UI thread; each disables its own button and shows the
 * shared progress dialog until onPostExecute undoes both. The record upload refreshes the counts
 * after every accepted row through publishProgress, and the summary upload stores its success time
 * in the session so the label survives a restart.
 */
package ser.dhanu.nge2022.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import ser.dhanu.nge2022.R;
import ser.dhanu.nge2022.SECApp;
import ser.dhanu.nge2022.utility.Constants;
import ser.dhanu.nge2022.webservice.ServiceHandler;
import ser.dhanu.nge2022.webservice.callWebService;

public class SyncActivity extends AppCompatActivity{
    private Button btnExport, _btnSubmit,btnFinalPoll;
    private TextView lblSent,txtVoted,txtUploaded,
            txtPending,txtMale,txtFemale,txtOther,txtTotal;
    private String _path= "";
    private String EVENT_DATE_TIME = "2022-12-18 17:30:00";
    private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private Handler handler = new Handler();
    private Runnable runnable;
    AppCompatImageView close_btn;
    AppCompatActivity appCompatActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        appCompatActivity = this;
        lblSent = findViewById(R.id.lblSent);
        close_btn = findViewById(R.id.close_btn);
        txtVoted=findViewById(R.id.txtVoted);
        txtUploaded=findViewById(R.id.txtUploaded);
        txtPending=findViewById(R.id.txtPending);
        txtFemale=findViewById(R.id.txtFemale);
        txtMale=findViewById(R.id.txtMale);
        txtOther=findViewById(R.id.txtOther);
        txtTotal=findViewById(R.id.txtTotal);
        _btnSubmit = findViewById(R.id.btnSave);
        btnFinalPoll=findViewById(R.id.btnFinalPoll);
        btnExport = findViewById(R.id.btnExport);

        btnFinalPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity before starting the task; the three integer arguments passed
                // to execute are never read by doInBackground.
                if (Constants.isInternetAvailable(SyncActivity.this)) {
                    new SendVTRAsync().execute(1,1,1);
                }else{
                    Toast.makeText(SyncActivity.this,"Sorry! You are unable to connect Internet.", Toast.LENGTH_LONG).show();
                }
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the local database file to this app's own folder on external storage
                try {
                    // getExternalFilesDir can return null when shared storage is unavailable; the
                    // resulting exception lands in the catch below and shows the failure toast.
                    File sd = getExternalFilesDir(null);

                    // When the folder is not writable or the database file does not exist, nothing
                    // is copied and no message is shown.
                    if (sd.canWrite()) {
                        String backupDBPath = "ELECTOR.db";
                        File currentDB = getDatabasePath(backupDBPath);
                        File backupDB = new File(sd, backupDBPath);

                        if (currentDB.exists()) {
                            FileChannel src = new FileInputStream(currentDB).getChannel();
                            FileChannel dst = new FileOutputStream(backupDB).getChannel();
                            try {
                                // Copies the whole file in one call into a file of the same name,
                                // replacing any earlier export; the finally closes both channels
                                // even if the transfer throws.
                                dst.transferFrom(src, 0, src.size());
                            } finally {
                                src.close();
                                dst.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(SyncActivity.this, "Not Exported .Try again !!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        _btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable(SyncActivity.this)) {
                    new sendDataAsync().execute(1,1,1);
                }else{
                    Toast.makeText(SyncActivity.this,"Sorry! You are unable to connect Internet.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The session flag holds the time of the last successful summary upload, written by
        // SendVTRAsync.onPostExecute, so this label keeps its value after the screen is left and
        // reopened.
        lblSent.setText("VTR Last updated on : "+SECApp.getSession().getFlag());
        // Both panels are filled synchronously on the UI thread before the user can start either
        // upload.
        getUpdatesToSend();fillVTR();
    }
    private void logoutUser() {
        SECApp.getSession().setLogin(false);
        SECApp.getSession().setUserID("");
        SECApp.getSession().setPassword("");
        SECApp.getSession().setDist("");
        SECApp.getSession().setNP("");
        SECApp.getSession().setWard("");
        SECApp.getSession().setBooth("");
        SECApp.getSession().setURL("");
        SECApp.getSession().setDATA_URL("");
        SECApp.getDbHelper().delete();
        Intent intent = new Intent(SyncActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    private void countDownStart() {
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    handler.postDelayed(this, 1000);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                    Date event_date = dateFormat.parse(EVENT_DATE_TIME);
                    Date current_date = new Date();
                    if (!current_date.after(event_date)) {
                        long diff = event_date.getTime() - current_date.getTime();
                        long Days = diff / (24 * 60 * 60 * 1000);
                        long Hours = diff / (60 * 60 * 1000) % 24;
                        long Minutes = diff / (60 * 1000) % 60;
                        long Seconds = diff / 1000 % 60;
                        lblSent.setText(String.format("%02d", Days) + ":" + String.format("%02d", Hours) + ":" + String.format("%02d", Minutes) + ":" + String.format("%02d", Seconds));
                    } else {
                        handler.removeCallbacks(runnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
    }
    private void fillVTR() {
        // Shows columns 3 to 6 of the first summary row as male, female, other and total; an empty
        // result leaves the views as laid out. SendVTRAsync uploads columns 0 to 14 of this same
        // row.
        Cursor c = SECApp.getDbHelper().getVTR();
        if (c.moveToFirst()) {
            txtMale.setText(c.getString(3));
            txtFemale.setText(c.getString(4));
            txtOther.setText(c.getString(5));
            txtTotal.setText(c.getString(6));
        }
        c.close();
    }
    public void getUpdatesToSend(){
        // Shows the first row's columns 0, 1 and 2 as voted, uploaded and pending counts. It is
        // called again after each accepted upload and when the upload task ends, so the numbers
        // follow the server's replies.
        Cursor c=SECApp.getDbHelper().getUpdatesToBeSent();
        if (c.moveToFirst()){
            txtVoted.setText(c.getString(0));
            txtUploaded.setText(c.getString(1));
            txtPending.setText(c.getString(2));
        }
        c.close();
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private String capitalize(String capString){
        StringBuffer capBuffer = new StringBuffer();
        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString);
        while (capMatcher.find()){
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }
        return capMatcher.appendTail(capBuffer).toString();
    }
    /**
     * Uploads each stored vote record as a separate form POST, one request per row, to the URL
     * kept in the session.
     */
    private class sendDataAsync extends AsyncTask<Integer, Integer, Integer> {
        Cursor c,c1;
        ServiceHandler sh = new ServiceHandler();
        callWebService cws=new callWebService();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button stops a second task from starting while this one walks the same
            // rows.
            _btnSubmit.setEnabled(false);
            SECApp.getInstance().progressON(SyncActivity.this, "Uploading");
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int cnt = 0;
            String rslt = "",_ids="";
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            c = SECApp.getDbHelper().getVotecast();
            if (c.moveToFirst()){
                do {
                    try {
                        param.clear();
                        param.add(new BasicNameValuePair("votter_id", c.getString(1)));
                        param.add(new BasicNameValuePair("district_id", c.getString(2)));
                        param.add(new BasicNameValuePair("npid", c.getString(3)));
                        param.add(new BasicNameValuePair("ward_no", c.getString(4)));
                        param.add(new BasicNameValuePair("booth_no", c.getString(5)));
                        param.add(new BasicNameValuePair("gender", c.getString(8)));
                        param.add(new BasicNameValuePair("image", c.getString(10)));
                        param.add(new BasicNameValuePair("latitude", c.getString(6)));
                        param.add(new BasicNameValuePair("longitude", c.getString(7)));
                        param.add(new BasicNameValuePair("cast_status", c.getString(12)));
                        param.add(new BasicNameValuePair("server_time", c.getString(11)));
                        // A null reply skips the row; only a JSON reply whose status equals OK,
                        // ignoring case, counts as accepted.
                        rslt = sh.makeServiceCall(SECApp.getSession().getURL(), ServiceHandler.POST, param);
                        if (rslt != null) {
                            JSONObject jsonObj = new JSONObject(rslt);
                            if (jsonObj.getString("status").equalsIgnoreCase("OK")){
                                cnt = cnt + 1;
                                // Marks the row in ELECTOR_DETAILS by its column 0 value, then
                                // publishProgress makes onProgressUpdate re-read the counters on
                                // the UI thread; for example, after three accepted rows the task
                                // has published 1, 2 and 3.
                                SECApp.getDbHelper().update("ELECTOR_DETAILS",c.getString(0));
                                publishProgress(cnt);
                            }
                        }
                    } catch (Exception e) {
                        cnt = 0;
                        // In a do-while, continue jumps to the moveToNext condition, so a failed
                        // row does not stop the remaining rows from being tried.
                        continue;
                    }
                } while (c.moveToNext());
            }else{
                // With no rows, one progress update still runs so the counters are re-read.
                publishProgress(cnt);
            }
            c.close();
            // Joins column 1 of every getAutoID row with commas, so rows holding 5 and 9 give
            // "5,9", and passes the list to FRSFileRMRec; an empty result passes an empty string.
            // Any failure here is ignored and does not change the returned count.
            try {
                c1=SECApp.getDbHelper().getAutoID();
                if (c1.moveToFirst()){
                    _ids=c1.getString(1);
                    while (c1.moveToNext()){
                        _ids=_ids+","+c1.getString(1);
                    }
                }
                c1.close();
                cws.FRSFileRMRec(_ids);
            }catch (Exception e){}
            return cnt;
        }
        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread after doInBackground. It re-enables the button and re-reads
            // the counters, so the final state is shown even when no row was accepted.
            SECApp.getInstance().progressOFF();
            sh = null;cws=null;
            _btnSubmit.setEnabled(true);
            getUpdatesToSend();
        }
        @Override
        protected void onProgressUpdate(final Integer... progress) {
            getUpdatesToSend();
        }
    }
    /**
     * Uploads the single summary row in one call and returns 1 for success or 0 otherwise.
     */
    private class SendVTRAsync extends AsyncTask<Integer, Integer, Integer> {
        callWebService cws=new callWebService();
        String rslt;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnFinalPoll.setEnabled(false);
            SECApp.getInstance().progressON(SyncActivity.this, "Uploading");
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int cnt = 0;
            try {
                Cursor c = SECApp.getDbHelper().getVTR();
                try {
                    if (c.moveToFirst()){
                        // Passes the first row's fifteen columns in order. If the cursor is empty,
                        // rslt stays null and the length check below throws, which the catch turns
                        // into a result of 0.
                        rslt=cws.FRSVTR(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6),
                                c.getString(7), c.getString(8), c.getString(9), c.getString(10),c.getString(11),c.getString(12),c.getString(13),c.getString(14));
                    }
                } finally {
                    c.close();
                }
                // Success needs a reply of exactly one character equal to 1: "1" gives 1, while
                // "10" or "0" gives 0. A single non-numeric character throws and also gives 0.
                if (rslt.length()==1){
                    if (Integer.parseInt(rslt)==1){
                        cnt=1;
                    }
                }
            }catch (Exception e){}
            return cnt;
        }

        @Override
        protected void onPostExecute(Integer result) {
            SECApp.getInstance().progressOFF();
            btnFinalPoll.setEnabled(true);
            cws=null;
            // Only on success is the label updated and the same time stored in the session flag
            // that onCreate reads.
            if (result==1){
                Toast.makeText(SyncActivity.this,"Uploaded Successfully !!",Toast.LENGTH_LONG).show();
                lblSent.setText("VTR Last updated on : "+ Constants.getTime());
                SECApp.getSession().setFlag(Constants.getTime());
            }else{
                Toast.makeText(SyncActivity.this,"Not Uploaded .Try again !!",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
