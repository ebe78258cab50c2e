/*
 * Runs as an IntentService, so queued intents are handled one at a time on a worker thread. It
 * first sends a voter turnout summary, read from the first row of the local VTR query, through
 * callWebService.FRSVTR. It then posts each row of the vote-cast query to the session URL with
 * ServiceHandler and marks each row the server accepts. The two phases are independent: if the
 * summary fails, the failure is logged and the vote-cast uploads still run.
 */
package ser.dhanu.nge2022.webservice;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import ser.dhanu.nge2022.SECApp;

public class MyWebService extends IntentService {

    private static final String LOG_TAG = "MyWebService";

    public static final String RESPONSE_MESSAGE = "myResponseMessage";

    public static final String LNG = "lng";
    public static final String LAT = "lat";
    public static final String IMEI = "imei";
    public static final String DATE = "date";
    public static final String TIME = "time";

    public MyWebService() {
        super("MyWebService");
    }

    URL url = null;
    String responseMessage = "";
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;
    HttpURLConnection conn;
    HashMap<String, String> postDataParams;

    @Override
    protected void onHandleIntent(Intent workIntent) {
        String rslt = "";
        callWebService cws = new callWebService();
        try {
            // Send the voter turnout summary of the first stored row
            Cursor c = SECApp.getDbHelper().getVTR();
            try {
            // Only the first row is sent. The query's columns must keep this order: NP ID, ward
            // and booth, then the male, female and other counts, the total and eight age-band
            // counts.
            if (c.moveToFirst()) {
        String npid = c.getString(0);
        String wardNo = c.getString(1);
        String boothNo = c.getString(2);
        String male = c.getString(3);
        String female = c.getString(4);
        String other = c.getString(5);
        String total = c.getString(6);
        String age18 = c.getString(7);
        String age21 = c.getString(8);
        String age30 = c.getString(9);
        String age40 = c.getString(10);
        String age50 = c.getString(11);
        String age60 = c.getString(12);
        String age80 = c.getString(13);
        String age99 = c.getString(14);
        rslt=cws.FRSVTR(npid, wardNo, boothNo, male, female, other, total, age18, age21, age30, age40, age50, age60, age80, age99);
            }
            } finally {
        // The finally closes the cursor even when reading a column or the call throws.
        c.close();
            }
            // FRSVTR returns either the server reply or the exception text as a string, so a
            // failed send shows up only in this log and never reaches the catch.
            Log.d("Vtr", rslt);
        } catch (Exception er) {
            Log.e(LOG_TAG, "VTR not sent", er);
        }

        int i = 0;
        String rslt1 = "";

      ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> param = new ArrayList<>();
        Cursor c = SECApp.getDbHelper().getVotecast();
        if (c.moveToFirst()) {
            do {
            // Each row is posted on its own, and this per-row try keeps one failing row from
            // stopping the rest.
            try {
                // The same list is reused for every row, so it is cleared before that row's eleven
                // parameters are added.
                param.clear();
                // Column 0 is the row key used for marking, and the other columns map to the
                // parameters below, so the query's column order must not change.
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
                rslt1=sh.makeServiceCall(SECApp.getSession().getURL(), ServiceHandler.POST, param);
                Log.d("DPS", rslt1);
                // A null reply leaves the row unmarked. A non-JSON body or a missing status key
                // also leaves it unmarked, because both throw and land in the catch.
                if(rslt1!=null) {
                    JSONObject jObj = new JSONObject(rslt1);
                    String status = jObj.getString("status");
                    // Only an OK status, in any letter case, marks the row.
                    if (status.equalsIgnoreCase("OK")) {
                        i++;
                        // Mark the record as uploaded
                        SECApp.getDbHelper().update("ELECTOR_DETAILS", c.getString(0));
                    }
                }
            } catch (Exception er) {
                // i counts the rows accepted in this pass and drops back to zero when any row
                // throws.
                i = 0;
            }
            }while (c.moveToNext());
        }
        c.close();



    }
}
