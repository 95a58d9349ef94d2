/*
 * Launches the app the way the tests do and prints each list row as its 1-based number and song
 * name.
 */
package com.lanrebex.ringtone;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, outside the test suite: mvn -q test -Dtest=AppStart launches the app in Robolectric
 * and prints the rows that its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        Activity activity = AppHost.launch().get();
        ListView list = activity.findViewById(R.id.listRingtone);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so rows that are off screen
            // are printed too.
            TextView name = rows.getView(i, null, list).findViewById(R.id.textViewSong);
            System.out.println((i + 1) + ". " + name.getText());
        }
    }
}
