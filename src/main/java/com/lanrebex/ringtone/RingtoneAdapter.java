/*
 * Backs the ringtone list: each row shows a name and a play or stop icon chosen from the static
 * playingStates array, which ItemClickListener and CompletionListener flip through toggleItem.
 * Construction resets every flag to false and registers this adapter in RingtonePlayer.adapter.
 * The player, ids and selectedPosition fields are read and changed directly by the click listener.
 */
package com.lanrebex.ringtone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

public class RingtoneAdapter extends ArrayAdapter {
    final Context context;
    int [] ringtoneIds;
    /**
     * Static, so it is shared by all instances and replaced by each new adapter; indexed by row
     * position.
     */
    static boolean[] playingStates;
    /**
     * Starts at 0, so the first tap on any other row clears row 0's flag.
     */
    int selectedPosition;
    RingtonePlayer player;
    private final String[] names;

    public RingtoneAdapter(Context context, String[] names, int[] ringtoneIds, RingtonePlayer player)
    {
        super (context,R.layout.main_list_item, names);
        this.context = context;
        this.names = names;
        this.ringtoneIds = ringtoneIds;
        playingStates = new boolean[names.length];
        Arrays.fill(playingStates,false);
        this.player = player;
        // RingtonePlayer.adapter is static, so the newest adapter is the one the completion
        // callback updates.
        RingtonePlayer.adapter = this;
    }

    /**
     * Flips rather than sets, so callers must know the current state; notifyDataSetChanged redraws
     * rows so icons follow the array.
     */
    public void toggleItem(int position) {
        playingStates[position] = !playingStates[position];
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call; convertView is not reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //to inflate the design from the layout file
        View RowView= inflater.inflate(R.layout.main_list_item,parent,false);
        //to access text label
        TextView textView=RowView.findViewById(R.id.textViewSong);
        ImageView imageView_play_stop=RowView.findViewById(R.id.imageViewPlay);

        textView.setText(names[position]);

        // The tag carries the row index that ItemClickListener reads back.
        imageView_play_stop.setTag(position);

        if (playingStates[position] == false) {
            imageView_play_stop.setImageResource(R.drawable.play);
        } else {
            imageView_play_stop.setImageResource(R.drawable.stop);
        }
        imageView_play_stop.setOnClickListener(clickListener);

        //to display the view
        return RowView;
    }

    /**
     * Field initialisers run before the constructor body, so this listener is created before
     * context and arrays are set; it reads them only when clicked.
     */
    public View.OnClickListener clickListener = new ItemClickListener(this);
}
