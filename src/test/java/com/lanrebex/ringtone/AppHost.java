/*
 * Gives the start and the tests one host and one way into the app. prepare() registers the stub
 * providers and sets the shadows. launch() then opens whichever activity the manifest marks as
 * launcher, so no caller names that class. Both callers run prepare() before launch().
 */
package com.lanrebex.ringtone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.android.providers.contacts.ContactsProvider;
import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as Android does it, for the start and the tests: the providers that stubs/
 * holds in place of Android's, external storage mounted, media info for the player; then the
 * manifest's launcher activity.
 */
final class AppHost {

    static void prepare() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source gets a default MediaInfo; without an info provider the shadow player
        // rejects a source it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, which would then fail at
        // getComponent below.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are laid out when it is returned.
        return Robolectric.buildActivity(launcher, intent).setup();
    }
}
