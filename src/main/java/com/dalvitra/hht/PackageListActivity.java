/*
 * Shows a scrollable list of package banners with a redeem-code footer, fetched in the background
 * either for one content item or for the whole catalogue. onCreate sets up the custom action bar,
 * the progress bar and the footer, then sets a PackageAdapter whose constructor starts the fetch
 * at once. When the fetch succeeds, onPostExecute stores the packages in the adapter and calls
 * notifyDataSetChanged so the list draws them; until then getCount returns 0. Tapping a banner
 * opens SinglePackage with that package id and passes any contentId extra along.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import java.util.ArrayList;

public class PackageListActivity extends BaseActivity
{
	ListView list1;
	ProgressBar pgb; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Slide-left enter animation; onBackPressed plays the matching slide-right pair, so
		// entering and leaving mirror each other.
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
		setContentView(R.layout.activity_package_list);

		ActionBar actionBar = getActionBar();
		

		actionBar.setCustomView(R.layout.actionbar);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		
		View backBtn= findViewById(R.id.actionbarBackButton);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
        
		pgb = (ProgressBar)findViewById(R.id.packageLoadingProgressBar); 
		
		// tapping the action bar scrolls back to the top of the list
		findViewById(R.id.actionbarBackground).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// list1 is assigned further down in onCreate; this listener only reads it on a
				// tap, and any failure of the scroll is swallowed.
				try {
					list1.smoothScrollToPosition(0);
				} catch (Exception e) { }
				
			}
		});

		// get list view
		list1 = (ListView)findViewById(R.id.packageListView);

		LogMe.d("", "packages activity");
		
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        View v= inflater.inflate(R.layout.package_footer, null, false);
        // Adding the footer before setAdapter keeps this working on platform versions that require
        // that order; the redeem button is wired afterwards through the inflated view v.
        list1.addFooterView(v);
		// The adapter's constructor starts the background fetch, so the list starts empty and
		// fills in later.
		list1.setAdapter(new PackageAdapter(this));  
		
		v.findViewById(R.id.package_page_redeem_code_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PackageListActivity.this, Redeem.class);
				startActivity(i);
			}
		});
		
		// On tablets the container gets the packages_outer_margin dimension as left and right
		// padding; phones keep the layout's own padding.
		if(Core.Instance().isTablet()) {
			((LinearLayout)findViewById(R.id.moviePassContainer)).setPadding(getResources().getDimensionPixelOffset(R.dimen.packages_outer_margin), 0,
					getResources().getDimensionPixelOffset(R.dimen.packages_outer_margin), 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//apply text gradient
		TextView actionbarTxt = (TextView)findViewById(R.id.actionbarText);
		    actionbarTxt.setText(R.string.top_bar_buffet);
		    // Set in onResume so the title and its gradient shader are applied again each time the
		    // screen comes back to the front.
		    actionbarTxt.getPaint().setShader(Core.Instance().getTextGradientShader(this));
	}
	
	@Override
    public void onPause(){
        super.onPause();
	    // Screen-view events go to both analytics services when the screen leaves the front; the
	    // hash code tells separate instances of this activity apart.
	    MixPanelIntegration.trackView("All Package", getClass().getSimpleName(),  Integer.toString(PackageListActivity.this.hashCode()), getTitle().toString());
        GAnalyticIntegration.sendScreenView(this.getApplication(), "All Package");
    }

	@Override
	public void onBackPressed() 
	{
		finish();
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
	}

	//	================================================================================================================
	public class PackageAdapter extends BaseAdapter 
{
	/**
	 * Null until the fetch succeeds; getCount treats null as an empty list, so getView is not
	 * asked for rows before then.
	 */
	ArrayList<GsonData.Package> packageList = null;

	public PackageAdapter(PackageListActivity packageList)
	{
		super();
		getPackageList();
	}

	@Override
	public int getCount() {	
		return packageList == null ? 0 : packageList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the package; getView reads packageList directly.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	public void getPackageList()
	{
		LogMe.d("getpackagelist","getting packagelist");
		new CustomAsync()
		{
			GsonData.PackageList packListGson;
			GsonData.Content contentGson;
			
			@Override
			protected Integer doInBackground(Void... params) 
			{
				// -1 marks failure; only reaching the end of the try sets 0, so a parse or network
				// exception leaves -1 and onPostExecute leaves the list empty.
				Integer ret = -1;

				try 
				{
					LogMe.d("getpackagelist","getting packagelist");
					Intent intent = getIntent();
					// a given contentId limits the list to the packages of that content
					if(intent.hasExtra("contentId")){

		            String json = Core.Instance().retrieveSingleContentForGSON("" + intent.getIntExtra("contentId", 0));
	
					contentGson = GsonData.parse().fromJson(json,
							GsonData.Content.class);
					// Exactly one of the two parsed objects is left non-null; onPostExecute tests
					// packListGson == null to pick the branch.
					packListGson = null;
				}else{

		            String json = Core.Instance().retrievePackageListForGSON();
	
					packListGson = GsonData.parse().fromJson(json,
							GsonData.PackageList.class);
					contentGson = null;
					
				}
					ret = 0;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				return ret;
			}

			@Override
			protected void onPostExecute(Integer result)
			{
				// The spinner is hidden on success and failure alike.
				pgb.setVisibility(View.GONE);

			try
				{
					if (result == 0)
					{						
						// Example: with a contentId extra, packListGson is null, so the content's
						// packages are shown; without it, the box of the full package list is
						// shown.
						if(packListGson == null){
							packageList = contentGson.getPackages();
						}else{
							packageList = packListGson.getBox();
						}
						
						notifyDataSetChanged();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.customExecute();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows keep their inflated layout; only the image and its click handler are
		// rebound below.
		if (convertView == null) 
		{

			LayoutInflater inflater = LayoutInflater.from(getBaseContext());
	        convertView = inflater.inflate(R.layout.package_item, null);
		}
		
		GsonData.Package pack = packageList.get(position);
		ImageView img = (ImageView)convertView.findViewById(R.id.packageItemImage); 
		// Copied into a final local so the click listener keeps this row's id even after the row
		// view is reused.
		final int package_id = pack.getId();
		GetGlide.show(getBaseContext(), pack.getImgBannerUrl(), img, false);
		
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PackageListActivity.this, SinglePackage.class);
				i.putExtra("packageId", package_id);
				// Forwarding contentId lets the next screen keep the content context this list was
				// opened with.
				if(getIntent().hasExtra("contentId")) i.putExtra("contentId",getIntent().getIntExtra("contentId", 0));
				startActivity(i);
			}
		});

		return convertView;
	}
	}
}
