/*
 * Schedules itself as a periodic job that needs some network and, each time it runs, hands the
 * work to MyWebService and finishes at once.
 */
package ser.dhanu.nge2022.utility;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import ser.dhanu.nge2022.webservice.MyWebService;

/**
 * Repeating job that starts MyWebService, which sends the VTR and the votes not yet sent.
 */
public class TrackingService extends JobService {
    private static final int JOB_ID = 1;
    /**
     * Fifteen minutes in milliseconds: 15 * 60 * 1000 = 900000.
     */
    private static final long INTERVAL = 15 * 60 * 1000;

    public static void scheduleRepeat(Context context) {
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, TrackingService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(INTERVAL)
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(this, MyWebService.class));
        // false tells the scheduler the job is already done; the upload carries on in the started
        // service.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks the scheduler to reschedule the job when it is stopped early.
        return true;
    }
}
