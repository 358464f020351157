/*
 * Reloads the user's notifications on each resume in a CustomAsync task. In the background it
 * parses JSON from Core with Gson, and in onPostExecute it turns the messages into
 * MyNotificationItem objects. displayData then shows either the list or a no-data text. A row tap
 * routes by the link's prefix: content: opens movie detail, catalog: opens sub-browse, or a login
 * screen replaces either when logged out, and http or https opens a viewer. On phones, showing the
 * list also marks every listed id as read on the server and refetches the unread count.
 */
package com.dalvitra.hht;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyNotificationFragment extends Fragment {

	ViewGroup rootView;
	private ListView notificationList;
	private MyNotificationAdapter adapter;
	ArrayList<MyNotificationItem> data;
	SimpleDateFormat sdf;
	GsonData.Notifications notificationGson;
	ProgressBar pgb;
	/**
	 * Cached on each resume and used when items are built, to choose the Thai or the English
	 * message text.
	 */
	boolean langIsThai;

	public ListView getMainListView() {
		return notificationList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//* Get ref to root view
		rootView = (ViewGroup) inflater.inflate(R.layout.my_notification_fragment, container, false);

		//* Get ref to main notification's list
		notificationList = (ListView) rootView.findViewById(R.id.notificationListView);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogMe.d("MYTHEATER", "MyNotification onResume" );
		langIsThai = Core.Instance().appLangIsThai();
		// rootView comes from onCreateView, which runs before onResume, so this lookup has a view
		// to search.
		pgb = (ProgressBar)rootView.findViewById(R.id.myNotificationProgressBar);
		getData();
	}

	final void displayData() {
		// A null or empty list hides both the list and the progress bar and shows the no-data text
		// instead.
		if(data == null || data.size() == 0) {
			rootView.findViewById(R.id.myNotificationNoDataText).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.notificationListView).setVisibility(View.GONE);
			pgb.setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.myNotificationNoDataText).setVisibility(View.GONE);
			rootView.findViewById(R.id.notificationListView).setVisibility(View.VISIBLE);
			// A new adapter is built over the current data list each time this runs.
			adapter = new MyNotificationAdapter(getActivity(), data);
			notificationList.setAdapter(adapter);
			notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads the data field at click time, so the item comes from the list most
					// recently built by getData.
					MyNotificationItem msg = data.get(position);
					Intent i = null;
					if (msg.getNotificationUrl() != null) {
						String url = msg.getNotificationUrl();
						// Checks run in order with contains, so a link is content first, then
						// catalog, then web. For "content:42", split(":")[1] gives "42" and
						// contentId is 42, so the part after the first colon must parse as an
						// integer.
						if( url.contains("content:")){
							// A logged-out user goes to MyTheater on a tablet or to
							// ChooseLoginActivity on a phone, and the contentId extra is still
							// attached.
							if(Core.Instance().isLogin())
								i = new Intent(getActivity(), MovieDetail.class);
							else 
								i = new Intent(getActivity(), Core.Instance().isTablet() ?MyTheater.class:ChooseLoginActivity.class);
							i.putExtra("contentId", Integer.parseInt(url.split(":")[1]));
						} else if (url.contains("catalog:")){
							if(Core.Instance().isLogin())
								i = new Intent(getActivity(), SingleSubBrowse.class);
							else 
								i = new Intent(getActivity(), Core.Instance().isTablet() ?MyTheater.class:ChooseLoginActivity.class);
							i.putExtra("type", "movieCollection");
							// Only the piece between the first and second colon is passed on, so
							// "catalog:abc" gives the category "abc".
							i.putExtra("category", url.split(":")[1]);
						} else if (url.contains("http:") || url.contains("https:")) {
							i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						} else return;
						startActivity(i);
					}
				}
			});
			// Only non-tablet devices mark items as read from here.
			if(!Core.Instance().isTablet())
				setReadAllData();
		}
	}

	private void getData() {
		// data is reset to an empty list at once, so anything displayed before the task finishes
		// sees no items.
		data = new ArrayList<MyNotificationItem>();
		CustomAsync dataAsync = new CustomAsync() {

			@Override
			protected Integer doInBackground(Void... params) {
				int results = -1;
				try{
					// sdf is set here and read in onPostExecute to parse each message's addDate
					// with this pattern.
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Gson gson = GsonData.parse();
					notificationGson = gson.fromJson(Core.Instance().retrieveMyNotificationListForGSON(), GsonData.Notifications.class);
					results = 0;
				} catch (Exception ex) { 
					// A null result tells onPostExecute to show the no-data text instead of
					// building items.
					notificationGson = null;
					ex.printStackTrace();
				}
				return results;
			}

			@Override
			protected void onPostExecute(Integer results) {
				pgb.setVisibility(View.GONE);
				// Any exception while building items is swallowed. Items added before it stay in
				// data and are still displayed.
				try {
					if(notificationGson != null) {
						// results becomes 0 only after the parse succeeded, in the same step that
						// set notificationGson.
						if(results == 0){
							data = new ArrayList<MyNotificationItem>();
							for(GsonData.Message msg : notificationGson.getBox()){
								data.add(new MyNotificationItem(msg.getId(), 
										msg.getBanner(), 
										msg.getMessageTitle(),
										langIsThai ? msg.getMessageTh() : msg.getMessageEn(), 
										sdf.parse(msg.getAddDate()), 
										msg.getLink(),
										msg.isAllowDelete(),
										msg.isRead()));
							}
							displayData();
						}
					} else {
						rootView.findViewById(R.id.notificationListView).setVisibility(View.GONE);
						rootView.findViewById(R.id.myNotificationNoDataText).setVisibility(View.VISIBLE);
					}
				}catch(Exception ex) { if(getActivity() != null) displayData(); }
			}	
		};
		dataAsync.customExecute();
	}

	public void setReadAllData(){
		Log.wtf("Noti", "Mark As Read");
		// The ids are collected from data on the calling thread and copied into a final list that
		// the background task can capture.
		List<String> temp = new ArrayList<String>();
		for (MyNotificationItem notification : data) {
			temp.add(notification.getNotificationId());
		}
		final List<String> tempList = new ArrayList<String>(temp);
		CustomAsync dataAsync = new CustomAsync() {
			@Override
			protected Integer doInBackground(Void... params) {
				int results = -1;
				try{
					// Both calls share one try block, so if marking as read throws, the count is
					// not refetched.
					Core.Instance().setMyNotificationAsRead(tempList.toArray(new String[tempList.size()]));
					Core.Instance().retrieveNewMyNotificationNumFromServer();
				}
				catch (Exception ex) { 
					ex.printStackTrace();
				}
				// The returned value is always -1, and onPostExecute does not read it.
				return results;
			}

			@Override
			protected void onPostExecute(Integer results) {
				try{
					// instanceof is false when getActivity() returns null, so a detached fragment
					// skips the count refresh.
					if(Core.Instance().isTablet() && getActivity() instanceof MyTheater)
						((MyTheater)getActivity()).getNotificationNum();
				} catch (Exception ex) { }
			}	
		};
		dataAsync.customExecute();
	}



	@Override
	public void onPause() {
		super.onPause();
		// Each pause reports a screen view to both analytics services; this needs an attached
		// activity with a non-null title.
		MixPanelIntegration.trackView("My Notification", getClass().getSimpleName(),
				Integer.toString(this.hashCode()), getActivity().getTitle().toString());
		GAnalyticIntegration.sendScreenView(getActivity().getApplication(),
				"My Notification");
	}
}
