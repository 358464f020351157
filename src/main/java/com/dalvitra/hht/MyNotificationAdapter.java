/*
 * Binds a list of MyNotificationItem to rows of my_notification_item, reusing convertView when the
 * list offers one. Each row gets a background that alternates by position. Its title, description,
 * a date formatted by Core, and a thumbnail loaded through GetGlide are then filled in. The list
 * is held by reference, so changes its owner makes show up on the next getCount or getView.
 */
package com.dalvitra.hht;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyNotificationAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<MyNotificationItem> data;
	private LayoutInflater inflater = null;
	private SimpleDateFormat fmt;

	public MyNotificationAdapter(Activity a, ArrayList<MyNotificationItem> d)
	{
		//* Initializer
		activity = a;
		data = d;
		fmt = new SimpleDateFormat("d MMM yyyy");

		//* Layout inflater
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount(){
		// The constructor's list must not be null, because the count is read from it directly.
		return data.size();
	}


	@Override
	public Object getItem(int position) {
		return data.get(position);
	}


	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//* Create view per demand
		View vi = convertView;
		// A row is inflated only when no recycled view is offered. A recycled row keeps its old
		// content until it is overwritten, which is why every field below is set on every call.
		if (convertView == null)
			vi = inflater.inflate(R.layout.my_notification_item, null);
		LinearLayout rootview = (LinearLayout) vi.findViewById(R.id.RootLayout);
		// Even positions such as 0, 2 and 4 get hhd_background, and odd ones get
		// hhd_background_dark. Both branches set a colour, so a recycled row never keeps the wrong
		// one.
		if(position % 2 == 0)
			rootview.setBackgroundResource(R.color.hhd_background);
		else 
			rootview.setBackgroundResource(R.color.hhd_background_dark);

		//* Get each data
		ImageView imgThumbnail = (ImageView)vi.findViewById(R.id.notificationImage); // thumb image
		TextView title = (TextView) vi.findViewById(R.id.notificationHeader);
		TextView desc = (TextView) vi.findViewById(R.id.notificationText);
		TextView date = (TextView) vi.findViewById(R.id.notificationDate);

		//* Get and set text values
		MyNotificationItem obj = data.get(position);
		title.setText(obj.getNotificationTitle());
		desc.setText(obj.getNotificationDescription());
		date.setText(Core.Instance().getDisplayDate(obj.getNotificationDate()));
		// The image load uses the activity's base context and the item's image URL.
		GetGlide.show(activity.getBaseContext(), obj.getNotificationImageUrl(), imgThumbnail, false);

		return vi;
	}

}
