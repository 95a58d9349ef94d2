package com.lanrebex.ringtone;

import android.content.DialogInterface;
import android.util.Log;

class OptionSelectListener implements DialogInterface.OnClickListener {
    final OptionsDialogListener outer;
    final int position;

    OptionSelectListener(OptionsDialogListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(AdManager.debugLogging)
            Log.d("View","Dialog Item selected");

        // Item 5 of ringtone_options does nothing; any other item index goes to the activity with
        // the row.
        if (which != 5) outer.activity.requestRingtoneAction(which, position);
    }
}
