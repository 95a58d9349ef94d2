/*
 * Reacts when a MediaPlayer finishes a ringtone: shows the play icon on the row that was playing,
 * flips that row's state in the current adapter if one is set, then ends playback through the
 * player.
 */
package com.lanrebex.ringtone;

import android.media.MediaPlayer;
import android.util.Log;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final RingtonePlayer player;

    CompletionListener(RingtonePlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.playIcon.setImageResource(R.drawable.play);
        if (RingtonePlayer.adapter != null) {
            // toggleItem flips rather than sets, so this relies on the row's flag still being true
            // when the track ends.
            RingtonePlayer.adapter.toggleItem(player.position);
            if (AdManager.debugLogging)
                Log.d("ring", "Adapter is Not Null in Ringtoneplayer");
        } else if (AdManager.debugLogging)
            Log.d("ring", "Adapter is Null in Ringtoneplayer");
        player.stopPlayback();
    }
}
