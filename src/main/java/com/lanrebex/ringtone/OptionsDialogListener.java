/*
 * Opens an Options dialog when a list row is clicked, listing the entries of
 * R.array.ringtone_options. The clicked row's position is captured in an OptionSelectListener, so
 * the later choice applies to that row.
 */
package com.lanrebex.ringtone;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class OptionsDialogListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    OptionsDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if(AdManager.debugLogging)
            Log.d("View","Dialog Item clicked");
        // Display the Options dialog on click
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle("Options").setItems(R.array.ringtone_options, new OptionSelectListener(this, position));
        // The dialog built by create is discarded; show builds and displays its own.
        builder.create();
        builder.show();
        if(AdManager.debugLogging)
            Log.d("View","Dialog Item clicked end");
    }
}
