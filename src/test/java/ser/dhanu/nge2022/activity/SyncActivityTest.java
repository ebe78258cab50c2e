/*
 * Tests the sync screen's counts, the vote upload, the VTR send and the database export for booth
 * 185/1/1. storeVotes seeds three electors, two with a recorded vote: a male aged 18 and a female
 * aged 25, which yields the counts checked below. Tests that reach the network start
 * ElectionServer before logIn so the session's URLs point to it; the counts and export tests stay
 * local.
 */
package ser.dhanu.nge2022.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Map;

import ser.dhanu.nge2022.AppTestBase;
import ser.dhanu.nge2022.R;
import ser.dhanu.nge2022.SECApp;
import ser.dhanu.nge2022.database.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SyncActivityTest extends AppTestBase {

    /** Three electors of booth 185/1/1; the first two have a recorded vote. */
    private void storeVotes() {
        DatabaseHelper db = SECApp.getDbHelper();
        db.insertElector("1850101001", "185", "1", "1", "1", "Ram Kumar", "Shyam", "F", "BRX1", "M", "18", null);
        db.insertElector("1850101002", "185", "1", "1", "2", "Sita Devi", "Mohan", "H", "BRX2", "F", "25", null);
        db.insertElector("1850101003", "185", "1", "1", "3", "Kiran", "Ravi", "F", "BRX3", "O", "70", null);
        db.insertVotecast("1850101001", "185", "1", "1", "1", "M", "cGhvdG8=", "25.6", "85.1", "1", "0");
        db.insertVotecast("1850101002", "185", "1", "1", "2", "F", "cGhvdG8=", "25.6", "85.1", "2", "0");
    }

    private static String text(SyncActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void countsShowVotedUploadedPendingAndVtr() {
        logIn();
        storeVotes();
        // After this update call the screen shows 1 uploaded and 1 pending of the 2 votes.
        SECApp.getDbHelper().update("ELECTOR_DETAILS", "1");
        // The stored flag text is shown unchanged after the label.
        SECApp.getSession().setFlag("01-12-2026 10:00:00 AM");
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // Counts follow the votes, not the electors: 2 voted, 1 male, 1 female, 0 other, and Total
        // is 2 though 3 electors are stored.
        assertEquals("2", text(activity, R.id.txtVoted));
        assertEquals("1", text(activity, R.id.txtUploaded));
        assertEquals("1", text(activity, R.id.txtPending));
        assertEquals("1", text(activity, R.id.txtMale));
        assertEquals("1", text(activity, R.id.txtFemale));
        assertEquals("0", text(activity, R.id.txtOther));
        assertEquals("2", text(activity, R.id.txtTotal));
        assertEquals("VTR Last updated on : 01-12-2026 10:00:00 AM", text(activity, R.id.lblSent));
    }

    @Test
    public void uploadSendsEachVoteAndMarksOnlyThoseTheServerTook() throws Exception {
        startServer();
        logIn();
        storeVotes();
        // No EPIC id to send: the server's status is not OK, so the vote stays pending.
        SECApp.getDbHelper().insertElector("", "185", "1", "1", "4", "No Id", "None", "F", "BRX4", "M", "50", null);
        // Its vote is stored as well, so three votes are pending before the upload.
        SECApp.getDbHelper().insertVotecast("", "185", "1", "1", "4", "M", "", "", "", "4", "0");
        final SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        assertEquals("3", text(activity, R.id.txtPending));
        // Waiting for btnSave to be enabled again and for the server to list u185's sent ids marks
        // the end of the upload.
        activity.findViewById(R.id.btnSave).performClick();
        await(() -> activity.findViewById(R.id.btnSave).isEnabled() && server.sentIds.containsKey("u185"));
        assertEquals("2", text(activity, R.id.txtUploaded));
        assertEquals("1", text(activity, R.id.txtPending));
        // server.votes holds two entries, for the two votes with an EPIC id, and the first is
        // elector 1850101001.
        assertEquals(2, server.votes.size());
        Map<String, String> vote = server.votes.get(0);
        assertEquals("1850101001", vote.get("votter_id"));
        // district_id 28 is the session's district set by logIn.
        assertEquals("28", vote.get("district_id"));
        assertEquals("cGhvdG8=", vote.get("image"));
        assertEquals("25.6", vote.get("latitude"));
        // server_time is filled when the vote is sent, so only its presence is checked.
        assertFalse(vote.get("server_time").isEmpty());
        assertTrue(server.sentIds.get("u185").containsAll(java.util.Arrays.asList("1850101001", "1850101002")));
    }

    @Test
    public void vtrIsSentAndItsTimeStored() throws Exception {
        startServer();
        logIn();
        storeVotes();
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        // btnFinalPoll sends the VTR; the success toast marks its end.
        activity.findViewById(R.id.btnFinalPoll).performClick();
        await(toast("Uploaded Successfully !!"));
        assertEquals(1, server.vtrs.size());
        Map<String, String> vtr = server.vtrs.get(0);
        // The VTR carries the session's NP, ward and booth and counts from the votes: 1 male of 2,
        // and the voters aged 18 and 25 give 1 in A_18 and 1 in A_30.
        assertEquals("185", vtr.get("NPID"));
        assertEquals("1", vtr.get("WARD_NO"));
        assertEquals("1", vtr.get("BoothNo"));
        assertEquals("1", vtr.get("Male"));
        assertEquals("2", vtr.get("Total"));
        assertEquals("1", vtr.get("A_18"));
        assertEquals("1", vtr.get("A_30"));
        // The send stores a new flag time, and the label then shows that exact text.
        String stored = SECApp.getSession().getFlag();
        assertFalse(stored.isEmpty());
        assertEquals("VTR Last updated on : " + stored, text(activity, R.id.lblSent));
    }

    @Test
    public void exportCopiesTheDatabaseToTheAppsOwnFolder() {
        logIn();
        storeVotes();
        // Export needs storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        activity.findViewById(R.id.btnExport).performClick();
        // The copy must not land in the storage root; it goes to getExternalFilesDir instead.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ELECTOR.db").exists());
        File copy = new File(activity.getExternalFilesDir(null), "ELECTOR.db");
        assertTrue(copy.exists());
        SQLiteDatabase exported = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        android.database.Cursor c = exported.rawQuery("select count(*) from ELECTOR_DETAILS", null);
        assertTrue(c.moveToFirst());
        // The copy holds all three electors, not only the two who voted, so the whole table was
        // copied.
        assertEquals(3, c.getInt(0));
        c.close();
        exported.close();
    }
}
