/*
 * Wraps one MediaPlayer at a time for previewing ringtones: play releases any earlier player,
 * creates one for the resource and registers a CompletionListener, and pause and resume keep a
 * saved offset. Every path that stops or starts sound updates the static AdManager.isPlaying flag.
 * The current row's position and icon are kept so the completion callback can reset that row
 * through the static adapter.
 */
package com.lanrebex.ringtone;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

public class RingtonePlayer {
    /**
     * Set by each RingtoneAdapter constructor; null until one exists.
     */
    public static RingtoneAdapter adapter;
    private MediaPlayer mediaPlayer;
    /**
     * Offset in milliseconds saved by pause and used by resume's seekTo.
     */
    private int pausedPosition;
    int position;
    ImageView playIcon;

    /**
     * Runs when a ringtone ends: calls AdManager.loadAds with true, then frees the player.
     */
    final void stopPlayback() {
        AdManager.loadAds(true);
        release();
    }

    /**
     * Repeated calls leave the player untouched, since it is nulled after release, but still clear
     * isPlaying.
     */
    public void release() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        AdManager.isPlaying = false;
        if (AdManager.debugLogging) {
            Log.d("ring", "onClick: Media player released");
        }
    }

    public void play(Context context, int resId, int position, ImageView playIcon) {
        // Releasing first keeps at most one player alive, so a new tap stops the previous
        // ringtone.
        release();
        this.position = position;
        this.playIcon = playIcon;
        // MediaPlayer.create returns null when the resource cannot be prepared, which the null
        // check below handles.
        this.mediaPlayer = MediaPlayer.create(context, resId);
        if (AdManager.debugLogging) {
            Log.d("ring", "onClick: Media player Created");
        }
        try {
            if (this.mediaPlayer != null) {
                // The listener holds this player, so on completion it resets the row stored in
                // position and playIcon.
                this.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
                this.mediaPlayer.start();
                AdManager.isPlaying = true;
                if (AdManager.debugLogging) {
                    Log.d("ring", "onClick: Media player started");
                }
                return;
            }
            if (AdManager.debugLogging) {
                Log.d("ring", "onClick: Media player is NULL");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    public void pause() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
            // The offset is read after pausing so it marks where sound stopped.
            this.pausedPosition = this.mediaPlayer.getCurrentPosition();
        }
        AdManager.isPlaying = false;
        if (AdManager.debugLogging) {
            Log.d("ring", "onClick: Media player paused");
        }
    }

    public void resume() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.seekTo(this.pausedPosition);
                this.mediaPlayer.start();
                AdManager.isPlaying = true;
                if (AdManager.debugLogging) {
                    Log.d("ring", "onClick: Media player resumed");
                }
            } else if (AdManager.debugLogging) {
                Log.d("ring", "onClick: Media player is NULL on resume");
            }
            // Runs whether or not a player existed, so loadAds(false) is called even when nothing
            // resumes.
            AdManager.loadAds(false);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }
}
