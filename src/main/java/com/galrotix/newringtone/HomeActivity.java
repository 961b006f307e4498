/*
 * Shows a list of audio clips bundled as raw resources and lets the user preview them and set one
 * as the default ringtone, notification sound or alarm, or as a contact's ringtone. onCreate
 * probes each resource with a MediaPlayer to build the MyRing list with formatted durations, and
 * one shared player then handles previews, so only one clip plays at a time. A row's settings
 * button stores ring_name and ring_id and opens a dialog. Each option there checks permissions
 * using the RingtoneManager type, or 100 for a contact, as the request code, and the answers come
 * back through onActivityResult or onRequestPermissionsResult into setRing. setRing copies the
 * clip to external storage and passes it to setUserCustomVoice. An AdMob interstitial is shown on
 * back, and a Facebook interstitial about four seconds after resume or after an option is chosen,
 * gated by the static fb_home_show.
 */
package com.galrotix.newringtone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotix.newringtone.R;
import com.galrotix.newringtone.model.MyRing;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class HomeActivity extends Activity {
    /**
     * The single player shared by the duration probe in onCreate, the play buttons and the
     * lifecycle methods; every place that creates one releases the previous instance first, so at
     * most one exists at a time.
     */
    MediaPlayer mediaPlayer;
    public static String flag = "MyRing";
    public static int pos;
    ListAdapter listAdapter, adapter;
    Context context;
    /**
     * The current clip; getView overwrites it for every row it binds, and the item click and row
     * buttons set it again, so its value depends on which of these ran last.
     */
    MyRing myRing;
    ListView listView;
    String[] name;
    Intent intent;
    ImageView back;
    OnFACallLisner callLisner;
    private Uri contactUri;
    /**
     * Set only by the detail (settings) button: ring_name is the clip's file name ending in
     * ".mp3", and ring_id is the raw resource id written as a decimal string, which setRing parses
     * back.
     */
    private String ring_id, ring_name;
    RelativeLayout lastitem, lastitem1;
    View footview;
    DateFormat formatter;


    /**
     * Background names indexed in parallel with id by onCreate; any position used from id must
     * also exist here, or bgs[i] throws ArrayIndexOutOfBoundsException.
     */
    String[] bgs = {"bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg",
            "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg", "bg1.jpg"};
    /**
     * Raw audio resources in display order; onCreate pairs entry i with name[i] and bgs[i].
     */
    int[] id = {R.raw.a4, R.raw.a6, R.raw.a7, R.raw.a8, R.raw.a9, R.raw.a10, R.raw.a12, R.raw.a13, R.raw.a15,
            R.raw.a16, R.raw.a18, R.raw.a19, R.raw.a21, R.raw.a22,
            R.raw.a24, R.raw.a26, R.raw.a27, R.raw.a29, R.raw.a30,
            R.raw.a31, R.raw.a32, R.raw.a33, R.raw.a34, R.raw.a35,
            R.raw.a36, R.raw.a37, R.raw.a39, R.raw.a40, R.raw.a41,
            R.raw.a42, R.raw.a43, R.raw.a44, R.raw.a45, R.raw.a47, R.raw.a50,};
    boolean isAD = true;


    /**
     * Backing data for ListAdapter; each entry's playing flag drives the play/pause icon and is
     * cleared in bulk before a single row is marked again.
     */
    ArrayList<MyRing> list = new ArrayList<>();


    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    private InterstitialAd interstitialAdFB;


    /**
     * Handler on the main thread that runs the delayed Facebook interstitial check.
     */
    Handler handler = new Handler();
    /**
     * Static, so it outlives this activity instance; the dialog options set it to true, and only
     * onInterstitialDismissed clears it, so a pending runnable shows an ad only while it is still
     * true.
     */
    public static boolean fb_home_show = false;
    /**
     * Posted with a 4000 ms delay from onResume and from the dialog options; if no ad is loaded
     * when it runs, nothing is shown and the flag stays set.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (fb_home_show) {
                HomeActivity.this.showFBInterstitial();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The ad object must be assigned before loadAdmobAd runs, because loadAdmobAd dereferences
        // mInterstitialAdMob.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        context = context;
        // Display names indexed by the same position as id; name must have at least as many
        // entries as id, or name[i] throws.
        name = getResources().getStringArray(R.array.ring_names);
        callLisner = (OnFACallLisner) context;

        // The duration in milliseconds is formatted as minutes and seconds in UTC, so that the
        // time zone doesn't shift the minutes. For example, 65000 ms shows as "01:05".
        formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Each resource is opened only to read its duration. The player from the previous pass is
        // released at the start of the next, and after the loop mediaPlayer still holds the last,
        // unstarted one until a click or lifecycle method releases it.
        for (int i = 0; i < id.length; i++) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            // MediaPlayer.create returns null when it cannot prepare the resource; that entry is
            // then skipped, so list can be shorter than id. Each MyRing keeps its own resource id,
            // so later lookups do not rely on the index matching.
            mediaPlayer = MediaPlayer.create(getApplicationContext(), id[i]);

            if (mediaPlayer != null) {
                // The stored name gets ".mp3" appended; the adapter, dialog and toasts strip the
                // last four characters to show it, for example "abc.mp3" is shown as "abc".
                myRing = new MyRing(name[i] + ".mp3", id[i], formatter.format(mediaPlayer.getDuration()), bgs[i]);
                list.add(myRing);
            }


        }
        listView = (ListView) findViewById(R.id.myring_list);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

        // Tapping a row body, not its buttons, stops any preview, clears every playing flag and
        // makes that row the current clip; the refresh then redraws all icons as play.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(AdapterView<?> parent,
                                                                    View v, int position, long id) {

                                                if (mediaPlayer != null) {
                                                    mediaPlayer.stop();
                                                    mediaPlayer.release();
                                                    mediaPlayer = null;
                                                }
                                                for (int i = 0; i < list.size(); i++) {
                                                    list.get(i).setPlaying(false);
                                                }

                                                myRing = list.get(position);
                                                adapter.notifyDataSetChanged();
                                            }

                                        }
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes for a system default are the RingtoneManager types themselves, and
        // they are passed straight through as the type. Code 100 means a contact pick, which
        // setUserCustomVoice handles as its own case.
        if (requestCode == 100) {
            // A null data means the picker was cancelled, and nothing is set.
            if (data != null) {

                contactUri = data.getData();

                // The order here fixes the column indexes read below: 0 is the display name and 1
                // is the contact _ID.
                final String[] PHONES_PROJECTION = new String[]{
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts._ID,
                };


                if (contactUri != null && getContentResolver() != null) {
                    Cursor cur = null;

                    // Any exception from the query is dropped, leaving cur null, so the pick is
                    // silently ignored.
                    try {
                        cur = getContentResolver().query(
                                contactUri, PHONES_PROJECTION, null, null, null);
                    } catch (Exception e) {


                    }

                    // Only the first row is used; its _ID is passed on as the id that
                    // setUserCustomVoice falls back to.
                    if (cur != null && cur.getCount() > 0) {
                        cur.moveToFirst();
                        String custname = cur.getString(0);
                        setRing(myRing.getName(), 100, cur.getString(1),
                                custname);

                    }
                    if (cur != null) {
                        cur.close();
                    }
                }

            }
        } else if (requestCode == RingtoneManager.TYPE_RINGTONE) {
            // On return from the write-settings screen, nothing happens unless WRITE_SETTINGS is
            // now granted. If storage permission is still missing, it is requested under the same
            // code, so the outcome continues in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= 23) {

                if (Settings.System.canWrite(this)) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        checkPermissio(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, RingtoneManager.TYPE_RINGTONE);

                    } else {
                        setRing(myRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);
                    }

                }
            }

        } else if (requestCode == RingtoneManager.TYPE_NOTIFICATION) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(this)) {
                    if (Settings.System.canWrite(this)) {
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            checkPermissio(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    RingtoneManager.TYPE_NOTIFICATION);

                        } else {

                            setRing(myRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                        }
                    }
                }
            }

        } else if (requestCode == RingtoneManager.TYPE_ALARM) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(this)) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        checkPermissio(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, RingtoneManager.TYPE_ALARM);

                    } else {

                        setRing(myRing.getName(), RingtoneManager.TYPE_ALARM, null, null);
                    }
                }
            }

        }
    }


    /**
     * The name and id parameters are not read here. The file name and raw resource come from the
     * ring_name and ring_id fields set when a row's settings button is clicked. The raw resource
     * is copied to external storage only once; if the file already exists, it is reused as is. A
     * copy that fails is deleted, and nothing is set.
     */
    void setRing(String name, final int type, String id, String customname) {
        String sdpath;

        sdpath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/funny/";
        File sdfolder = new File(sdpath);
        if (!sdfolder.exists()) {
            sdfolder.mkdirs();
        }
        File ringtoneFolder = new File(sdpath + "/ringtone");
        if (!ringtoneFolder.exists()) {
            ringtoneFolder.mkdirs();
        }

        // The file name is the clip name, for example "abc.mp3" under .../funny/ringtone, so each
        // clip maps to one fixed file that later calls find and reuse.
        File ringFile = new File(sdpath + "/ringtone",
                this.ring_name);

        if (!ringFile.exists()) {
            // ring_id must already be set by the detail handler; a null or non-numeric value makes
            // parseInt throw NumberFormatException, which the IOException catch below does not
            // cover. Try-with-resources closes both streams on success and on failure.
            try (InputStream myInput = getResources().openRawResource(
                        Integer.parseInt(ring_id));
                 OutputStream myOutput = new FileOutputStream(ringFile)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bytes actually read, so the last partial buffer is not padded.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();

            } catch (IOException e) {

                e.printStackTrace();
                ringFile.delete();
                return;
            }

        }


        // This rebuilds the same path as ringFile and passes the type through unchanged; the id
        // argument becomes ring_id, which case 100 may replace with the contact's _ID.
        setUserCustomVoice(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/funny/ringtone/" + this.ring_name, type,
                this.ring_id, customname);


    }


    /**
     * Registers the copied file with the media store and applies it as the ring for the given
     * type: a RingtoneManager type for a system default, or 100 for the contact in contactUri.
     * For types other than 100, the row for this path is updated if it exists and inserted if
     * not, and that row's URI becomes the default.
     */
    private void setUserCustomVoice(String path, final int type, String id, String customname) {

        File sdfile = new File(path);

        // Base columns shared by the notification, alarm and default cases; the ringtone case
        // builds its own ContentValues, and case 100 replaces this object.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:

                /*Build the fileInfo and insert it into the content resolver*/
                ContentValues content = new ContentValues();
                Log.e("ringtone_path", path);
                content.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
                content.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
                content.put(MediaStore.MediaColumns.SIZE, 215454);
                content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                content.put(MediaStore.Audio.Media.DURATION, 230);
                content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                content.put(MediaStore.Audio.Media.IS_ALARM, true);
                content.put(MediaStore.Audio.Media.IS_MUSIC, true);

                /*Insert it into the database*/
                Log.i("TAG", "the absolute path of the file is :" + sdfile.getAbsolutePath());

                // getContentUriForPath picks the external or internal audio table from the path
                // prefix; because the file lives under external storage, this resolves to the
                // external table.
                Uri diffuri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());

                // Deleting any row for this path before the insert makes insert produce a fresh
                // row, instead of a second row for the same file.
                getContentResolver().delete(diffuri,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{sdfile.getAbsolutePath()});
                Uri newUri = getContentResolver().insert(diffuri, content);
                System.out.println("uri==" + diffuri);
/*The new Uri you get here should be your ringtone Uri*/
                Log.i("TAG", "the ringtone uri is :" + newUri);

                // After this break, the shared code below queries the path again, finds the row
                // just inserted, updates it with the base values and sets the default ringtone
                // once more from that row's id.
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
                // The toast strips the last four characters of ring_name, which removes ".mp3";
                // ring_name must be set, or substring throws on null.
                Toast.makeText(getApplicationContext(),
                        ring_name.substring(0, ring_name.length() - 4)
                                + getText(R.string.ringi_info_setringtoast), Toast.LENGTH_SHORT).show();
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                // The notification and alarm cases only add their flag and show a toast here; the
                // shared code below updates or inserts the media row and sets the default.
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                Toast.makeText(getApplicationContext(),
                        ring_name.substring(0, ring_name.length() - 4)
                                + getText(R.string.ringi_info_setnotifitoast), Toast.LENGTH_SHORT).show();
                break;
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                Toast.makeText(getApplicationContext(),
                        ring_name.substring(0, ring_name.length() - 4)
                                + getText(R.string.ringi_info_setalarmtoast), Toast.LENGTH_SHORT).show();
                break;
            case 100:
                // The contact's CUSTOM_RINGTONE is set to the plain file path, not a media-store
                // URI.
                values = new ContentValues();
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, sdfile.getPath());
                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                // If the contact query has no row, id keeps the value the caller passed, which
                // onActivityResult read from the same contact.
                if (cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    id = cursor.getString(idx);

                }
                cursor.close();
                getContentResolver().update(contactUri, values, ContactsContract.Contacts._ID + " = " + id, null);
                Toast.makeText(getApplicationContext(),
                        ring_name.substring(0, ring_name.length() - 4)
                                + getText(R.string.ringi_info_setcontact_1), Toast.LENGTH_SHORT).show();

                // Returning here skips the media-store registration below for contacts.
                return;
            default:
                // Any other type is stored with the ringtone flag and then goes through the same
                // update-or-insert step.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                break;
        }
        Uri newUri = null;
        Uri diffuri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());

        if (getContentResolver() == null) {
            return;
        }
        try {
            // Rows are matched by the DATA column equal to the absolute path, the same key the
            // ringtone case deletes by, so one file maps to at most one row that this method
            // keeps.
            Cursor cursor1 = getContentResolver().query(diffuri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{sdfile.getAbsolutePath()}, null);
            if (cursor1 != null) {
                if (cursor1.getCount() > 0) {

                    cursor1.moveToFirst();
                    // Column 0 of the first matching row is taken as the row id and appended to
                    // the table URI; for example, an id of 42 gives the external audio URI ending
                    // in "/42".
                    String _id = cursor1.getString(0);
                    try {
                        getContentResolver().update(diffuri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{sdfile.getAbsolutePath()});
                    } catch (Exception e) {
                        Log.e("exception", e.getMessage());
                    }
                    newUri = ContentUris.withAppendedId(diffuri, Long.valueOf(_id));
                } else {
                    // With no existing row, insert returns the new row's URI, or null; a null
                    // leaves every default unchanged.
                    newUri = getContentResolver().insert(diffuri, values);
                }
                cursor1.close();
            }
            if (newUri != null) {
                if (type == 100) {
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
                    try {
                        getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = " + id, null);
                    } catch (Exception e) {
                    }
                    Toast.makeText(getApplicationContext(), "successful assinged ringtone " + myRing.getName().substring(0, myRing.getName().length() - 4) + " to " + customname, Toast.LENGTH_LONG).show();
                } else {
                    // type is used directly as the RingtoneManager type, so the default that
                    // changes matches the option chosen.
                    RingtoneManager.setActualDefaultRingtoneUri(this, type, newUri);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests one runtime permission; the request code carries the RingtoneManager type, or 100
     * for contacts, so onRequestPermissionsResult knows which action to resume. Both branches make
     * the same request.
     */
    void checkPermissio(String permison, int reQuestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permison)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permison}, reQuestCode);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permison}, reQuestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because each request asks for a single permission; a
        // denial for any code shows the same failure toast.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The ring types go straight to setRing, which reads the ring_name and ring_id stored
            // before the request was made.
            if (requestCode == RingtoneManager.TYPE_RINGTONE) {
                setRing(myRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);

            } else if (requestCode == RingtoneManager.TYPE_NOTIFICATION) {
                setRing(myRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);

            } else if (requestCode == RingtoneManager.TYPE_ALARM) {

                setRing(myRing.getName(), RingtoneManager.TYPE_ALARM, null, null);

            } else if (requestCode == 100) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 100);
            }

        } else {
            Toast.makeText(this, "Authorization failed", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Opens the system screen where this package can be granted WRITE_SETTINGS. The result returns
     * to onActivityResult under the given code. The intent is built once, kept in the field and
     * reused on later calls and by goInfo.
     */
    void reQuestPermission(int reQuestCode) {
        if (intent == null) {
            intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
        }
        startActivityForResult(intent, reQuestCode);

    }


    /**
     * Binds list to rows of ring_tab1_list_item; the row buttons capture the position and do the
     * playback and set-as work.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the MyRing; callers needing the clip read list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view recycling: a new row inflates and caches its child views in a
            // ViewHolder tag, and a recycled row reuses them, so every field below must be rebound
            // on each call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ring_tab1_list_item, null);
                viewHolder.Name = (TextView) convertView.findViewById(R.id.myring_list_name);

                viewHolder.Time = (TextView) convertView.findViewById(R.id.myring_list_time);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.myring_list_icon);
                viewHolder.play = (ImageView) convertView.findViewById(R.id.myring_list_play);
                viewHolder.detail = (ImageView) convertView.findViewById(R.id.myring_list_setting);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rebinding a row overwrites the shared myRing field, so myRing holds whichever row
            // was drawn last. Every click handler below re-reads list.get(position) before acting,
            // and setRing and its toasts depend on the detail handler having set ring_name and
            // ring_id beforehand.
            myRing = list.get(position);
            viewHolder.Name.setText(myRing.getName().substring(0, myRing.getName().length() - 4));
            viewHolder.Name.setLinkTextColor(Color.WHITE);
            viewHolder.Time.setText(myRing.getTime());


            // The icon reflects only the stored flag; the play handler keeps the flags in step
            // with the player.
            if (myRing.isPlaying()) {
                viewHolder.play.setImageResource(R.drawable.gopause);
            } else {
                viewHolder.play.setImageResource(R.drawable.goplay);
            }

            viewHolder.play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggle logic: if the row is marked playing, its player is stopped and
                    // released. Otherwise any current player is released and a new looping one is
                    // started for this clip. A row marked playing is assumed to own a non-null
                    // mediaPlayer.
                    myRing = list.get(position);
                    if (myRing != null) {
                        if (myRing.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            list.get(position).setPlaying(false);
                            System.out.println("1" + myRing.isPlaying());
                        } else {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), myRing.getId());
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                            list.get(position).setPlaying(true);

                        }

                    }
                    // All flags are cleared and then only the tapped row is marked again, and only
                    // if the player is actually running. For example, tapping row 2 while row 5
                    // plays starts row 2, clears row 5's flag and leaves row 2 as the only row
                    // showing pause.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setPlaying(false);
                    }

                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                        list.get(position).setPlaying(true);
                    }

                    adapter.notifyDataSetChanged();
                }
            });

            viewHolder.detail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // These two fields are what setRing reads later, possibly after a permission
                    // round trip, so they must be stored before any option in the dialog is
                    // chosen.
                    myRing = list.get(position);
                    ring_name = myRing.getName();
                    ring_id = String.valueOf(myRing.getId());
                    int i;
                    // Only the flags are cleared, so the icons change at the next refresh; a
                    // running preview is not stopped here.
                    for (i = 0; i < list.size(); i++) {
                        list.get(i).setPlaying(false);
                    }

                    // Full-screen translucent dialog sized from the display metrics; a touch
                    // outside its content cancels it.
                    final Dialog dialog = new Dialog(HomeActivity.this,
                            android.R.style.Theme_Translucent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    DisplayMetrics metrics = new DisplayMetrics();

                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    int height = (int) (metrics.heightPixels * 1.0);
                    int width = (int) (metrics.widthPixels * 1.0);

                    dialog.getWindow().setBackgroundDrawableResource(
                            R.color.black_trans);
                    dialog.getWindow().setLayout(
                            width, height);
                    dialog.setCanceledOnTouchOutside(true);

                    dialog.setContentView(R.layout.show_dialog);

                    TextView set = (TextView) dialog.findViewById(R.id.set);
                    set.setText(myRing.getName().substring(0, myRing.getName().length() - 4) + " Set As...");
                    LinearLayout ring_info_phone = (LinearLayout) dialog
                            .findViewById(R.id.ring_info_phone);


                    ring_info_phone.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // On API 23 and later, setting a system sound needs two grants in
                            // order: WRITE_SETTINGS through the settings screen, then the runtime
                            // storage permission. Each missing grant is requested under this
                            // option's type, and setRing runs immediately only when both are
                            // already held. Earlier versions grant both at install.
                            if (Build.VERSION.SDK_INT >= 23) {

                                if (!Settings.System.canWrite(HomeActivity.this)) {

                                    reQuestPermission(RingtoneManager.TYPE_RINGTONE);
                                } else {

                                    if (ContextCompat.checkSelfPermission(
                                            HomeActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                        checkPermissio(
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                RingtoneManager.TYPE_RINGTONE);

                                    } else {
                                        // Marks the Facebook ad as wanted and schedules the check
                                        // 4000 ms later, before setRing runs.
                                        HomeActivity.fb_home_show = true;
                                        handler.postDelayed(runnable, 4000);
                                        setRing(myRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);
                                    }
                                }

                            } else {
                                HomeActivity.fb_home_show = true;
                                handler.postDelayed(runnable, 4000);
                                setRing(myRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);
                            }

                            // The dialog closes on every path, including while a permission
                            // request is still pending.
                            dialog.dismiss();
                        }
                    });
                    LinearLayout ring_info_notifill = (LinearLayout) dialog
                            .findViewById(R.id.ring_info_notifill);
                    ring_info_notifill
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if (Build.VERSION.SDK_INT >= 23) {

                                        if (!Settings.System.canWrite(HomeActivity.this)) {

                                            reQuestPermission(RingtoneManager.TYPE_NOTIFICATION);
                                        } else {

                                            if (ContextCompat.checkSelfPermission(
                                                    HomeActivity.this,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                                checkPermissio(
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        RingtoneManager.TYPE_NOTIFICATION);

                                            } else {

                                                HomeActivity.fb_home_show = true;
                                                handler.postDelayed(runnable, 4000);
                                                setRing(myRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                                            }
                                        }

                                    } else {
                                        HomeActivity.fb_home_show = true;
                                        handler.postDelayed(runnable, 4000);
                                        setRing(myRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
                                    }

                                    dialog.dismiss();
                                }
                            });

                    LinearLayout ring_info_alerm = (LinearLayout) dialog
                            .findViewById(R.id.ring_info_alerm);
                    ring_info_alerm
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (Build.VERSION.SDK_INT >= 23) {

                                        if (!Settings.System.canWrite(HomeActivity.this)) {

                                            reQuestPermission(RingtoneManager.TYPE_ALARM);
                                        } else {

                                            if (ContextCompat.checkSelfPermission(
                                                    HomeActivity.this,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                                checkPermissio(
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        RingtoneManager.TYPE_ALARM);

                                            } else {
                                                HomeActivity.fb_home_show = true;
                                                handler.postDelayed(runnable, 4000);
                                                setRing(myRing.getName(), RingtoneManager.TYPE_ALARM, null, null);
                                            }
                                        }

                                    } else {
                                        HomeActivity.fb_home_show = true;
                                        handler.postDelayed(runnable, 4000);
                                        setRing(myRing.getName(), RingtoneManager.TYPE_ALARM, null, null);
                                    }

                                    dialog.dismiss();
                                }
                            });

                    LinearLayout ring_info_contactr = (LinearLayout) dialog
                            .findViewById(R.id.ring_info_contactr);
                    ring_info_contactr
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The contact option needs only READ_CONTACTS, requested under
                                    // code 100; when it is granted, the contact picker opens and
                                    // the chosen contact arrives in onActivityResult.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        if (ContextCompat
                                                .checkSelfPermission(
                                                        HomeActivity.this,
                                                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                                            checkPermissio(
                                                    Manifest.permission.READ_CONTACTS,
                                                    100);

                                        } else {
                                            HomeActivity.fb_home_show = true;
                                            handler.postDelayed(runnable, 4000);
                                            Intent intent = new Intent(
                                                    Intent.ACTION_PICK,
                                                    ContactsContract.Contacts.CONTENT_URI);
                                            startActivityForResult(intent, 100);

                                        }
                                    } else {
                                        HomeActivity.fb_home_show = true;
                                        handler.postDelayed(runnable, 4000);
                                        Intent intent = new Intent(
                                                Intent.ACTION_PICK,
                                                ContactsContract.Contacts.CONTENT_URI);
                                        startActivityForResult(intent, 100);
                                    }
                                    dialog.dismiss();
                                }
                            });
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.close);
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();


                }

            });


            return convertView;
        }

    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown after the activity has already been told to finish, and only
        // if an ad has finished loading.
        super.onBackPressed();
        finish();
        showAdmobInterstitial();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen clears every playing flag and stops a running preview. A player that
        // exists but is not playing is left for onDestroy to release.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setPlaying(false);
        }


        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Refreshes the rows so that every icon shows play again when the user returns.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whatever player remains, including the last one probed in onCreate if it was
        // never replaced.
        if (mediaPlayer != null) {

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

        }

    }

    public void goInfo() {
        // Starts whatever intent is cached in the intent field, which reQuestPermission fills with
        // the write-settings screen.
        context.startActivity(intent);
    }

    /**
     * Caches a row's child views so getView can skip findViewById on recycled rows.
     */
    class ViewHolder {
        TextView Name, Time;
        ImageView icon, play, detail;
    }

    /**
     * The type that onCreate casts the context field to; it declares one method taking an int.
     */
    public interface OnFACallLisner {
        public void mesg(int x);

    }

    /**
     * Only configures the ad; loading is done separately by loadAdmobAd. Closing a shown ad starts
     * a new load, so a later back press can show a fresh one.
     */
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }


    /**
     * Called from every onResume, so each resume builds a new Facebook ad object and starts
     * loading it, replacing the previous one.
     */
    private void loadFBInterstitialAd() {

        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked


            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback


            }

            // After the user dismisses the ad, the flag is cleared, a replacement is loaded and
            // any pending runnable is removed, so it will not try again until an option sets the
            // flag.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                fb_home_show = false;
                // Interstitial dismissed callback
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);
            }
        });
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {


        // If the ad has not loaded yet, nothing is shown; a later onResume or dialog option posts
        // the check again.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load starts here and the check runs 4000 ms later; it shows an ad only if
        // fb_home_show is still true and the ad has loaded by then.
        loadFBInterstitialAd();
        handler.postDelayed(runnable, 4000);

    }
}
