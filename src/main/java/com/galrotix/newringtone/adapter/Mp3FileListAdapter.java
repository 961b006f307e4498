/*
 * Adapts a list of file paths to ListView rows that show each file's name and a more-options
 * control. That control opens a single-choice dialog. Edit stores the row index in
 * Glob.songPosition and starts EditAudioActivity, while Delete asks for confirmation, then removes
 * the file and its entry from Glob.fileList and refreshes the list.
 */
package com.galrotix.newringtone.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotix.newringtone.EditAudioActivity;
import com.galrotix.newringtone.R;
import com.galrotix.newringtone.appspacedata.constant.Glob;

import java.io.File;
import java.util.ArrayList;

public class Mp3FileListAdapter extends BaseAdapter {
	ArrayList<String> fileList;
	ImageView ivFileIcon;
	TextView tvFileName;
	ImageView ivMoreOptions;
	Context context;
	private LinearLayout llMoreOptions;
	/**
	 * Labels are matched in lower case in showDialog, so renaming one means changing the matching
	 * case label too.
	 */
	private String[] more_options_items = new String[]{"Edit", "Delete"};

	public Mp3FileListAdapter(ArrayList<String> fileList, Context context) {
		this.fileList = fileList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so after a delete the id of every later row shifts down by one.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		// Rows are recycled, and child views are looked up again on each call because no holder is
		// kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mp3_file_item, null);
		}
		ivFileIcon = (ImageView) convertView.findViewById(R.id.ivFileIcon);
		tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
		ivMoreOptions = (ImageView) convertView.findViewById(R.id.ivMoreOptions);
		llMoreOptions = (LinearLayout) convertView.findViewById(R.id.llMoreOptions);
		File file = new File(fileList.get(position));
		String fileName = file.getName();
		tvFileName.setText(fileName);
		// The listener is set on every bind so a recycled row's button acts on its current
		// position.
		llMoreOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(position);
			}
		});
		return convertView;
	}

	private void showDialog(final int mposition) {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
		mBuilder.setTitle("Select option");
		// -1 preselects nothing, so a tap acts at once rather than waiting for an OK button.
		mBuilder.setSingleChoiceItems(more_options_items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int position) {
				String strSelected = more_options_items[position];
				switch (strSelected.toLowerCase())
				{
					case "edit":
						Glob.songPosition=mposition;
						Intent intent = new Intent(context,EditAudioActivity.class);
						context.startActivity(intent);
						break;

					case "delete":
					{
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
						alertDialogBuilder.setTitle("Confirmation !");
						alertDialogBuilder
								.setMessage("Are you sure you want to delete this file ?")
								.setPositiveButton("Yes",new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialogInterface,int i){
										// Reads Glob.fileList rather than fileList; the activity
										// builds this adapter on that same list, so the removal
										// below is what notifyDataSetChanged shows.
										File file = new File(Glob.fileList.get(mposition));
										// The row goes only with its file; a file that can't be deleted stays listed.
										if (!file.exists() || file.delete()) {
											// A path whose file is already gone is dropped too,
											// without any delete attempt.
											Glob.fileList.remove(mposition);
											notifyDataSetChanged();
										}
										dialogInterface.dismiss();

									}
								})
								.setNegativeButton("No",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
									}
								});

						// create alert dialog
											AlertDialog alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();
						break;
					}
				}
				// Closes the option picker for both choices; the confirmation is a separate dialog
				// and stays open.
				dialogInterface.dismiss();
			}
		});
		mBuilder.create();
		mBuilder.show();
	}

}
