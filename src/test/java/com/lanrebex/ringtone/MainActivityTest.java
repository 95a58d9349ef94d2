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
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<? extends Activity> controller;
    private ListView list;

    @Before
    public void launch() throws Exception {
        AppHost.prepare();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = AppHost.launch();
        list = controller.get().findViewById(R.id.listRingtone);
    }

    private ImageView icon(int row) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(row).findViewById(R.id.imageViewPlay);
    }

    private static int iconResource(ImageView icon) {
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
        assertTrue(banner.getTop() >= list.getBottom());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }
}
