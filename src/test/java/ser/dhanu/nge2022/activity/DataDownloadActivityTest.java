/*
 * Tests the download screen against ElectionServer with user u185 logged in: the pickers filled
 * from the session, the roll download with its network and duplicate checks, and the fetch of
 * votes already sent. open starts the server before logIn, so the session's URLs lead to it.
 */
package ser.dhanu.nge2022.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.LinkedHashSet;

import ser.dhanu.nge2022.AppTestBase;
import ser.dhanu.nge2022.R;
import ser.dhanu.nge2022.SECApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataDownloadActivityTest extends AppTestBase {

    private DataDownloadActivity open() throws Exception {
        startServer();
        logIn();
        return Robolectric.buildActivity(DataDownloadActivity.class).setup().get();
    }

    @Test
    public void pickersShowSessionDistrictAndNpAndLoadTheWards() throws Exception {
        DataDownloadActivity activity = open();
        final Spinner wards = (Spinner) activity.findViewById(R.id.spnWardNo);
        // Waiting for the ward adapter means the pickers have been filled before any count is
        // checked.
        await(() -> wards.getAdapter() != null);
        Spinner districts = (Spinner) activity.findViewById(R.id.spnDist);
        Spinner nps = (Spinner) activity.findViewById(R.id.spnNP);
        // The district and NP spinners each hold only the session's own entry, shown by its name.
        assertEquals(1, districts.getCount());
        assertEquals("पटना", districts.getItemAtPosition(0));
        assertEquals(1, nps.getCount());
        assertEquals("दानापुर निजामत", nps.getItemAtPosition(0));
        // Three wards are listed in order, so the third item reads "3".
        assertEquals(3, wards.getCount());
        assertEquals("3", wards.getItemAtPosition(2).toString());
    }

    @Test
    public void downloadStoresTheRollOnceAndNeedsNetwork() throws Exception {
        DataDownloadActivity activity = open();
        // Storage is reported mounted, so the first click can fail only on the network check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // A null active network makes isInternetAvailable return false.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnSearch).performClick();
        await(toast("Sorry! You are unable to connect Internet."));

        // Restoring the original network info lets the second click get through.
        shadowOf(cm).setActiveNetworkInfo(connected);
        activity.findViewById(R.id.btnSearch).performClick();
        await(toast("File Downloaded !!"));
        // The five stored electors appear in tvTotal, and the server has registered a device for
        // u185.
        assertEquals(5, SECApp.getDbHelper().getTotal());
        assertEquals("Total Downloaded Data : 5", ((TextView) activity.findViewById(R.id.tvTotal)).getText().toString());
        assertTrue(server.devices.containsKey("u185"));

        // A third click with the roll already present stores nothing new: the total stays 5.
        activity.findViewById(R.id.btnSearch).performClick();
        await(toast("Data Already Exists"));
        assertEquals(5, SECApp.getDbHelper().getTotal());
    }

    @Test
    public void previousDataMarksTheSentElectorsUploaded() throws Exception {
        DataDownloadActivity activity = open();
        // With no electors stored, the screen asks for a download first.
        activity.findViewById(R.id.btnPrevdata).performClick();
        await(toast("Please Download Data !!"));

        SECApp.getDbHelper().insertElector("1850101001", "185", "1", "1", "1", "Ram Kumar", "Shyam", "F", "BRX1", "M", "18", null);
        SECApp.getDbHelper().insertElector("1850101002", "185", "1", "1", "2", "Sita Devi", "Mohan", "H", "BRX2", "F", "20", null);
        // The server reports 1850101002 and 999 as sent; 999 matches no stored elector.
        server.sentIds.put("u185", new LinkedHashSet<String>(Arrays.asList("1850101002", "999")));
        activity.findViewById(R.id.btnPrevdata).performClick();
        await(toast("Downloaded Successfully !!"));
        // getAutoID must give exactly one row, whose column 1 holds the reported elector id, so
        // 999 added nothing.
        Cursor sent = SECApp.getDbHelper().getAutoID();
        assertTrue(sent.moveToFirst());
        assertEquals("1850101002", sent.getString(1));
        assertFalse(sent.moveToNext());
        sent.close();
    }
}
