/*
 * Robolectric tests of the audio chooser. Every .mp3 under external storage must be found into
 * Glob.fileList, and an empty card slot must not break the search. A row or its edit option must
 * open the editor, and delete must ask first. A sound recording must come back into the editor and
 * be cut there. The MP3s come from EditAudioActivityTest.makeMp3, in folders at two depths.
 */
package com.galrotix.newringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.galrotix.newringtone.appspacedata.constant.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectAudioFileActivityTest {
    private File song, deep;
    private SelectAudioFileActivity activity;
    private ListView list;

    @Before
    public void setUp() throws IOException {
        song = EditAudioActivityTest.makeMp3("song.mp3", 10);
        deep = EditAudioActivityTest.makeMp3("a/b/deep.mp3", 10);
        // A non-MP3 file in a searched folder shows that other files are left out.
        new File(Environment.getExternalStorageDirectory(), "a/notes.txt").createNewFile();
        // The file search then runs at once, and its result comes back on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(SelectAudioFileActivity.class).setup().get();
        // Idling delivers the search result to the list before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) activity.findViewById(R.id.lvAudioFiles);
        // Rows are laid out only on a screen.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void listsEveryMp3UnderExternalStorageAndNothingElse() {
        assertEquals(2, list.getAdapter().getCount());
        // Both lists are sorted because the order of the folder listing is not fixed.
        assertEquals(Arrays.asList(song.getPath(), deep.getPath()).stream().sorted().toList(),
                Glob.fileList.stream().sorted().toList());
    }

    /**
     * Opens a row's more-options menu and taps the item at index option. A non-zero confirmation
     * presses that button of the dialog that follows and idles so the result lands; 0 means no
     * confirmation is expected.
     */
    private void chooseOption(int row, int option, int confirmation) {
        list.getChildAt(row).findViewById(R.id.llMoreOptions).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, option, option);
        if (confirmation != 0) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(confirmation).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A device with a second storage slot whose card is removed. */
    public static class EmptyCardSlot extends SelectAudioFileActivity {
        @Override
        public File[] getExternalFilesDirs(String type) {
            // A null second entry is what a slot without a card reports.
            return new File[]{super.getExternalFilesDirs(type)[0], null};
        }
    }

    @Test
    public void anEmptyCardSlotIsSkipped() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ListView slots = (ListView) Robolectric.buildActivity(EmptyCardSlot.class).setup().get().findViewById(R.id.lvAudioFiles);
        shadowOf(Looper.getMainLooper()).idle();
        // The search skips the null entry and still finds both files.
        assertEquals(2, slots.getAdapter().getCount());
    }

    @Test
    public void aRowOrItsEditOptionOpensTheEditorAndDeleteAsksFirst() {
        // Rows are addressed by their index in Glob.fileList.
        int row = Glob.fileList.indexOf(deep.getPath());
        list.performItemClick(null, row, row);
        assertEquals(EditAudioActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(row, Glob.songPosition);
        // Resetting to -1 shows that the edit option sets the position again and does not rely on
        // the earlier click.
        Glob.songPosition = -1;
        chooseOption(row, 0, 0);
        assertEquals(EditAudioActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(row, Glob.songPosition);

        // Option 1 is delete; the negative button must keep both the file and the row.
        chooseOption(row, 1, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(deep.exists());
        assertEquals(2, list.getAdapter().getCount());
        chooseOption(row, 1, DialogInterface.BUTTON_POSITIVE);
        assertFalse(deep.exists());
        // The positive button deletes the file and removes it from Glob.fileList and from the
        // list.
        assertEquals(Arrays.asList(song.getPath()), Glob.fileList);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aRecordingIsOpenedInTheEditorAndCut() throws IOException {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnRecord).performClick();
        // The record button starts the sound recorder for a result with request code 2000.
        ShadowActivity.IntentForResult recorder = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, recorder.intent.getAction());
        assertEquals(2000, recorder.requestCode);
        assertEquals(recorder.intent, shadow.getNextStartedActivity());
        shadow.receiveResult(recorder.intent, Activity.RESULT_CANCELED, null);
        // A cancelled recording starts nothing else.
        assertNull(shadow.getNextStartedActivity());

        activity.findViewById(R.id.btnRecord).performClick();
        File recording = EditAudioActivityTest.makeMp3("Recordings/voice.mp3", 100);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(recording)));
        Intent editor = shadow.getNextStartedActivity();
        // The extra tells the editor to read the recording through its Uri and not from the list.
        assertTrue(editor.getBooleanExtra("was_get_content_intent", false));
        // Clearing the list shows that the editor reads only the recording's Uri.
        Glob.fileList.clear();
        EditAudioActivityTest.save(Robolectric.buildActivity(EditAudioActivity.class, editor).setup().get(),
                "1", "2", R.id.rbRingtone);
        File cut = new File(Environment.getExternalStorageDirectory(), Glob.ringtonePath + "voice_1-2.mp3");
        // The recording has the same frames as song.mp3, so 1 to 2 s keeps 38 frames again, and
        // the name voice_1-2.mp3 comes from the Uri's last segment.
        assertEquals(38 * EditAudioActivityTest.FRAME, cut.length());
    }
}
