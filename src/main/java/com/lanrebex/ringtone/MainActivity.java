/*
 * Lists bundled raw ringtones and, on request, copies one to storage and registers it with
 * MediaStore. It then makes it the default phone, notification or alarm sound, assigns it to a
 * picked contact, or removes its MediaStore rows. `requestRingtoneAction` stores the chosen type
 * and position in fields, then checks permissions on Marshmallow and later before calling
 * `saveAndSetRingtone`. For contacts, the copy is made first, then the contact picker runs, and
 * `onActivityResult` hands the picked contact to `setContactRingtone`. That method reads back the
 * `title`, `ringtonePath` and `fileSize` fields left by the earlier copy. Lifecycle callbacks keep
 * the preview player, the banner ad and the fullscreen flags in step with visibility.
 */
package com.lanrebex.ringtone;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {

    /**
     * Parallel arrays indexed by list position: raw resource id, output file name and display
     * title. One `position` value indexes all three, so they must have the same length and order.
     */
    private int[] rawResourceIds;
    private String[] fileNames;
    private String[] titles;
    /**
     * Title of the last chosen item. It is set in `saveAndSetRingtone` and reused by
     * `setContactRingtone` for the MediaStore title and the toast.
     */
    private String title;
    /**
     * Action code read by `saveAndSetRingtone`: 0 phone, 1 notification, 2 contact, 3 alarm, 4
     * remove rows. Any other value writes to the base folder and sets the file as the phone
     * ringtone with an empty toast.
     */
    private int ringtoneType;
    Context context;
    RingtoneAdapter adapter;
    /**
     * Absolute path of the last written file. Together with `fileSize`, it is kept so
     * `setContactRingtone` can find or recreate the MediaStore row after the picker returns.
     */
    String ringtonePath;
    private long fileSize;
    private int position;
    private RingtonePlayer previewPlayer;
    private AdView bannerAd;
    /**
     * MediaStore row values built in `saveAndSetRingtone`. `setContactRingtone` uses its own local
     * map instead.
     */
    private ContentValues ringtoneValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `setContentView` must come before `initAds`, otherwise `findViewById` cannot find the
        // AdView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_list_view);
        initAds();
        applyFullscreen();
        // Assigned before the `RingtoneUtils` calls below, which receive it.
        context = this;

        titles = RingtoneUtils.getRingtoneNames(context);
        rawResourceIds = RingtoneUtils.getRingtoneIds();
        fileNames = RingtoneUtils.getFileNames(context);

        ListView MyListView = findViewById(R.id.listRingtone);
        previewPlayer = new RingtonePlayer(); //Must be initialized before adapter
        adapter = new RingtoneAdapter(context, titles, rawResourceIds, previewPlayer);
        MyListView.setAdapter(adapter);

        registerForContextMenu(MyListView);
        // Item taps go to `OptionsDialogListener`, which is given this activity so it can call
        // back into `requestRingtoneAction`.
        MyListView.setOnItemClickListener(new OptionsDialogListener(this));
        MyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Passes the layout's banner and the interstitial unit id string to `AdManager.init`, which
     * loads both ads at once.
     */
    private void initAds() {
        bannerAd = findViewById(R.id.adView);
        AdManager.init(this, bannerAd, getString(R.string.interstitial_ad_unit_id));
    }

    @Override
    protected void onDestroy() { // an activity is going to be destroyed
        super.onDestroy();
        context = null;
        adapter = null;
        ringtoneValues = null;
        if (previewPlayer != null) {
            previewPlayer.release();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (AdManager.debugLogging) {
            Log.d("ring", "Activity Destroyed");
        }
    }

    @Override
    public void onPause() { // called before the activity is placed in background
        super.onPause();
        applyFullscreen();
        if (AdManager.debugLogging) {
            Log.d("Admob", "Activity Paused");
        }
        if (previewPlayer != null) {
            previewPlayer.pause();
        }
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    public void onResume() { // called when the activity is alive again from background
        super.onResume();
        applyFullscreen();
        if (previewPlayer != null) {
            previewPlayer.resume();
        }
        if (bannerAd != null) {
            bannerAd.resume();
        }
        if (AdManager.debugLogging) {
            Log.d("Admob", "Activity Resumed");
        }
    }

    @Override
    protected void onStop() { // an activity is NOT visible anymore
        super.onStop();
        if (previewPlayer != null) {
            previewPlayer.release();
        }
        if (AdManager.debugLogging) {
            Log.d("ring", "Activity Stopped");
        }
    }

    /**
     * Works from the `ringtoneType` and `position` fields set by `requestRingtoneAction`. It
     * returns false only when reading the raw resource, creating folders or writing the file
     * throws. Example: type 1 at position 0 copies `fileNames[0]` into the notification folder,
     * inserts a row flagged `IS_NOTIFICATION`, and sets that row as the default notification
     * sound.
     */
    public boolean saveAndSetRingtone() {
        FileOutputStream fileOutputStream = null;
        byte[] fileBuffer;
        // Base is the external storage root; each type adds its own subfolder below.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String fileName = fileNames[position];
        title = titles[position];
        switch (ringtoneType) {
            case 0:
                filePath = filePath + "/media/bollyringtones/phone/";
                break;
            case 1:
                filePath = filePath + "/media/bollyringtones/notification/";
                break;
            case 3:
                filePath = filePath + "/media/bollyringtones/alarm/";
                break;
            case 2:
                filePath = filePath + "/media/bollyringtones/contact/";
                // The contact permission request does not block. The copy and the picker launch
                // continue whether or not it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission(PermissionKind.RW_CONTACTS);
                }
                break;
            case 4:
                // Deletes, in each of the four type folders, the MediaStore row whose DATA equals
                // that folder plus the file name, then returns before any copy is made.
                String phoneFolder = filePath + "/media/bollyringtones/phone/";
                File phoneFile = new File(phoneFolder, fileName);
                // `getContentUriForPath` picks the internal or external audio table from the path,
                // so the delete targets the right one.
                Uri phoneUri = MediaStore.Audio.Media.getContentUriForPath(phoneFile.getAbsolutePath());
                this.getContentResolver().delete(phoneUri, MediaStore.MediaColumns.DATA + "=\"" + phoneFile.getAbsolutePath() + "\"", null);
                if (AdManager.debugLogging) {
                    Log.d("ring", "Phone Ringtone deleted");
                }
                String notificationFolder = filePath + "/media/bollyringtones/notification/";
                File notificationFile = new File(notificationFolder, fileName);
                Uri notificationUri = MediaStore.Audio.Media.getContentUriForPath(notificationFile.getAbsolutePath());
                this.getContentResolver().delete(notificationUri, MediaStore.MediaColumns.DATA + "=\"" + notificationFile.getAbsolutePath() + "\"", null);
                if (AdManager.debugLogging) {
                    Log.d("ring", "SMS Ringtone deleted");
                }
                String contactFolder = filePath + "/media/bollyringtones/contact/";
                File contactFile = new File(contactFolder, fileName);
                Uri contactUri = MediaStore.Audio.Media.getContentUriForPath(contactFile.getAbsolutePath());
                this.getContentResolver().delete(contactUri, MediaStore.MediaColumns.DATA + "=\"" + contactFile.getAbsolutePath() + "\"", null);
                if (AdManager.debugLogging) {
                    Log.d("ring", "Contact Ringtone deleted");
                }
                String alarmFolder = filePath + "/media/bollyringtones/alarm/";
                File alarmFile = new File(alarmFolder, fileName);
                Uri alarmUri = MediaStore.Audio.Media.getContentUriForPath(alarmFile.getAbsolutePath());
                this.getContentResolver().delete(alarmUri, MediaStore.MediaColumns.DATA + "=\"" + alarmFile.getAbsolutePath() + "\"", null);
                if (AdManager.debugLogging) {
                    Log.d("ring", "Alarm Ringtone deleted");
                }
                showToast(title + " Ringtone Deleted", ToastDuration.SHORT);
                return true;
            default:
                filePath = filePath + "/media/bollyringtones/";
        }

        // Opens the raw resource for the selected position; the stream is closed in the finally
        // block below.
        InputStream fileInputStream = getBaseContext().getResources().openRawResource(rawResourceIds[position]);
        if (AdManager.debugLogging) {
            Log.d("ring", "List Item Position: " + position);
        }

        try {
            // Sizes the buffer from `available()` and fills it with a single read call.
            fileBuffer = new byte[fileInputStream.available()];
            fileInputStream.read(fileBuffer);

        } catch (IOException e) {
            if (AdManager.debugLogging) {
                Log.d("ring", "fileInputStream IO Exception1:" + e.toString());
            }
            return false;
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                if (AdManager.debugLogging) {
                    Log.d("ring", "fileInputStream IO Exception2:" + e.toString());
                }
                return false;
            }
        }

        if (AdManager.debugLogging) {
            Log.d("ring", "Raw file read");
        }

        final File path;
        // When external storage is not mounted, it falls back to the app cache folder. `filePath`
        // is rewritten with a trailing slash so that `filePath + fileName` still forms
        // folder/file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = new File(filePath);
            if (AdManager.debugLogging) {
                Log.d("ring", "Physical path created");
            }
        } else {
            path = context.getCacheDir();
            filePath = path.getAbsolutePath() + "/";
            if (AdManager.debugLogging) {
                Log.d("ring", "Cache path created");
            }
        }

        // `mkdirs` also creates any missing parent folders, such as the shared folder above the
        // per-type one.
        if (!path.exists()) {
            try {
                path.mkdirs();
            } catch (Exception e) {
                if (AdManager.debugLogging) {
                    Log.d("ring", "File Make dir Exception" + e.toString());
                }
                return false;
            }
            if (AdManager.debugLogging) {
                Log.d("ring", "DIR Created: " + filePath);
            }
        }

        if (AdManager.debugLogging) {
            Log.d("ring", "Path: " + filePath);
        }
        try {
            // `filePath` ends in a slash on every branch, so plain concatenation gives the full
            // file path.
            fileOutputStream = new FileOutputStream(filePath + fileName);
            fileOutputStream.write(fileBuffer);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            if (AdManager.debugLogging) {
                Log.d("ring", "File Exception" + e.toString());
            }
            return false;
        } catch (IOException e) {
            if (AdManager.debugLogging) {
                Log.d("ring", "IO Exception1" + e.toString());
            }
            return false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                if (AdManager.debugLogging) {
                    Log.d("ring", "IO Exception2" + e.toString());
                }
                return false;
            }
        }

        if (AdManager.debugLogging) {
            Log.d("ring", "Written to buffer");
        }

        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath + fileName)));

        // Starts as the phone ringtone type; the notification and alarm branches override it.
        int type = RingtoneManager.TYPE_RINGTONE;
        File file = new File(filePath, fileName);
        ringtonePath = file.getAbsolutePath();
        fileSize = file.length();
        //Create new ringtone certainly to replace the previous
        ringtoneValues = new ContentValues();
        // The DATA column ties the row to the file path; the delete below matches on this same
        // value.
        ringtoneValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        ringtoneValues.put(MediaStore.MediaColumns.TITLE, title);
        // The MIME type is fixed as audio/mp3 whatever the raw resource holds.
        ringtoneValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        ringtoneValues.put(MediaStore.MediaColumns.SIZE, file.length());

        String toastMessage = "";

        // Each type branch sets the MediaStore flags and the toast text for that use.
        if (ringtoneType == 0) {
            ringtoneValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            ringtoneValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            ringtoneValues.put(MediaStore.Audio.Media.IS_ALARM, false);
            ringtoneValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
            toastMessage = title + " set as Phone Ringtone";
            if (AdManager.debugLogging) {
                Log.d("ring", "Type: " + type);
            }
        }

        if (ringtoneType == 1) {
            type = RingtoneManager.TYPE_NOTIFICATION;
            ringtoneValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            ringtoneValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            ringtoneValues.put(MediaStore.Audio.Media.IS_ALARM, false);
            ringtoneValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
            toastMessage = title + " set as SMS Notification";
            if (AdManager.debugLogging) {
                Log.d("ring", "Type: " + type);
            }
        }

        // The contact case returns before the MediaStore insert. `setContactRingtone` later finds
        // or creates the row, using the fields saved above.
        if (ringtoneType == 2) {
            pickContact();
            return true;
        }

        if (ringtoneType == 3) {
            type = RingtoneManager.TYPE_ALARM;
            // Only `IS_ALARM` is put for alarms; the other flags are left out of the values.
            ringtoneValues.put(MediaStore.Audio.Media.IS_ALARM, true);
            toastMessage = title + " set as Alarm Ringtone";
            if (AdManager.debugLogging) {
                Log.d("ring", "Type: " + type);
            }
        }

        if (AdManager.debugLogging) {
            Log.d("ring", "Absolute Path: " + ringtonePath);
        }
        // Removes any existing row with the same DATA path before inserting, so a repeated set
        // replaces the row rather than adding one. The path is matched as a quoted literal in the
        // selection string.
        Uri oldUri = MediaStore.Audio.Media.getContentUriForPath(ringtonePath);
        this.getContentResolver().delete(oldUri, MediaStore.MediaColumns.DATA + "=\"" + ringtonePath + "\"", null);

        // The returned row URI becomes the system default for `type`. On Marshmallow and later
        // this needs the write-settings permission that `requestRingtoneAction` checks first.
        Uri newUri = this.context.getContentResolver().insert(oldUri, ringtoneValues);

        RingtoneManager.setActualDefaultRingtoneUri(context, type, newUri);
        showToast(toastMessage, ToastDuration.SHORT);

        if (AdManager.debugLogging) {
            Log.d("ring", "Successfully Inserted");
        }
        return true;
    }

    private void pickContact() {
        // Opens a phone-number picker. Request code 100 is the one `onActivityResult` matches.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(i, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (AdManager.debugLogging) {
            Log.d("Ring", "resultCode: " + resultCode);
        }
        if (AdManager.debugLogging) {
            Log.d("Ring", "requestCode: " + requestCode);
        }

        if (resultCode == RESULT_OK) {
            if (AdManager.debugLogging) {
                Log.d("Ring", "RESULT_OK");
            }
            switch (requestCode) {
                case 100:
                    try {
                        setContactRingtone(data);
                    } catch (Exception e) {
                        showToast("Could not set the Contact ringtone", ToastDuration.SHORT);
                    }
                    break;
            }
        }
    }

    /**
     * Saves type and position for `saveAndSetRingtone`. On Marshmallow and later, missing
     * write-settings access shows a dialog and returns false. Otherwise the storage check either
     * saves at once or asks for permission (code 1). It returns true even when the save fails or
     * permission is still pending, since the save result is ignored.
     */
    boolean requestRingtoneAction(int ringtoneType, int position) {
        this.ringtoneType = ringtoneType;
        this.position = position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //System Ringtones Settings
            if (!requestPermission(PermissionKind.WRITE_SETTINGS)) {
                return false;
            }
            //Read Storage
            requestPermission(PermissionKind.RW_STORAGE);
        } else {
            //Version < M, set settings and storgage perm granted by default
            saveAndSetRingtone();
        }
        if (AdManager.debugLogging) {
            Log.d("ring", "Permission task Complete");
        }
        return true;

    }

    /**
     * Returns false only when write-settings access is missing, after showing a dialog whose OK
     * and Cancel buttons use `WriteSettingsListener` and `NoOpDialogListener`. Every other kind
     * returns true, whether the permission was granted or only requested.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean requestPermission(PermissionKind permissionKind) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (permissionKind) {
                case WRITE_SETTINGS:
                    if (!Settings.System.canWrite(context)) {
                        if (AdManager.debugLogging) {
                            Log.d("ring", "No WS Permission");
                        }

                        AlertDialog.Builder wsDialog = new AlertDialog.Builder(this);
                        wsDialog.setTitle(R.string.write_settings_title);
                        wsDialog.setMessage(R.string.write_settings_message);
                        wsDialog.setPositiveButton(R.string.ok, new WriteSettingsListener(this));
                        wsDialog.setNegativeButton(R.string.cancel, new NoOpDialogListener(this));

                        final AlertDialog alertWS = wsDialog.create();
                        alertWS.show();

                        return false;
                    } else {
                        if (AdManager.debugLogging) {
                            Log.d("ring", "Has WS Permission");
                        }
                    }
                    break;
                case RW_STORAGE:
                    if (AdManager.debugLogging) {
                        Log.d("ring", "Write Storage Permission.");
                    }
                    // Checks only write access, but asks for both read and write. When access is
                    // already granted, the save runs directly from here.
                    if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (AdManager.debugLogging) {
                            Log.d("ring", "Permission is granted");
                        }
                        saveAndSetRingtone();
                    } else {
                        if (AdManager.debugLogging) {
                            Log.d("ring", "No Permission");
                        }
                        // Request code 1 is handled in `onRequestPermissionsResult`, which does
                        // not save; the user has to choose again.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        if (AdManager.debugLogging) {
                            Log.d("ring", "Permission Asked");
                        }
                    }
                    break;
                case RW_CONTACTS:
                    if (context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        if (AdManager.debugLogging) {
                            Log.d("ring", "Write contacts permission is granted");
                        }
                    } else {
                        if (AdManager.debugLogging) {
                            Log.d("ring", "Write settings permission Requesting");
                        }
                        // Request code 3; the result only logs or shows a toast.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 3);
                        if (AdManager.debugLogging) {
                            Log.d("ring", "Write settings permission Requested");
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    /**
     * Only the first grant result is checked. For code 1 that is `READ_EXTERNAL_STORAGE`, since it
     * is listed first. Granting storage leads to a restart rather than a save; code 3 only reports
     * the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AdManager.debugLogging) {
                        Log.d("ring", "WS Permission Granted");
                    }
                    // `showLongMessage` also schedules the restart after the toast.
                    showLongMessage("To apply the permission this App will restart now. Please select the Ringtone again after App restart.");
                } else {
                    showToast("Without the required permission Ringtone cannot be Set/Unset", ToastDuration.SHORT);
                    if (AdManager.debugLogging) {
                        Log.d("ring", "WS Permission Denied");
                    }
                }
                break;
            }
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AdManager.debugLogging) {
                        Log.d("ring", "WC Permission Granted");
                    }
                } else {
                    showToast("Without the required permission Ringtone cannot be Set/Unset", ToastDuration.SHORT);
                    if (AdManager.debugLogging) {
                        Log.d("ring", "Permission Denied");
                    }
                }
                break;
            }

        }
    }

    /**
     * Below Jelly Bean it sets the window fullscreen flag; from Jelly Bean on it sets the decor
     * view's fullscreen UI flag. It runs in `onCreate`, `onPause` and `onResume`.
     */
    private void applyFullscreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setImmersiveMode();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Shows a long toast, then hands a `RestartAction` for this activity to
     * `RingtoneUtils.scheduleRestart` with an argument of 3.
     */
    private void showLongMessage(String message) {
        showToast(message, ToastDuration.LONG);
        //Restart after toast
        RingtoneUtils.scheduleRestart(3, new RestartAction(this));
    }

    private void showToast(String message, ToastDuration duration) {
        Toast toast;
        if ((message == "") && (message == null)) {
            return;
        }
        // `SHORT` maps to `LENGTH_SHORT`; any other duration gives `LENGTH_LONG`. The toast uses
        // the `context` field.
        if (duration == ToastDuration.SHORT) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * Takes the contact id from the picked phone row. It then looks for an existing
     * ringtone-flagged MediaStore row at `ringtonePath`, or inserts a new one from the saved
     * `fileSize` and `title`. Finally it writes that row's URI into the contact's
     * `CUSTOM_RINGTONE`.
     */
    private void setContactRingtone(Intent data) {

        // Stays empty when `data` is null or the query returns no rows.
        String contactId = "";
        Uri contactLookupUri;

        // This local map shadows the field. It holds only the `CUSTOM_RINGTONE` value for the
        // contacts update.
        ContentValues ringtoneValues = new ContentValues();
        Cursor cursorList = null;
        Cursor cursor = null;

        if (data != null) {
            contactLookupUri = data.getData();

            if (AdManager.debugLogging) {
                Log.d("Ring", "Look up URI: " + contactLookupUri);
            }

            // The phone number is read only for logging; the contact id drives the update.
            final String[] projection = {
                    Phone.NUMBER,
                    Phone.CONTACT_ID};
            cursorList = this.getContentResolver().query(contactLookupUri, projection, null, null, null);

            if ((cursorList != null) && (cursorList.getCount() > 0)) {

                if (AdManager.debugLogging) {
                    Log.d("Ring", "First Cursor not null");
                }
                // Only the first row of the picked URI is used.
                cursorList.moveToFirst();

                try {
                    contactId = cursorList.getString(cursorList.getColumnIndex(Phone.CONTACT_ID));

                    if (AdManager.debugLogging) {
                        Log.d("Ring", "Phone Number: " + cursorList.getString(cursorList.getColumnIndex(Phone.NUMBER)));
                    }
                    if (AdManager.debugLogging) {
                        Log.d("Ring", "CONTACT ID: " + contactId);
                    }
                } finally {
                    cursorList.close();

                }

            } else if (cursorList != null) {
                cursorList.close();
            }

        }

        // Looks up rows in the external audio table whose DATA equals the path written by
        // `saveAndSetRingtone` before the picker opened.
        cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.IS_RINGTONE}, MediaStore.MediaColumns.DATA + "=\"" + ringtonePath + "\"", null, null);
        boolean fileFound = false;
        if (cursor != null) {
            try {
                if (AdManager.debugLogging) {
                    Log.d("Ring", "Cursor not null");
                }
                int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                if (AdManager.debugLogging) {
                    Log.d("Ring", "id col: " + idColumn);
                }
                int fileColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                if (AdManager.debugLogging) {
                    Log.d("Ring", "fileColumn: " + fileColumn);
                }
                int ringtoneColumn = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
                if (AdManager.debugLogging) {
                    Log.d("Ring", "ringtoneColumn: " + ringtoneColumn);
                }
                // Every row whose `IS_RINGTONE` reads "1" sets `CUSTOM_RINGTONE` to the table URI
                // with the row id appended, for example ".../42" for id 42. With several matches,
                // the last one wins.
                while (cursor.moveToNext()) {
                    String file = cursor.getString(fileColumn);
                    // `IS_RINGTONE` is read as a string and can be null, so it is checked before
                    // comparing.
                    if (cursor.getString(ringtoneColumn) != null) {
                        if (cursor.getString(ringtoneColumn).equals("1")) {
                            fileFound = true;
                            ringtoneValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(file), cursor.getString(idColumn)).toString());
                            if (AdManager.debugLogging) {
                                Log.d("Ring", "custom_ringtone: " + cursor.getString(idColumn));
                            }
                        }
                    }
                }
            } finally {
                cursor.close();
            }
            // With no flagged row, it sends a scan broadcast without a data URI and deletes any
            // row for the path. It then inserts a fresh row flagged `IS_RINGTONE`, and a non-null
            // insert URI becomes the `CUSTOM_RINGTONE`.
            if (!fileFound) {
                this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
                Uri oldUri = MediaStore.Audio.Media.getContentUriForPath(ringtonePath);
                if (AdManager.debugLogging) {
                    Log.d("Ring", "Old URI: " + oldUri);
                }
                ContentValues values = new ContentValues();
                this.context.getContentResolver().delete(oldUri, MediaStore.MediaColumns.DATA + "=\"" + ringtonePath + "\"", null);
                values.put(MediaStore.MediaColumns.DATA, ringtonePath);
                values.put(MediaStore.MediaColumns.SIZE, fileSize);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                Uri newUri = MediaStore.Audio.Media.getContentUriForPath(ringtonePath);

                Uri insertedUri = this.context.getContentResolver().insert(newUri, values);
                if (insertedUri != null) {
                    ringtoneValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, insertedUri.toString());
                }

                if (AdManager.debugLogging) {
                    Log.d("Ring", "New URI: " + insertedUri);
                }
            }

        }

        // Updates the contacts row by `_ID` with the id spliced in unquoted. `count` is only
        // logged, and the success toast shows whatever it is.
        int count = this.context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, ringtoneValues, ContactsContract.Contacts._ID + " = " + contactId, null);

        showToast(title + " set as Contact Ringtone", ToastDuration.SHORT);

        if (AdManager.debugLogging) {
            Log.d("Ring", "count: " + count);
        }
    }

}
