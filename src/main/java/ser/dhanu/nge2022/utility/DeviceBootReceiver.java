/*
 * Reschedules the repeating tracking work through TrackingService.scheduleRepeat whenever a
 * broadcast reaches this receiver. The intent's action is never checked.
 */
package ser.dhanu.nge2022.utility;

import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ser.dhanu.nge2022.MainActivity;

public class DeviceBootReceiver extends BroadcastReceiver {
    private static final String TAG = MainActivity.class.getSimpleName();
    JobScheduler mJobScheduler;

    @Override
    public void onReceive(Context context, Intent intent) {
        TrackingService.scheduleRepeat(context);
    }
}
