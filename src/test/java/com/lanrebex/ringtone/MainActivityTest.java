/*
 * Drives the launched main screen through Robolectric and checks what a user sees and hears: the
 * ringtone list and banner, and one preview at a time with its play or stop icon. It also checks
 * the interstitial after a preview ends, the options dialog, and the player following pause,
 * resume and stop. Each test starts from a fresh launch. Every MediaPlayer the app creates is
 * recorded in order, so a test can check the state of the nth one.
 */
package com.lanrebex.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Filled by the shadow create listener, so players.get(n) is the nth player made during one
     * test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<? extends Activity> controller;
    private ListView list;

    @Before
    public void launch() throws Exception {
        AppHost.prepare();
        // Registered before launch so that no player the app creates goes unrecorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = AppHost.launch();
        list = controller.get().findViewById(R.id.listRingtone);
    }

    private ImageView icon(int row) {
        // Runs posted main-looper work first, such as the adapter redrawing after a click;
        // getChildAt only reaches rows that are laid out on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(row).findViewById(R.id.imageViewPlay);
    }

    private static int iconResource(ImageView icon) {
        // The resource id the drawable was made from, to compare with R.drawable.play or
        // R.drawable.stop.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static ShadowMediaPlayer.State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    @Test
    public void opensFullScreenWithTheRingtonesAndTheBanner() {
        Activity activity = controller.get();
        assertEquals(22, list.getCount());
        TextView firstName = list.getChildAt(0).findViewById(R.id.textViewSong);
        assertEquals("Tone C4", firstName.getText().toString());
        assertEquals(R.drawable.play, iconResource(icon(0)));
        View banner = activity.findViewById(R.id.adView);
        assertTrue(banner instanceof AdView);
        // A banner top at or below the list bottom means the banner sits under the list, not over
        // it.
        assertTrue(banner.getTop() >= list.getBottom());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void iconPlaysStopsAndSwitchesThePreview() {
        icon(0).performClick();
        // Each preview that starts makes a new player, so this one is index 0, and the clicks on
        // rows 1 and 2 below make players 1 and 2.
        MediaPlayer first = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(first));
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://com.lanrebex.ringtone/" + R.raw.ringtone1)),
                shadowOf(first).getDataSource());
        assertEquals(R.drawable.stop, iconResource(icon(0)));

        icon(0).performClick();
        assertEquals(ShadowMediaPlayer.State.END, state(first));
        assertEquals(R.drawable.play, iconResource(icon(0)));

        // Starting row 2 while row 1 plays releases player 1 and resets its icon, so only one
        // preview runs at a time.
        icon(1).performClick();
        icon(2).performClick();
        assertEquals(ShadowMediaPlayer.State.END, state(players.get(1)));
        assertEquals(ShadowMediaPlayer.State.STARTED, state(players.get(2)));
        assertEquals(R.drawable.play, iconResource(icon(1)));
        assertEquals(R.drawable.stop, iconResource(icon(2)));
    }

    @Test
    public void aPreviewThatEndsResetsItsIconAndShowsTheInterstitial() throws Exception {
        // The interstitial is a private static field of AdManager, read by reflection; it must
        // already be loaded after launch.
        Field field = AdManager.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd) field.get(null);
        assertTrue(interstitial.isLoaded());

        icon(3).performClick();
        // Two seconds is past the length the shadow player gives the default media info, so the
        // preview completes within this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(ShadowMediaPlayer.State.END, state(players.get(0)));
        assertEquals(R.drawable.play, iconResource(icon(3)));
        assertFalse("the loaded interstitial is shown and used up", interstitial.isLoaded());
        assertFalse(AdManager.isPlaying);
    }

    @Test
    public void aRowOpensTheOptionsAndCancelDoesNothing() {
        // Position and id are both 4; the click opens the options dialog for row 4.
        list.performItemClick(list.getChildAt(4), 4, 4);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Options", shadowOf(options).getTitle().toString());
        assertEquals(6, shadowOf(options).getItems().length);

        // Item 5 of the six is cancel: it closes the dialog and opens no other dialog, toast or
        // permission request.
        shadowOf(options).clickOnItem(5);
        assertFalse(options.isShowing());
        assertSame(options, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void pauseResumeAndStopFollowTheActivity() {
        icon(0).performClick();
        MediaPlayer player = players.get(0);
        // Advancing the clock 400 ms moves the playing player to position 400, which resume must
        // keep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(player));
        assertFalse(AdManager.isPlaying);

        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, state(player));
        assertEquals(400, player.getCurrentPosition());
        assertTrue(AdManager.isPlaying);

        // The lifecycle runs pause before stop; stopping the activity releases the player to END.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, state(player));
    }
}
