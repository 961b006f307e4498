/*
 * Lists audio files found on the device and lets the user open one, or a new recording, in
 * EditAudioActivity. On create it builds and loads an interstitial ad, binds views, clears the
 * shared Glob.fileList and runs ShowDialog. ShowDialog walks primary storage and, when present,
 * the removable card's root, then sets an Mp3FileListAdapter over Glob.fileList while a progress
 * dialog blocks the screen. A list tap passes only Glob.songPosition, while a finished recording
 * passes the static recordedUri plus a flag extra. Leaving through back or the back row finishes
 * the activity and shows the interstitial if it has loaded.
 */
package com.galrotix.newringtone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrotix.newringtone.adapter.Mp3FileListAdapter;
import com.galrotix.newringtone.appspacedata.constant.Glob;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Map;

public class SelectAudioFileActivity extends AppCompatActivity implements View.OnClickListener {
	private LinearLayout llBackForTrimmerActivity;
	private ListView lvAudioFiles;
	private FileWalker fileWalker;
	Map<String, File> externalLocations;
	/**
	 * Matches the request started by the record button so onActivityResult can tell a recording
	 * result from others.
	 */
	private static final int REQUESTCODE_RECORDING = 2000;

	private boolean mWasGetContentIntent = false;

	/**
	 * Set only when a recording returns RESULT_OK; being static, it keeps the last recording's Uri
	 * across instances.
	 */
	public static Uri recordedUri;


	public InterstitialAd mInterstitialAdMob;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_audio_file);

		// The field must be assigned before loadAdmobAd, which calls loadAd on it and would throw
		// a NullPointerException if it were still null.
		mInterstitialAdMob = showAdmobFullAd();
		loadAdmobAd();
		bindView();
		fileWalker = new FileWalker();
		externalLocations = ExternalStorage.getAllStorageLocations();
		// Emptied before the scan, since the list is static and would otherwise still hold an
		// earlier visit's entries.
		Glob.fileList.clear();
		new ShowDialog(this).execute();
		lvAudioFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The position indexes Glob.fileList, the list the adapter shows; the editor gets
				// no extra here, only this shared index.
				Glob.songPosition = position;
				Intent i = new Intent(SelectAudioFileActivity.this, EditAudioActivity.class);
				startActivity(i);
			}
		});
	}


	private void bindView() {
		llBackForTrimmerActivity = (LinearLayout) findViewById(R.id.llBackForTrimmerActivity);
		llBackForTrimmerActivity.setOnClickListener(this);
		findViewById(R.id.btnRecord).setOnClickListener(this);
		lvAudioFiles = (ListView) findViewById(R.id.lvAudioFiles);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.llBackForTrimmerActivity:
				onBackPressed();
				break;
			case R.id.btnRecord:
				startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), REQUESTCODE_RECORDING);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_RECORDING) {
			if (resultCode == RESULT_OK) {
				recordedUri = data.getData();
				mWasGetContentIntent = true;
				// Unlike a list tap, this path sends the flag extra as true alongside recordedUri.
				startActivity(new Intent(this,EditAudioActivity.class).putExtra("was_get_content_intent", mWasGetContentIntent));
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	public class ShowDialog extends AsyncTask {

		Context mContex;

		private ProgressDialog progressDialog;

		public ShowDialog(Context context) {
			this.mContex = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(mContex);
			progressDialog.setTitle("Please Wait");
			progressDialog.setMessage("Fetching Audio Files");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@RequiresApi(api = Build.VERSION_CODES.KITKAT)
		@Override
		protected Object doInBackground(Object[] objects) {
			fileWalker.walk(Environment.getExternalStorageDirectory().getPath());
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File[] filesDirs = ContextCompat.getExternalFilesDirs(SelectAudioFileActivity.this, "");
				// A secondary storage whose card is removed or unmounted has a null entry.
				if (filesDirs.length >= 2 && filesDirs[1] != null) {
					// Derive the SD card root from the first two segments of the secondary app files dir
					String[] separated = filesDirs[1].getPath().split("/");
					// Example: /storage/sdcard1/Android/data/pkg/files splits to an empty first
					// item, storage, sdcard1 and so on; index 0 is skipped, 1 and 2 are joined and
					// the loop stops at 3, giving /storage/sdcard1.
					String sdCardPath = "";
					for (int i = 0; i < separated.length; i++) {
						if (i != 0) {
							if (i > 2) {
								break;
							}

							sdCardPath += "/" + separated[i];
						}
					}

					fileWalker.walk(sdCardPath + "/");
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// Runs on the UI thread after both walks, so the list gets no adapter while
			// Glob.fileList is still being walked.
			mp3FileListAdapter = new Mp3FileListAdapter(Glob.fileList, SelectAudioFileActivity.this);
			lvAudioFiles.setAdapter(mp3FileListAdapter);
			progressDialog.dismiss();
		}
	}

	private Mp3FileListAdapter mp3FileListAdapter;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		showAdmobInterstitial();
	}

	private InterstitialAd showAdmobFullAd() {
		InterstitialAd mInterstialAd;
		mInterstialAd = new InterstitialAd(this);
		mInterstialAd.setAdUnitId(this.getString(R.string.interstitial_full_screen));

		mInterstialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Reloads after each close so a later back press can show a fresh ad.
				loadAdmobAd();
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}
		});
		return mInterstialAd;
	}

	private void loadAdmobAd() {
		mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
	}

	private void showAdmobInterstitial() {
		if( mInterstitialAdMob!=null)
		{
			// If no ad has loaded yet, nothing is shown and the finish still goes ahead.
			if( mInterstitialAdMob.isLoaded())
			{
				mInterstitialAdMob.show();
			}
		}
	}

}
