/*
 * Dialog click listener whose onClick does nothing; the MainActivity it holds is never read.
 */
package com.lanrebex.ringtone;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
