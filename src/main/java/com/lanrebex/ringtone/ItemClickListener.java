/*
 * Handles taps on a row's play/stop icon. The icon's tag gives the row index, and the shared
 * playingStates flag for that row decides whether to start its ringtone through the adapter's
 * player or to release the player. After either branch the adapter's selected row moves to the
 * tapped one. Any exception releases the player and is logged only when debug logging is on.
 */
package com.lanrebex.ringtone;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

class ItemClickListener implements View.OnClickListener {
    final RingtoneAdapter adapter;

    ItemClickListener(RingtoneAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            ImageView ivbutton=(ImageView)v;
            // The tag is the row index stored by RingtoneAdapter.getView, unboxed to an int.
            int position = (int)ivbutton.getTag();

            if(RingtoneAdapter.playingStates[position] == false)
            {
                int ringid = adapter.ringtoneIds[position];
                ivbutton.setImageResource(R.drawable.stop);
                adapter.toggleItem(position);
                if(AdManager.debugLogging)
                    Log.d("ring","Item Updated1: "+position);
                adapter.player.play(adapter.context, ringid, position, ivbutton);
            }
            else {
                ivbutton.setImageResource(R.drawable.play);
                adapter.toggleItem(position);

                if(AdManager.debugLogging)
                    Log.d("ring","Item Updated2: "+position);
                adapter.player.release();
            }

            // Clears the old row's flag directly, without redrawing, so starting row 3 while row 1
            // plays marks row 1 stopped; play has already released the old MediaPlayer.
            if(adapter.selectedPosition != position)
            {
                RingtoneAdapter.playingStates[adapter.selectedPosition] = false;
                adapter.selectedPosition = position;
            }
        }
        catch(Exception ex)
        {

            if(adapter.player != null)
                adapter.player.release();
            if(AdManager.debugLogging)
                Log.d("ring","Onclick of Listview Error: "+ex.toString());
        }
    }
}
