/*
 * Robolectric tests of the trimmer on a generated MP3 of identical frames. They check the name and
 * length shown, which frames a span keeps, the output folder and file name for the chosen kind,
 * and the media scan. They also check that bad spans and frameless files write nothing. makeMp3,
 * open and save are shared with SelectAudioFileActivityTest.
 */
package com.galrotix.newringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrotix.newringtone.appspacedata.constant.Glob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditAudioActivityTest {
    // MPEG 1 Layer III, 128 kbit/s, 44100 Hz: 417 bytes and 1152 / 44100 s a frame.
    static final int FRAME = 417;

    /**
     * Writes an MP3 of the given number of frames, frame k filled with k after its header, behind
     * an ID3v2 tag whose body holds the header of a longer frame, which must not be read.
     */
    static File makeMp3(String name, int frames) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Bytes 6 to 9 give a tag body of 10 bytes, so readFrames must jump to offset 20. The body
        // that follows starts like a frame header, so it would be mistaken for a frame if the tag
        // were scanned.
        bytes.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 10, -1, -5, -96, 0, 0, 0, 0, 0, 0, 0});
        for (int k = 0; k < frames; k++) {
            byte[] frame = new byte[FRAME];
            // Each payload byte holds k, so a byte read back from the cut shows which frame it
            // came from; with up to 100 frames the byte cast never wraps.
            Arrays.fill(frame, (byte) k);
            // The four header bytes overwrite the start of the fill, so the first payload byte of
            // each frame is at offset 4.
            frame[0] = -1;
            frame[1] = -5;
            frame[2] = -112;
            frame[3] = 0;
            bytes.write(frame);
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates parent folders for nested names such as music/song.mp3.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes.toByteArray());
        out.close();
        return file;
    }

    static EditAudioActivity open(File mp3) {
        // onCreate reads Glob.fileList at Glob.songPosition, so both must be set before the
        // activity is built; with no extra, the editor takes the file branch.
        Glob.fileList.clear();
        Glob.fileList.add(mp3.getPath());
        Glob.songPosition = 0;
        return Robolectric.buildActivity(EditAudioActivity.class).setup().get();
    }

    /**
     * kind is a radio button id; checking that button sets the kind that rgType reports to save.
     */
    static void save(EditAudioActivity activity, String start, String end, int kind) {
        ((EditText) activity.findViewById(R.id.etStart)).setText(start);
        ((EditText) activity.findViewById(R.id.etEnd)).setText(end);
        ((RadioButton) activity.findViewById(kind)).setChecked(true);
        activity.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void cutsTheFramesOfTheSpanIntoTheFolderOfTheKind() throws IOException {
        EditAudioActivity activity = open(makeMp3("music/song.mp3", 100));
        assertEquals("song.mp3", ((TextView) activity.findViewById(R.id.tvSongName)).getText().toString());
        // 100 frames at 1152 / 44100 s each give 2.6122 s, rounded up to 2.62.
        assertEquals("2.62 s", ((TextView) activity.findViewById(R.id.tvSongLength)).getText().toString());
        assertEquals("2.62", ((EditText) activity.findViewById(R.id.etEnd)).getText().toString());

        save(activity, "1", "2", R.id.rbNotification);

        File expected = new File(Environment.getExternalStorageDirectory(), Glob.notificationPath + "song_1-2.mp3");
        assertEquals("Saved to " + expected.getPath(), ShadowToast.getTextOfLatestToast());
        byte[] bytes = Files.readAllBytes(expected.toPath());
        // Frames 39 to 76 start from 1 s up to before 2 s.
        assertEquals(38 * FRAME, bytes.length);
        // Byte 4 is the first payload byte of the first kept frame.
        assertEquals(39, bytes[4]);
        assertEquals(76, bytes[bytes.length - 1]);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(expected.getPath()));
    }

    @Test
    public void anEmptyOrOutOfRangeSpanOrAFileWithoutFramesWritesNothing() throws IOException {
        EditAudioActivity activity = open(makeMp3("song.mp3", 100));
        // These are, in order, an empty end that fails to parse, an end before the start, and an
        // end just past 2.62.
        for (String[] span : new String[][]{{"1", ""}, {"2", "1"}, {"1", "2.63"}}) {
            save(activity, span[0], span[1], R.id.rbRingtone);
            assertEquals("Enter a start and an end from 0 to 2.62", ShadowToast.getTextOfLatestToast());
        }
        File text = new File(Environment.getExternalStorageDirectory(), "text.mp3");
        Files.write(text.toPath(), "no audio here".getBytes());
        save(open(text), "0", "1", R.id.rbRingtone);
        assertEquals("This file has no MP3 frames", ShadowToast.getTextOfLatestToast());
        // Both refusals return before mkdirs, so the ringtone folder never appears.
        assertFalse(new File(Environment.getExternalStorageDirectory(), Glob.ringtonePath).exists());
    }
}
