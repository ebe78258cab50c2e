/*
 * Checks the main screen under Robolectric: the login gate and job scheduling, the download and
 * sync buttons, the elector and vote lists with search, and SECApp's progress dialog. launch
 * starts MainActivity through the package's launch intent, so each test also confirms it is the
 * launcher. Tests that need a logged-in user call logIn before launch, since MainActivity reads
 * the session in onCreate.
 */
package ser.dhanu.nge2022;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ser.dhanu.nge2022.activity.DataDownloadActivity;
import ser.dhanu.nge2022.activity.LoginActivity;
import ser.dhanu.nge2022.activity.SyncActivity;
import ser.dhanu.nge2022.database.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppTest extends AppTestBase {

    private MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher is not MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() drives create, start and resume, so for a logged-in user showList has already
        // run when this returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void startSendsLoggedOutUserToLoginAndSchedulesUploadWhenLoggedIn() {
        // A helper must exist before any activity starts; tearDown clears it between tests, so
        // this checks the reset.
        assertNotNull(SECApp.getDbHelper());
        MainActivity main = launch();
        // A fresh session is logged out, so onCreate finishes at once and starts LoginActivity.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn();
        main = launch();
        assertFalse(main.isFinishing());
        JobScheduler scheduler = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The logged-out launch scheduled nothing, so exactly one periodic job means the logged-in
        // launch scheduled it.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        assertTrue(scheduler.getAllPendingJobs().get(0).isPeriodic());
    }

    @Test
    public void mainScreenOpensDownloadAndSyncScreens() {
        logIn();
        MainActivity main = launch();
        // getNextStartedActivity takes the intent off the queue, so the second check sees only the
        // sync screen's intent.
        main.findViewById(R.id.btnDownload).performClick();
        assertEquals(DataDownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnSync).performClick();
        assertEquals(SyncActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The tall screen qualifier lets the RecyclerView lay out every row, so
     * findViewHolderForAdapterPosition finds them.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void listsShowTickAndFilterElectors() throws Exception {
        logIn();
        DatabaseHelper db = SECApp.getDbHelper();
        db.insertElector("11", "185", "1", "1", "1", "Ram Kumar", "Shyam", "F", "BRX11", "M", "30", null);
        db.insertElector("12", "185", "1", "1", "2", "Sita Devi", "Mohan", "H", "BRX12", "F", "40", null);
        // Only elector 12 gets a vote record, so in the full list just the second row should show
        // img_user2.
        db.insertVotecast("12", "185", "1", "1", "2", "F", "", "", "", "2", "0");
        MainActivity main = launch();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rvElectors);
        // The filter publishes its results through the main looper, so the count is polled with
        // await instead of read at once.
        await(() -> list.getAdapter().getItemCount() == 2);
        // In the full list the unvoted elector's row hides img_user2 and the voted elector's row
        // shows it.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_user2).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_user2).getVisibility());

        ((EditText) main.findViewById(R.id.etSearch)).setText("ram");
        // Search ignores case here: "ram" keeps Ram Kumar and drops Sita Devi, leaving one row.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Ram Kumar", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText());

        ((EditText) main.findViewById(R.id.etSearch)).setText("");
        // The search is cleared first, so the voted list comes unfiltered; the radio change
        // rebuilds the adapter through showList.
        main.findViewById(R.id.rbVoted).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Sita Devi", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText());
        // Recorded but not sent: AdapterListReport1 shows no tick.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_user2).getVisibility());
    }

    @Test
    public void progressDialogShowsChangesAndCloses() {
        logIn();
        MainActivity main = launch();
        // progressON, progressSET and progressOFF share one dialog: SET changes the same TextView
        // the dialog already shows, and OFF dismisses it.
        SECApp.getInstance().progressON(main, "Loading");
        AppCompatDialog dialog = (AppCompatDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(R.id.tv_progress_message);
        assertEquals("Loading", message.getText().toString());
        SECApp.getInstance().progressSET("Uploading");
        assertEquals("Uploading", message.getText().toString());
        SECApp.getInstance().progressOFF();
        assertFalse(dialog.isShowing());
    }
}
