/*
 * Tests DatabaseHelper through the instance SECApp gives after logIn(). The areas covered are
 * login and lookup tables, EVM entries and statuses, finding electors by serial or EPIC and
 * recording their votes, the VTR tally per booth, and counts that follow the upload marker. The
 * helpers count and row read a cursor and always close it, so no test leaves one open. elector()
 * stores booth electors whose EPIC is "BRX" plus their autoID, with an optional vote linked by the
 * returned _id.
 */
package ser.dhanu.nge2022.database;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import ser.dhanu.nge2022.AppTestBase;
import ser.dhanu.nge2022.SECApp;
import ser.dhanu.nge2022.model.Elector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatabaseHelperTest extends AppTestBase {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        logIn();
        db = SECApp.getDbHelper();
    }

    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    private static String[] row(Cursor c) {
        // Fails here, not with a cursor index error, when a query expected to match returns
        // nothing.
        assertTrue(c.moveToFirst());
        String[] row = new String[c.getColumnCount()];
        for (int i = 0; i < row.length; i++) {
            row[i] = c.getString(i);
        }
        c.close();
        return row;
    }

    /** Stores one elector of booth 1 and records its vote when voted; returns its _id. */
    private String elector(String autoID, String booth, String gender, int age, boolean voted) {
        // autoID fills both the first and the fifth value, and the EPIC is "BRX" + autoID. A
        // mode-0 lookup by "7" and a mode-1 lookup by "brx7" therefore both find elector 7.
        long id = db.insertElector(autoID, "185", "1", booth, autoID, "Name " + autoID, "R", "F",
                "BRX" + autoID, gender, String.valueOf(age), null);
        if (voted) {
            // The vote carries photo "p" + autoID and links to the elector by its _id; the last
            // value "0" leaves it unsent.
            db.insertVotecast(autoID, "185", "1", booth, autoID, gender, "p" + autoID, "", "", String.valueOf(id), "0");
        }
        return String.valueOf(id);
    }

    @Test
    public void loginAndEvmTablesWork() {
        db.insertLogin("28", "Patna", "185", "NP", "7", "Team", "1", "Booth 1", "1A", "Aux", "5", "Panchayat", "3", "Ward 3");
        assertTrue(db.validateUser());
        assertEquals(1, count(db.getState()));
        assertEquals("Patna", row(db.getDistrict())[1]);
        assertEquals("Team", row(db.getTeam())[1]);
        assertEquals("Ward 3", row(db.getWard())[1]);
        assertEquals("Booth 1", row(db.getBooth("3"))[1]);
        assertEquals("Aux", row(db.getAuxBooth("3", "1"))[1]);

        long entry = db.insertEVMEntry("28", "185", "5", "3", "7", "1", "1A", "25.6", "85.1",
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "dev");
        assertTrue(entry > 0);
        assertTrue(db.IFEXIST_EVM("28", "185", "5", "3", "1", "1A"));
        assertFalse(db.IFEXIST_EVM("28", "185", "5", "3", "1", "2A"));
        // Column 22 of an EVM entry holds the logged-in user ID, "u185", as the poll-end test also
        // sees.
        assertEquals("u185", row(db.getEVMEntry())[22]);
        assertEquals("1", row(db.getEVMEntryForUpdates("28", "185", "5", "3", "1", "1A"))[1]);
        // A different booth key ("2A" instead of "1A") finds no entry for update.
        assertEquals(0, count(db.getEVMEntryForUpdates("28", "185", "5", "3", "1", "2A")));

        db.insertEVMStatus("28", "185", "5", "3", "7", "1", "1A", "25.6", "85.1", "Received", "ok", "dev");
        assertTrue(db.IFEXIST_EVM_STATUS("28", "185", "5", "3", "1", "1A", "Received"));
        String[] status = row(db.getEVMReceivedStatus());
        assertEquals("Received", status[10]);
        // update(id, column, value) rewrites one column of the status row found by its _id; column
        // 11 then reads back the new text.
        db.update(status[0], "evm_status", "seal broken");
        assertEquals("seal broken", row(db.getEVMReceivedStatus())[11]);
        // With one EVM entry and one status stored, both values read 1.
        String[] pending = row(db.getNoOfPendingUpload());
        assertEquals("1", pending[0]);
        assertEquals("1", pending[1]);

        // Deleting by the entry's _id makes the existence check fail again.
        db.delete(String.valueOf(entry));
        assertFalse(db.IFEXIST_EVM("28", "185", "5", "3", "1", "1A"));
    }

    @Test
    public void voteIsFoundBySerialOrEpicRecordedThenFoundAsVotedUntilReset() {
        String id = elector("7", "1", "M", 30, false);
        elector("8", "1", "F", 30, true);
        // Mode 0 matches the serial text and mode 1 matches the EPIC regardless of case. Elector
        // 8, who already voted, is found by neither, and elector 7 is not yet among the voted.
        assertEquals(id, row(db.getElectorByEpic("7", 0))[0]);
        assertEquals(id, row(db.getElectorByEpic("brx7", 1))[0]);
        assertEquals(0, count(db.getElectorByEpic("8", 0)));
        assertEquals(0, count(db.getElectorByEpic("BRX8", 1)));
        assertEquals(0, count(db.getAlreadyVoted("7", 0)));

        // The first call links the vote to elector 7's _id and gives 1. The second reuses autoID 7
        // with an _id no elector has and gives 0.
        assertEquals(1, db.insertVotecast("7", "185", "1", "1", "7", "M", "photo", "25.6", "85.1", id, "0"));
        assertEquals(0, db.insertVotecast("7", "185", "1", "1", "7", "M", "photo", "", "", "999", "0"));
        // Once voted, elector 7 leaves getElectorByEpic and appears in getAlreadyVoted by either
        // mode; column 13 there is the vote's photo.
        assertEquals(0, count(db.getElectorByEpic("BRX7", 1)));
        String[] voted = row(db.getAlreadyVoted("brx7", 1));
        assertEquals(id, voted[0]);
        assertEquals("photo", voted[13]);
        assertEquals(id, row(db.getAlreadyVoted("7", 0))[0]);

        // After reset, elector 7 is findable again, and elector 8, voted through elector(), is no
        // longer listed as voted.
        db.reset();
        assertEquals(id, row(db.getElectorByEpic("BRX7", 1))[0]);
        assertEquals(0, count(db.getAlreadyVoted("BRX8", 1)));
    }

    @Test
    public void vtrCountsVotedElectorsByGenderAndAgeBandPerBooth() {
        // Ages sit on band edges, giving A_18 1 (18), A_21 2 (19, 21), A_30 2 (22, 30) and so on
        // up to A_99 1 (81). Each band therefore includes its upper bound. Genders cycle by i % 4,
        // so M and F get 4, O 3, and the 3 "X" count only toward Total 14.
        int[] ages = {18, 19, 21, 22, 30, 31, 40, 41, 50, 51, 60, 61, 80, 81};
        String[] genders = {"M", "F", "O", "X"};
        for (int i = 0; i < ages.length; i++) {
            elector(String.valueOf(100 + i), "1", genders[i % 4], ages[i], true);
        }
        // An unvoted elector is left out of the tally. A voted elector in booth 2 adds the second
        // row.
        elector("200", "1", "M", 18, false);
        elector("201", "2", "F", 40, true);
        Cursor c = db.getVTR();
        assertEquals(2, c.getCount());
        c.close();
        // The first row is booth 1, with "185" in column 0 and the booth in column 2.
        String[] booth1 = row(db.getVTR());
        assertEquals("185", booth1[0]);
        assertEquals("1", booth1[2]);
        // Male, Female, Other, Total, then A_18, A_21, A_30, A_40, A_50, A_60, A_80, A_99
        String[] expected = {"4", "4", "3", "14", "1", "2", "2", "2", "2", "2", "2", "1"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("column " + (i + 3), expected[i], booth1[i + 3]);
        }
    }

    @Test
    public void countsAndListsFollowTheUploadedMarker() {
        elector("1", "1", "M", 30, false);
        String sent = elector("2", "1", "F", 30, true);
        elector("3", "1", "F", 30, true);
        // Marks elector 2 as uploaded.
        db.update("ELECTOR_DETAILS", sent);
        // 2 votes in all, 1 uploaded and 1 still to send; the VRS count also gives 1.
        String[] counts = row(db.getUpdatesToBeSent());
        assertEquals("2", counts[0]);
        assertEquals("1", counts[1]);
        assertEquals("1", counts[2]);
        assertEquals(1, db.getVRSDataCount());

        List<Elector> all = db.getListofData(0);
        assertEquals(3, all.size());
        // The unvoted elector comes first with no vote marker.
        assertNull(all.get(0).IsVoteCast);
        List<Elector> voted = db.getListofData(1);
        assertEquals(2, voted.size());
        // In the voted list the marker is the upload flag: "1" for the uploaded elector 2 and "0"
        // for elector 3, whose PHOTO1 is the vote's photo.
        assertEquals("1", voted.get(0).IsVoteCast);
        assertEquals("0", voted.get(1).IsVoteCast);
        assertEquals("p3", voted.get(1).PHOTO1);
    }
}
