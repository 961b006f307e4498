/*
 * Feeds a RecyclerView with one row per promoted app link, showing the name from dName and an icon
 * that Glide loads from dIcon. Tapping a row opens the matching dLink entry with an ACTION_VIEW
 * intent, and a toast appears when no app can handle it.
 */
package com.galrotix.newringtone.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotix.newringtone.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppList_Adapter_splash1 extends RecyclerView.Adapter<AppList_Adapter_splash1.MyViewHolder> {
	SparseBooleanArray mSparseBooleanArray;
	int width;
	private static LayoutInflater inflater = null;
	/**
	 * dLink, dName and dIcon are parallel lists read at the same index; the count comes from
	 * dLink, so the other two must be at least as long.
	 */
	ArrayList<String> dLink = new ArrayList<>();
	ArrayList<String> dName = new ArrayList<>();
	ArrayList<String> dIcon = new ArrayList<>();
	private Context context;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public ImageView imgIcon;
		public TextView txtname;

		public int position = getAdapterPosition();

		public MyViewHolder(View view) {
			super(view);
			imgIcon = (ImageView) view.findViewById(R.id.imglogo);
			txtname = (TextView) view.findViewById(R.id.txtname);

		}
	}

	public AppList_Adapter_splash1(Context dCon, ArrayList<String> dLinkUrl, ArrayList<String> dIcon, ArrayList<String> dName) {
		context = dCon;
		this.dLink = dLinkUrl;
		this.dName = dName;
		this.dIcon = dIcon;
		// The size is only an initial capacity hint based on the link count.
		mSparseBooleanArray = new SparseBooleanArray(dLink.size());

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_appstore_splash, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {

		holder.txtname.setText(dName.get(position));
		// The selected state lets a name laid out with marquee ellipsizing scroll.
		holder.txtname.setSelected(true);

		// The appicon drawable stays in the row while the remote icon is loading.
		Glide.with(context)
				.load(dIcon.get(position))
				.placeholder(R.drawable.appicon)
				.crossFade()
				.into(holder.imgIcon);

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the one captured at bind time; each bind replaces the listener, so a
				// recycled row opens its new link.
				Uri uri = Uri.parse(dLink.get(position));
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					context.startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {

					Toast.makeText(context, "You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		System.gc();
	}

	@Override
	public int getItemCount() {
		return dLink.size();
	}
}
