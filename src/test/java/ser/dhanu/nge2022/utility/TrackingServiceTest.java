package ser.dhanu.nge2022.utility;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ser.dhanu.nge2022.AppTestBase;
import ser.dhanu.nge2022.SECApp;
import ser.dhanu.nge2022.webservice.MyWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrackingServiceTest extends AppTestBase {

    @Test
    public void jobStartsMyWebServiceWhichSendsVtrAndUnsentVotes() throws Exception {
        startServer();
        logIn();
        // One elector aged 18 with an unsent vote (last value "0"). Exactly one vote and a VTR
        // Total of "1" are expected.
        SECApp.getDbHelper().insertElector("1850101001", "185", "1", "1", "1", "Ram Kumar", "Shyam", "F", "BRX1", "M", "18", null);
        SECApp.getDbHelper().insertVotecast("1850101001", "185", "1", "1", "1", "M", "", "", "", "1", "0");
        TrackingService job = Robolectric.buildService(TrackingService.class).create().get();
        // false means the job finishes once it has started the service. A null JobParameters is
        // accepted.
        assertFalse(job.onStartJob(null));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyWebService.class.getName(), started.getComponent().getClassName());

        // Robolectric only records the started intent, so the service is built and started by hand
        // from it.
        Robolectric.buildService(MyWebService.class, started).create().startCommand(0, 1);
        await(() -> server.votes.size() == 1 && server.vtrs.size() == 1);
        // Upload is done when getUpdatesToBeSent reads 1 sent (column 1) and 0 pending (column 2).
        await(() -> {
            Cursor c = SECApp.getDbHelper().getUpdatesToBeSent();
            c.moveToFirst();
            boolean sent = c.getInt(1) == 1 && c.getInt(2) == 0;
            c.close();
            return sent;
        });
        assertEquals("1", server.vtrs.get(0).get("Total"));
    }

    @Test
    public void bootCompletedSchedulesTheRepeatingJob() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver runs on the main looper, so it is idled before the scheduler is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(TrackingService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
    }
}
