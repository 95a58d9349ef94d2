/*
 * Static helpers: a delayed restart through a Handler, the raw ringtone resource ids, and the name
 * and file name arrays read from resources.
 */
package com.lanrebex.ringtone;

import android.content.Context;
import android.os.Handler;

public class RingtoneUtils {
    public static void scheduleRestart(int secs, Restartable action) {
        // Handler() binds to the calling thread's Looper, so this needs a thread that has one,
        // such as the main thread; secs times 1000 gives milliseconds, e.g. 3 becomes 3000.
        new Handler().postDelayed(new RestartRunnable(action), secs * 1000);
    }

    public static int[] getRingtoneIds() {
        // Returns a new array of 22 ids on each call; RingtoneAdapter pairs each id with the name
        // at the same index.
        return new int[]{R.raw.ringtone1, R.raw.ringtone2, R.raw.ringtone3, R.raw.ringtone4, R.raw.ringtone5,
                R.raw.ringtone6, R.raw.ringtone7, R.raw.ringtone8, R.raw.ringtone9, R.raw.ringtone10, R.raw.ringtone11,
                R.raw.ringtone12, R.raw.ringtone13, R.raw.ringtone14, R.raw.ringtone15, R.raw.ringtone16,
                R.raw.ringtone17, R.raw.ringtone18, R.raw.ringtone19, R.raw.ringtone20, R.raw.ringtone21,
                R.raw.ringtone22};
    }

    public static String[] getRingtoneNames(Context c) {
        return c.getResources().getStringArray(R.array.ringtone_names);

    }

    public static String[] getFileNames(Context c) {
        return c.getResources().getStringArray(R.array.file_names);

    }
}
