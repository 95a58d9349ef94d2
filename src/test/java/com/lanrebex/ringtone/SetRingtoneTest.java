/*
 * Checks the options that copy a tone to external storage, register it in MediaStore and make it a
 * phone, notification, alarm or contact ringtone. It also covers delete and the two permission
 * gates in front of these options. Each test launches afresh, and choose() taps a row and picks an
 * option. The tests use option 0 for phone, 1 notification, 2 contact, 3 alarm, 4 delete and 5
 * cancel. Outcomes are read back from the stub media and contacts providers, Settings.System, the
 * copied files and the latest toast.
 */
package com.lanrebex.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneTest {
    /**
     * Compared word for word with the toast that both a denied storage request and a denied
     * contacts request give.
     */
    private static final String DENIED = "Without the required permission Ringtone cannot be Set/Unset";
    /**
     * In the order the app requests them, since assertArrayEquals fails on any other order.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
        activity = (MainActivity) AppHost.launch().get();
    }

    /** Settings.System.canWrite follows this app-op. */
    private void writeSettings(int mode) {
        // Keyed by this app's uid and package; MODE_ERRORED makes canWrite false and MODE_ALLOWED
        // makes it true.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Opens both gates, write settings and storage, so an option skips the write-settings dialog
     * and the storage request.
     */
    private void allowAll() {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the row and picks the option from its dialog. */
    private void choose(int row, int option) {
        ListView list = activity.findViewById(R.id.listRingtone);
        // Position and id are both the row, and the row must be laid out for getChildAt to find
        // it.
        list.performItemClick(list.getChildAt(row), row, row);
        // The latest dialog is the options dialog the tap just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    private static File copy(String folder, String fileName) {
        // Where the app keeps its copy: one folder per kind, phone, notification, alarm or
        // contact, under external storage.
        return new File(Environment.getExternalStorageDirectory(),
                "media/bollyringtones/" + folder + "/" + fileName);
    }

    private Cursor mediaRows(File file) {
        // The path selects the external audio URI, whose first segment the stub turns into its
        // volume filter; rows match on _data equal to the copy's path. Callers close the cursor.
        return app.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(file.getPath()),
                null, MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getPath()}, null);
    }

    /** The MediaStore URI of the row that the cursor is on. */
    private static String rowUri(File file, Cursor rows) {
        // The audio URI with the row's _id appended, to compare with what Settings and the contact
        // hold.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(file.getPath()),
                rows.getLong(rows.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))).toString();
    }

    @Test
    public void phoneNotificationAndAlarmAreCopiedRegisteredAndMadeDefault() throws Exception {
        allowAll();
        byte[] sound;
        // The bytes that the copy made for row 2 must equal.
        try (InputStream in = app.getResources().openRawResource(R.raw.ringtone3)) {
            sound = in.readAllBytes();
        }
        // Each case holds the option index, copy folder, MediaStore flag column, Settings key and
        // toast label.
        Object[][] cases = {
                {0, "phone", MediaStore.Audio.Media.IS_RINGTONE, Settings.System.RINGTONE, "Phone Ringtone"},
                {1, "notification", MediaStore.Audio.Media.IS_NOTIFICATION, Settings.System.NOTIFICATION_SOUND,
                        "SMS Notification"},
                {3, "alarm", MediaStore.Audio.Media.IS_ALARM, Settings.System.ALARM_ALERT, "Alarm Ringtone"},
        };
        for (Object[] c : cases) {
            choose(2, (int) c[0]);
            // The second choice finds the copy and its MediaStore row already in place.
            choose(2, (int) c[0]);
            File file = copy((String) c[1], "tone_d4.mp3");
            assertArrayEquals(sound, Files.readAllBytes(file.toPath()));
            try (Cursor rows = mediaRows(file)) {
                assertEquals("choosing twice leaves one row", 1, rows.getCount());
                rows.moveToFirst();
                assertEquals(1, rows.getInt(rows.getColumnIndexOrThrow((String) c[2])));
                // The default for that kind must now point at this MediaStore row.
                assertEquals(rowUri(file, rows), Settings.System.getString(app.getContentResolver(), (String) c[3]));
            }
            assertEquals("Tone D4 set as " + c[4], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void deleteRemovesTheRowsOfEveryFolder() {
        allowAll();
        // Sets row 5 as phone and alarm ringtone, then picks delete, which must remove the
        // MediaStore row in each of those folders.
        choose(5, 0);
        choose(5, 3);
        choose(5, 4);
        for (String folder : new String[]{"phone", "alarm"}) {
            File file = copy(folder, "tone_f4.mp3");
            try (Cursor rows = mediaRows(file)) {
                assertEquals(0, rows.getCount());
            }
            assertTrue("the file itself stays", file.exists());
        }
        assertEquals("Tone F4 Ringtone Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWriteSettingsTheDialogLeadsToTheSystemScreen() {
        // canWrite is now false, so the phone option shows the write-settings dialog instead of
        // copying.
        writeSettings(AppOpsManager.MODE_ERRORED);
        choose(0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.write_settings_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog button clicks are handled through the main looper, so it is idled before the
        // dismissal and started activities are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull("nothing is saved", shadowOf(activity).getLastRequestedPermission());

        choose(0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.lanrebex.ringtone"), settings.getData());
    }

    @Test
    public void storagePermissionIsRequestedAndItsAnswerHandled() {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Write settings is allowed but storage is not granted, so the app asks for both storage
        // permissions with request code 1 before copying anything.
        choose(0, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertFalse(copy("phone", "tone_c4.mp3").exists());

        // The result is passed in directly; nothing answers the request on its own.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());

        // Runs what is already pending, so the next scheduled task found below can only be the one
        // the grant posts.
        shadowOf(Looper.getMainLooper()).idle();
        // Read before the grant, as the time the 3 s delay counts from.
        long granted = SystemClock.uptimeMillis();
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("To apply the permission this App will restart"));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // The restart ends the process, so it is only seen scheduled 3 s ahead, never run.
        assertEquals(Duration.ofMillis(granted + 3000), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aPickedContactGetsTheSoundAsCustomRingtone() {
        allowAll();
        // A contact and one phone row go into the stub contacts provider; picked is that phone
        // row's URI, as a picker would return it.
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Asha");
        long contactId = ContentUris.parseId(
                app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact));
        ContentValues phone = new ContentValues();
        phone.put(Phone.CONTACT_ID, contactId);
        phone.put(Phone.NUMBER, "555 0100");
        Uri picked = app.getContentResolver().insert(Phone.CONTENT_URI, phone);

        // The contact option of row 7 asks for the contacts permissions with request code 3, has
        // already copied the file, and starts the phone picker for result 100.
        choose(7, 2);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        File file = copy("contact", "tone_g4.mp3");
        assertTrue(file.exists());
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(Phone.CONTENT_TYPE, picker.intent.getType());
        assertEquals(100, picker.requestCode);

        // The picker answers OK with the phone row, after which the copy's MediaStore URI must be
        // the CUSTOM_RINGTONE of that row's contact.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        String ringtone;
        try (Cursor rows = mediaRows(file)) {
            rows.moveToFirst();
            ringtone = rowUri(file, rows);
        }
        try (Cursor rows = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, ContactsContract.Contacts._ID + " = ?",
                new String[]{String.valueOf(contactId)}, null)) {
            rows.moveToFirst();
            assertEquals(ringtone, rows.getString(0));
        }
        assertEquals("Tone G4 set as Contact Ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeniedContactsPermissionOrAFailedPickIsToldInAToast() {
        allowAll();
        choose(7, 2);
        // Denying the contacts request gives the same toast as a storage denial.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());

        // An OK result with no data gives no phone row to look up, and it must end in the failure
        // toast.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Could not set the Contact ringtone", ShadowToast.getTextOfLatestToast());
    }
}
