/*
 * Reads a whole MP3 into memory, either from the recording Uri held by SelectAudioFileActivity or
 * from the path at Glob.songPosition in Glob.fileList. It then scans the bytes for Layer III frame
 * headers. onCreate must call readFrames before anything else uses frames, frameSeconds or length,
 * because those three fields drive both the length shown and the bounds that save checks. save
 * keeps each frame whose start time falls in the typed span, writes it unchanged into the folder
 * of the checked kind, and hands the new file to the media scanner.
 */
package com.galrotix.newringtone;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotix.newringtone.appspacedata.constant.Glob;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The trimmer: cuts a span of an MP3 file, on frame boundaries, into a new ring of the chosen kind.
 */
public class EditAudioActivity extends AppCompatActivity implements View.OnClickListener {
	// Layer III bitrates in kbit/s by header index, for MPEG 1 and for MPEG 2 and 2.5.
	private static final int[][] BITRATES = {
			{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
			{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
	// Sample rates by the header's version bits (2.5, reserved, 2, 1) and rate index.
	private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, {}, {22050, 24000, 16000},
			{44100, 48000, 32000}};

	private EditText etStart, etEnd;
	private RadioGroup rgType;
	private String songName;
	/**
	 * Starts empty, so a failed read leaves readFrames nothing to scan and save reports that there
	 * are no frames.
	 */
	private byte[] audio = new byte[0];
	// Offset and length in audio of each MP3 frame, in order.
	private ArrayList<int[]> frames = new ArrayList<>();
	/**
	 * Taken from the last frame found, and save times frame k as k times this value; it stays 0
	 * when no frame is found.
	 */
	private double frameSeconds;
	// In seconds, rounded up to hundredths, as shown.
	private double length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_audio);
		findViewById(R.id.llBackForEditActivity).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		etStart = (EditText) findViewById(R.id.etStart);
		etEnd = (EditText) findViewById(R.id.etEnd);
		rgType = (RadioGroup) findViewById(R.id.rgType);

		try {
			InputStream in;
			// A true extra means the editor was opened on a recording, which is read through the
			// content resolver; otherwise the file path chosen in the list is read.
			if (getIntent().getBooleanExtra("was_get_content_intent", false)) {
				songName = SelectAudioFileActivity.recordedUri.getLastPathSegment();
				in = getContentResolver().openInputStream(SelectAudioFileActivity.recordedUri);
			} else {
				File file = new File(Glob.fileList.get(Glob.songPosition));
				songName = file.getName();
				in = new FileInputStream(file);
			}
			// Copies the stream in 8 KB chunks until read returns -1, so the whole file is held in
			// audio.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			in.close();
			audio = bytes.toByteArray();
		} catch (IOException e) {
			// audio is assigned only after a full read, so on failure it stays empty, frames stays
			// empty, and save refuses to write.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		readFrames();
		// Rounded up to hundredths so the end field can never fall short of the last frame; 100
		// frames of 1152 / 44100 s give 2.6122 s, so ceil(261.22) / 100 = 2.62.
		length = Math.ceil(frames.size() * frameSeconds * 100) / 100;

		((TextView) findViewById(R.id.tvSongName)).setText(songName);
		((TextView) findViewById(R.id.tvSongLength)).setText(String.format(Locale.US, "%.2f s", length));
		etStart.setText("0");
		// The default span covers the whole file, and this end equals length, so it passes the end
		// <= length check in save.
		etEnd.setText(String.format(Locale.US, "%.2f", length));
	}

	/**
	 * Finds the Layer III frames from their headers, after the ID3v2 tag if there is one.
	 */
	private void readFrames() {
		// Byte offset of the next place to test for a frame header.
		int i = 0;
		if (audio.length >= 10 && audio[0] == 'I' && audio[1] == 'D' && audio[2] == '3') {
			// The ID3v2 size is syncsafe, with 7 bits from each of bytes 6 to 9, plus the 10-byte
			// tag header. Skipping the whole tag keeps header-like bytes inside it from being read
			// as frames; size bytes 0, 0, 0, 10 put i at 20.
			i = 10 + ((audio[6] & 0x7f) << 21 | (audio[7] & 0x7f) << 14 | (audio[8] & 0x7f) << 7 | (audio[9] & 0x7f));
		}
		// A header needs four bytes, so the scan stops when fewer than four remain.
		while (i + 4 <= audio.length) {
			// Builds the header big-endian; the & 0xff stops a negative byte from sign-extending
			// over the higher bits.
			int header = (audio[i] & 0xff) << 24 | (audio[i + 1] & 0xff) << 16 | (audio[i + 2] & 0xff) << 8 | (audio[i + 3] & 0xff);
			int version = header >> 19 & 3, layer = header >> 17 & 3, bitrate = header >> 12 & 15, rate = header >> 10 & 3;
			// Needs all 11 sync bits set and a layer of 1, which is Layer III. It rejects version
			// 1, which is reserved and has an empty SAMPLE_RATES row, and also rejects bitrate
			// index 0 (free format), bitrate index 15 and rate index 3, none of which have a table
			// entry.
			if ((header & 0xffe00000) != 0xffe00000 || version == 1 || layer != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
				// On a mismatch it moves on by one byte, so junk between frames is stepped over
				// byte by byte.
				i++;
				continue;
			}
			// Version 3 is MPEG 1, with 1152 samples a frame; versions 2 and 2.5 have 576.
			int samples = version == 3 ? 1152 : 576;
			int sampleRate = SAMPLE_RATES[version][rate];
			// Computes bytes per frame as samples / 8 times the bitrate in bit/s, divided by the
			// sample rate, plus the padding bit. At 128 kbit/s and 44100 Hz this gives 144 *
			// 128000 / 44100 = 417 after integer division.
			int frameLength = samples / 8 * BITRATES[version == 3 ? 0 : 1][bitrate] * 1000 / sampleRate + (header >> 9 & 1);
			// A truncated last frame ends the scan and is left out.
			if (i + frameLength > audio.length) {
				break;
			}
			frames.add(new int[]{i, frameLength});
			frameSeconds = (double) samples / sampleRate;
			i += frameLength;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.llBackForEditActivity:
				onBackPressed();
				break;
			case R.id.btnSave:
				save();
				break;
		}
	}

	/**
	 * Writes the frames that start from start up to before end into the folder for the chosen kind.
	 */
	private void save() {
		// Covers both an unreadable file and bytes that have no valid header.
		if (frames.isEmpty()) {
			Toast.makeText(this, "This file has no MP3 frames", Toast.LENGTH_LONG).show();
			return;
		}
		double start, end;
		try {
			// An empty or non-numeric field throws here.
			start = Double.parseDouble(etStart.getText().toString());
			end = Double.parseDouble(etEnd.getText().toString());
		} catch (NumberFormatException e) {
			// Setting both to -1 makes the range check below fail, so bad text gets the same
			// message as a bad range.
			start = end = -1;
		}
		// Requires 0 <= start < end <= length; with length 2.62, an end of 2.63 or an end of "" is
		// rejected.
		if (start < 0 || end <= start || end > length) {
			Toast.makeText(this, "Enter a start and an end from 0 to " + String.format(Locale.US, "%.2f", length),
					Toast.LENGTH_LONG).show();
			return;
		}
		// This order must match the order of the radio buttons in rgType, because the checked
		// button's child index picks the folder.
		String[] folders = {Glob.ringtonePath, Glob.notificationPath, Glob.alarmPath, Glob.musicPath};
		File folder = new File(Environment.getExternalStorageDirectory(),
				folders[rgType.indexOfChild(findViewById(rgType.getCheckedRadioButtonId()))]);
		folder.mkdirs();
		// Drops the last extension from the song name and appends the raw field text, so song.mp3
		// cut from "1" to "2" becomes song_1-2.mp3.
		File out = new File(folder, songName.replaceFirst("\\.[^.]*$", "") + "_" + etStart.getText() + "-" + etEnd.getText() + ".mp3");
		try {
			FileOutputStream stream = new FileOutputStream(out);
			// Frame k is kept when k * frameSeconds lies in [start, end). For 1 to 2 s with 1152 /
			// 44100 s frames, k runs from 39 to 76, which is 38 frames.
			for (int k = 0; k < frames.size(); k++) {
				double time = k * frameSeconds;
				if (time >= start && time < end) {
					// Copies only the frame bytes, so the ID3 tag and any bytes between frames are
					// left out of the cut.
					stream.write(audio, frames.get(k)[0], frames.get(k)[1]);
				}
			}
			stream.close();
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		// Passing audio/mpeg with no callback asks the scanner to index the new file so the system
		// can list it among its sounds.
		MediaScannerConnection.scanFile(this, new String[]{out.getPath()}, new String[]{"audio/mpeg"}, null);
		Toast.makeText(this, "Saved to " + out.getPath(), Toast.LENGTH_LONG).show();
	}
}
