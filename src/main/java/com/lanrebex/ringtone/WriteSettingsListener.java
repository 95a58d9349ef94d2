/*
 * Dialog button listener that opens the system screen where the user can let this app modify
 * system settings, addressed to this app through a package URI.
 */
package com.lanrebex.ringtone;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

class WriteSettingsListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    WriteSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.context.getPackageName()));
        // The new-task flag lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        if(AdManager.debugLogging)
            Log.d("ring", "Permission Asked");
    }
}
