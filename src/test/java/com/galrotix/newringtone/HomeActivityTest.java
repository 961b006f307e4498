/*
 * Robolectric tests of the bundled rings list. They check its rows and labels, the looping preview
 * that plays one ring at a time, and the set-as dialog. Each option in that dialog must leave a
 * byte copy of the raw resource in funny/ringtone and set the default ringtone, notification or
 * alarm sound, or a picked contact's custom ringtone. Stub providers registered under the media
 * and contacts authorities take the inserts and answer the queries. The last test covers the
 * write-settings screen and permission prompts that must come before anything is set.
 */
package com.galrotix.newringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrotix.newringtone.stubs.ContactsProvider;
import com.galrotix.newringtone.stubs.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private HomeActivity activity;
    private ShadowActivity shadow;
    private ListView list;

    @Before
    public void setUp() {
        // Every player reports 65000 ms, which the list must show as 01:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        // The providers are registered before the activity is built so that its queries reach
        // them.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadow = shadowOf(activity);
        list = (ListView) activity.findViewById(R.id.myring_list);
    }

    private View row(int position) {
        // Idling runs pending layout, and the offset is needed because getChildAt counts only
        // visible rows.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private int playIcon(int position) {
        ImageView play = (ImageView) row(position).findViewById(R.id.myring_list_play);
        // Compares the resource id the icon's drawable was made from, which tells the play image
        // from the pause image.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    private void setAs(int position, int option) {
        row(position).findViewById(R.id.myring_list_setting).performClick();
        // Taps the chosen option in the dialog that the row's setting icon opens.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private File ringFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "funny/ringtone/" + name + ".mp3");
    }

    /**
     * The path of the media-store row that is the default of that type, or null.
     */
    private String defaultPath(int type) {
        // Reads the system's current default for the type, then the file path from the _data
        // column of that media-store row; null means no default was set.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, type);
        if (uri == null) {
            return null;
        }
        Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null);
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    private void assertRingCopied(File ring, int rawId) throws IOException {
        InputStream raw = app.getResources().openRawResource(rawId);
        // The copy must match the raw resource byte for byte.
        assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(ring.toPath()));
    }

    @Test
    public void listsEveryBundledRingWithItsNameAndLength() {
        assertEquals(35, list.getAdapter().getCount());
        assertEquals("Bell", ((TextView) row(0).findViewById(R.id.myring_list_name)).getText().toString());
        assertEquals("01:05", ((TextView) row(0).findViewById(R.id.myring_list_time)).getText().toString());
    }

    @Test
    public void previewLoopsOneRingAtATimeUntilTappedAgainOrARowIsChosen() {
        row(0).findViewById(R.id.myring_list_play).performClick();
        MediaPlayer first = activity.mediaPlayer;
        assertTrue(first.isPlaying());
        assertTrue(first.isLooping());
        assertEquals(R.drawable.gopause, playIcon(0));

        row(1).findViewById(R.id.myring_list_play).performClick();
        // Starting a second row releases the first player, as its END state shows, and resets the
        // first row's icon.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.goplay, playIcon(0));
        assertEquals(R.drawable.gopause, playIcon(1));

        // Tapping the playing row again stops the preview and clears the player.
        row(1).findViewById(R.id.myring_list_play).performClick();
        assertNull(activity.mediaPlayer);
        assertEquals(R.drawable.goplay, playIcon(1));

        row(2).findViewById(R.id.myring_list_play).performClick();
        // Choosing a row also stops a running preview.
        list.performItemClick(row(2), 2, 2);
        assertNull(activity.mediaPlayer);
        assertEquals(R.drawable.goplay, playIcon(2));
    }

    @Test
    public void phoneRingtoneCopiesTheRingAndMakesItTheDefault() throws IOException {
        // The permission is granted in advance, so the copy and the setting happen without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setAs(0, R.id.ring_info_phone);
        assertRingCopied(ringFile("Bell"), R.raw.a4);
        assertEquals(ringFile("Bell").getPath(), defaultPath(RingtoneManager.TYPE_RINGTONE));
        assertEquals("Bell is set as your ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationAndAlarmSoundsEachSetTheirOwnDefault() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setAs(1, R.id.ring_info_notifill);
        assertEquals("Chime is set as your notification sound", ShadowToast.getTextOfLatestToast());
        setAs(2, R.id.ring_info_alerm);
        assertEquals("Beep is set as your alarm sound", ShadowToast.getTextOfLatestToast());

        assertRingCopied(ringFile("Chime"), R.raw.a6);
        assertEquals(ringFile("Chime").getPath(), defaultPath(RingtoneManager.TYPE_NOTIFICATION));
        assertRingCopied(ringFile("Beep"), R.raw.a7);
        assertEquals(ringFile("Beep").getPath(), defaultPath(RingtoneManager.TYPE_ALARM));
        // Setting notification and alarm sounds leaves the phone ringtone untouched.
        assertNull(defaultPath(RingtoneManager.TYPE_RINGTONE));
    }

    private Intent pickerStarted() {
        // The contact option must open the contacts picker for a result with request code 100.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        assertEquals(100, picker.requestCode);
        return picker.intent;
    }

    private String customRingtone(Uri contact) {
        // Reads the custom ringtone column of one contact row.
        Cursor cursor = resolver.query(contact, new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null);
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    @Test
    public void aContactGetsTheRingThatIsPickedForIt() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
        // A second contact is added so the test can show that only the picked one changes.
        Uri contact = resolver.insert(ContactsContract.Contacts.CONTENT_URI, name);
        name.put(ContactsContract.Contacts.DISPLAY_NAME, "Bob");
        Uri other = resolver.insert(ContactsContract.Contacts.CONTENT_URI, name);

        setAs(3, R.id.ring_info_contactr);
        shadow.receiveResult(pickerStarted(), Activity.RESULT_OK, new Intent().setData(contact));

        assertRingCopied(ringFile("Buzz"), R.raw.a8);
        assertEquals(ringFile("Buzz").getPath(), customRingtone(contact));
        assertNull(customRingtone(other));
        assertEquals("Buzz is set as the contact's ringtone", ShadowToast.getTextOfLatestToast());
    }

    private void answerPermission(String permission, int requestCode, boolean granted) {
        // Checks which permission was last asked for and with which code, then replays the answer.
        // Granting it on the application as well keeps later permission checks in step with the
        // answer.
        assertEquals(permission, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(requestCode, shadow.getLastRequestedPermission().requestCode);
        if (granted) {
            shadowOf(app).grantPermissions(permission);
        }
        activity.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void missingAccessIsAskedForFirstAndADenialSetsNothing() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With the write-settings app op refused, choosing phone ringtone must first send the user
        // to this package's system screen for that access, with request code 1.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        setAs(0, R.id.ring_info_phone);
        ShadowActivity.IntentForResult writeSettings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.intent.getAction());
        assertEquals("package:com.galrotix.newringtone", writeSettings.intent.getDataString());
        assertEquals(1, writeSettings.requestCode);

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once the access is allowed and the screen returns, the storage prompt follows, using the
        // same code 1.
        shadow.receiveResult(writeSettings.intent, Activity.RESULT_OK, null);
        answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, false);
        // A denial shows a toast and leaves no copy and no default.
        assertEquals("Authorization failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ringFile("Bell").exists());
        assertNull(defaultPath(RingtoneManager.TYPE_RINGTONE));
        answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, true);
        assertEquals(ringFile("Bell").getPath(), defaultPath(RingtoneManager.TYPE_RINGTONE));

        // The contact option asks for READ_CONTACTS with code 100 and opens the picker once
        // granted.
        setAs(1, R.id.ring_info_contactr);
        answerPermission(Manifest.permission.READ_CONTACTS, 100, true);
        pickerStarted();
    }
}
