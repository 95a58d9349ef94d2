/*
 * Handles a choice in the Options dialog for one list row, passing the chosen option index and
 * that row's position to MainActivity.requestRingtoneAction.
 */
package com.lanrebex.ringtone;

import android.content.DialogInterface;
import android.util.Log;

class OptionSelectListener implements DialogInterface.OnClickListener {
    final OptionsDialogListener optionsListener;
    final int position;

    OptionSelectListener(OptionsDialogListener optionsListener, int position) {
        this.optionsListener = optionsListener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(AdManager.debugLogging)
            Log.d("View","Dialog Item selected");

        // Option index 5 leads to no action; every other index is forwarded.
        if (which != 5) optionsListener.activity.requestRingtoneAction(which, position);
    }
}
