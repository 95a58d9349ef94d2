/*
 * Restarts the app: schedules MainActivity to launch again about one second later through
 * AlarmManager, then finishes the activity and ends the process.
 */
package com.lanrebex.ringtone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class RestartAction implements Restartable {
    final MainActivity activity;

    RestartAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void restart() {
        Intent startIntent = new Intent(activity.context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity.context,
                0, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) activity.context.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device; the pending intent must outlive
        // this process for the relaunch to happen.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        // The activity is finished before System.exit so it is closed before the process ends.
        activity.finish();
        System.exit(2);
        if(AdManager.debugLogging)
            Log.d("ring", "Permission Asked");
    }
}
