/*
 * Shows one catalog's contents as a thumbnail grid inside a custom scroll view, fetching page 1
 * first and further pages when the user scrolls near the bottom. onCreate reads the category extra
 * and either loads the user's list directly or first fetches the catalog's title and banner
 * through getBanner, which then calls loadContent. loadContent and loadMoreContents run background
 * requests and append the parsed items to the shared thumbUrls list that PhotosAdapter renders.
 * loadingMore keeps scroll-triggered requests from overlapping, index holds the next page number,
 * and stopLoadingData ends paging once the last page arrives. Tapping an item leads to login, the
 * detail page or direct playback, depending on login state and content type.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.customviews.AutoResizeTextView;
import com.dalvitra.hht.customviews.ExpandableHeightGridView;
import com.dalvitra.hht.customviews.MyCustomScrollView;
import com.dalvitra.hht.utils.AnimationHandler;
import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyContent;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.GsonData.Catalog;
import com.dalvitra.hht.utils.GsonData.CatalogList;
import com.dalvitra.hht.utils.GsonData.Content;
import com.dalvitra.hht.utils.GsonData.ContentList;
import com.dalvitra.hht.utils.LogMe;

import java.util.ArrayList;

/**
 *	Sub browse page showing the contents of a single catalog in a grid,
 *	loading further pages as the user scrolls down.
 */

public class SingleSubBrowse extends BaseActivity {
	
	private AutoResizeTextView cat1;
	public PhotosAdapter adapt = null;
	/**
	 * Backing list shared with PhotosAdapter. Both loaders append to it and then refresh or
	 * reattach the adapter, so items accumulate across pages in request order.
	 */
	ArrayList<FlyContent> thumbUrls = new ArrayList<FlyContent>();
	ExpandableHeightGridView listview1;
	/**
	 * Holds the most recent page response. It is written on the background thread and read in
	 * onPostExecute.
	 */
	ContentList contentList;
	ImageView bannerImage;
	/**
	 * Set while a page request is in flight. The scroll listener skips the bottom trigger while it
	 * is true, and each loader's onPostExecute clears it.
	 */
	boolean loadingMore = false;
	/**
	 * Becomes true once a response reports a page index equal to its page total. After that,
	 * bottom hits no longer issue requests.
	 */
	boolean stopLoadingData = false;
	/**
	 * Page 1 is always fetched by loadContent, so scroll-triggered loads start at page 2 and move
	 * up by one for each page loaded successfully.
	 */
	int index = 2;
	ScrollView mainScrollView;
	ProgressBar loadingBar;
	public String contentName;
	/**
	 * Catalog id taken from the category extra. It is passed to every page request and parsed as
	 * an integer for the theme check.
	 */
	protected String contentId="";
	/**
	 * Items per request. 9 fills three rows of the three-column phone grid; onCreate raises it to
	 * 16 on tablets, which is four rows of four columns.
	 */
	protected int pageSize=9;
	private boolean isDisney = false;
	private int notificationNum=0;
	
	/**
	 * Any exception here is ignored, including one thrown when the banner view is still null.
	 */
	final void updateBannerPosition(int position_y){
		try {
			bannerImage.setTranslationY(position_y);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Core.Instance().applyLocale(this);
        overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
        setContentView(R.layout.activity_single_sub_browse);
        // The category extra drives the rest of the page: it becomes the catalog id for paging,
        // and at the end of onCreate it selects between the user's list and the banner lookup.
        contentId = getIntent().getStringExtra("category");
        isDisney = getIntent().getBooleanExtra("isDisney", false);
        loadingBar = (ProgressBar)findViewById(R.id.progressBar2);
        LogMe.d("","Page:SingleSubBrowse");
        
        showNotificationNum();
        
        listview1 = (ExpandableHeightGridView)findViewById(R.id.list1);
		listview1.setExpanded(true);
        // The adapter wraps thumbUrls directly, so appending to that list and notifying or
        // reattaching the adapter is enough to show new items.
        adapt = new PhotosAdapter(this, thumbUrls);   	
        // This is the same view as mainScrollView, looked up here as the custom subclass so that a
        // scroll listener can be attached.
        final MyCustomScrollView scrollView = (MyCustomScrollView) this.findViewById(R.id.mainScrollView);
        
        scrollView.setScrollViewListener(new ScrollViewListener() {
        	@Override
        	public void onScrollChanged(MyCustomScrollView changedView,
        			int x, int y, int oldx, int oldy) {
        		// Half the scroll offset moves the banner at half speed. For example, scrolling
        		// 400 px shifts it down 200 px.
        		updateBannerPosition(y/2);
        		//Buffer for the bottom at 100 pixels.
	    		if(scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) <= 100){
	    			LogMe.d("scrollTest","MyScrollView: Bottom has been reached");
	    			// loadingMore is set before the stopLoadingData check. Once paging has ended
	    			// it therefore stays true, and later bottom hits do nothing.
	    			if(loadingMore==false){
	    				loadingMore = true;
	    				if(!stopLoadingData){
		    				loadingBar.setVisibility(View.VISIBLE);
		    				// The current page is requested. The counter advances only when the
		    				// request succeeds, so the first scroll load asks for page 2 and a
		    				// page that did not load is asked for again on the next bottom hit.
		    				loadMoreContents(index);
	    				}
	    			}
	    		}
        	}
		});
        bannerImage = (ImageView)findViewById(R.id.banner_image);
        Intent intent = getIntent();
        if(intent.hasExtra("type")){
        	// Only the two collection types show the banner. Other types leave its visibility as
        	// the layout inflated it.
        	if(intent.getStringExtra("type").contains("movieCollection") || intent.getStringExtra("type").contains("seriesCollection")){
        		bannerImage.setVisibility(View.VISIBLE);
        	}
        }
        // The back button, title and tap-to-top area all live in the custom layout set here, so
        // the framework's own home, up and title display are turned off.
        ActionBar supportActionBar = getActionBar();
        supportActionBar.setCustomView(R.layout.actionbar);
        supportActionBar.setHomeButtonEnabled(false);
        supportActionBar.setDisplayHomeAsUpEnabled( false );
        supportActionBar.setDisplayShowHomeEnabled( false );
        supportActionBar.setDisplayShowTitleEnabled ( false );
        supportActionBar.setDisplayShowCustomEnabled(true);
        
         View backButton = findViewById(R.id.actionbarBackButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so that the slide-right exit animation plays.
				onBackPressed();
			}
		});
        
        
        cat1 = (AutoResizeTextView) findViewById(R.id.category1);
        cat1.setWrappingEnabled(true);
        
        /* Tapping the action bar scrolls back to the top */
        findViewById(R.id.actionbarBackground).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mainScrollView is assigned later in onCreate; this runs only on a click, by
				// which time it is set.
				mainScrollView.smoothScrollTo(0, 0);
			}
		});
        
		
        listview1.setNumColumns(3);
		// Tablets get four columns and thumbnails scaled by a modifier read from resources. Phones
		// keep three columns and a fixed scale of 1.2, so a 100 px thumb width becomes 120 px.
		if(Core.Instance().isTablet()){
			pageSize=16;
			listview1.setNumColumns(4);
			// The modifier is stored as a string resource and parsed here; a non-numeric value
			// would throw NumberFormatException.
			float modifier = Float.parseFloat(getResources().getString(R.string.modifier));
			LogMe.d("","modifier : "+modifier);
			int imgWidth = (int)(getResources().getDimensionPixelSize(R.dimen.movie_thumb_width)*modifier);
			int imgHeight = (int)(getResources().getDimensionPixelSize(R.dimen.movie_thumb_height)*modifier);
			int titleWidth = (int)(getResources().getDimensionPixelSize(R.dimen.title_width)*modifier);
			adapt.setImageSize(imgWidth, imgHeight, titleWidth);
		} else {
			int imgWidth = (int)(getResources().getDimensionPixelSize(R.dimen.movie_thumb_width)*1.2f);
			int imgHeight = (int)(getResources().getDimensionPixelSize(R.dimen.movie_thumb_height)*1.2f);
			int titleWidth = (int)(getResources().getDimensionPixelSize(R.dimen.title_width)*1.2f);
			adapt.setImageSize(imgWidth, imgHeight, titleWidth);
		}
		
		listview1.setOnItemClickListener(new OnItemClickListener() {
     	   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
     		 // The grid's items come from the adapter's getItem over thumbUrls, so this cast
     		 // matches what PhotosAdapter holds.
     		 final FlyContent itemAtPosition = (FlyContent) parent.getItemAtPosition(position);
     		 // Signed-out users are sent to a login screen carrying the content id; tablets open
     		 // MyTheater and phones open ChooseLoginActivity.
     		 if (!Core.Instance().isLogin()) {
     			Intent intent = null;
     			if (Core.Instance().isTablet()) 
     				intent = new Intent(SingleSubBrowse.this, MyTheater.class);
     			else 
     				intent = new Intent(SingleSubBrowse.this, ChooseLoginActivity.class);
     			
     			intent.putExtra("contentId", itemAtPosition.getContentId());
     			SingleSubBrowse.this.startActivity(intent);
     		} else {
     			
     			LogMe.d("","episodeCheck episodeCount ="+itemAtPosition.getEpisodeCount());
     			Intent intent = new Intent(SingleSubBrowse.this, MovieDetail.class);
     			LogMe.d("","contentType = "+itemAtPosition.getContentType());
     			// Content type 2 skips the detail page. The device is authenticated and a play URL
     			// fetched in the background, and the player starts only when authentication
     			// returns code 0; otherwise the device screen opens.
     			if(itemAtPosition.getContentType()==2){
     				new CustomAsync() {	
 						GsonData data;
 						int movieId;
 						String movieUrl;
     					@Override
     					protected Integer doInBackground(Void... params) {

     						// -1 stands for failure. It is returned unchanged if parsing or either
     						// network call throws, which sends the user to DeviceActivity.
     						Integer debugArg=-1;
     						try {
     							movieId = itemAtPosition.getContentId();
     							data = GsonData.parse().fromJson(Core.Instance().authenticateDeviceForGSON(),GsonData.class);
     							movieUrl = Core.Instance().getPlayUrl(movieId, -1);
     							debugArg = data.getCode();
     						} catch (Exception e) {
     							e.printStackTrace();
     						}
     						return debugArg;
     					}
     					@Override
     					protected void onPostExecute(Integer debugArg) {
     						try {
     							LogMe.d("","debugArg = "+debugArg);	
     							if(debugArg == 0){
     								CallPlayer.call(SingleSubBrowse.this, itemAtPosition.getContentId()  , null, true);
     							}else{
     								LogMe.d("","alertDialogcreate");
     								Intent limitReachIntent = new Intent(SingleSubBrowse.this, DeviceActivity.class);
     								startActivity(limitReachIntent);
     							}
     						} catch (Exception e) {
     							e.printStackTrace();
     						}
     					}
     				}.customExecute();
     			}
     			else{
     				// Every other content type opens MovieDetail with the content id.
     				intent.putExtra("contentId", itemAtPosition.getContentId());
     				SingleSubBrowse.this.startActivity(intent);
     			}
     		}
     	   }
        });
        mainScrollView = (ScrollView)findViewById(R.id.mainScrollView);
        
        findViewById(R.id.h_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SingleSubBrowse.this,MyTheater.class);
		        startActivity(intent);
				
			}
		});
        // The mylist category loads page 1 at once under a fixed title. Any other category first
        // fetches its catalog entry, and getBanner starts loadContent when that is done.
        if(intent.getStringExtra("category").compareToIgnoreCase("mylist") == 0){
        	setTitleName(getResources().getString(R.string.my_list_page_my_list));
        	loadContent();
        } else {
        	getBanner(intent.getStringExtra("category"));
        }
        if(isDisneyTheme()){
        	applyTheme("disney");
        }
	}
	
	/**
	 * Fetches page 1 for contentId and attaches the adapter to the grid; a response code of 0
	 * counts as success.
	 */
	final void loadContent(){
		new CustomAsync() {	
			@Override
			protected Integer doInBackground(Void... params) {

				Integer debugArg=-1;
				// Marks a load as in flight so that the scroll listener holds off until
				// onPostExecute clears the flag.
				loadingMore = true;
				try {
					contentList = GsonData.parse().fromJson(Core.Instance().retrieveContentByCatalogIdForGSON(contentId, 1, pageSize),ContentList.class);
					debugArg = contentList.getCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return debugArg;
			}

			@Override
			protected void onPostExecute(Integer debugArg) {
				try {
					if(debugArg == 0){
						((TextView)findViewById(R.id.videoCount1)).setText(contentList.getTotal() + " " + ((contentList.getTotal() > 1) ? getResources().getString(R.string.movie_posfix_multiple) : getResources().getString(R.string.movie_posfix_single)));
						for(Content content:contentList.getBox()){
							// Only the id, thumbnail, playability, content type and ads of each
							// Content are carried into its FlyContent.
							FlyContent fc = new FlyContent("", content.getId(), content.getThumbImg(), 1);
							fc.setPlayable(content.isPlayable());
							fc.setContentType(content.getContentType());
							fc.setAds(content.getAds());
							thumbUrls.add(fc);
						}
						
						adapt.notifyDataSetChanged();
						// A catalog that fits in one page ends paging here and hides the loading
						// spacer.
						if(contentList.getPageIndex() == contentList.getPageTotal()){
							stopLoadingData = true;
							findViewById(R.id.loading_space).setVisibility(View.GONE);
						}
						
					}
					((ViewSwitcher)findViewById(R.id.viewSwitcher1)).setDisplayedChild(1);
					listview1.setAdapter(adapt);
					loadingMore = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.customExecute();
	}

	/**
	 * Grid adapter over the shared thumbUrls list. Each cell shows a thumbnail, shows the lock
	 * icon for items that are not playable, and takes its size from setImageSize.
	 */
	public class PhotosAdapter extends BaseAdapter{
		private Activity activity;
		ArrayList<FlyContent> arrayContent;
		private int imgWidth;
		private int imgHeight;
		
		public PhotosAdapter(Activity a, ArrayList categoryList) {
			activity = a;
			// The list is kept by reference, not copied, so the activity's later appends show up
			// after a refresh.
			arrayContent = categoryList;
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private LayoutInflater inflater=null;

		@Override
		public int getCount() {
			return arrayContent.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayContent.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are recycled, so the lock icon and the image are set in both branches; this
			// keeps a reused cell from keeping its previous item's state.
			View vi = convertView;
			if(convertView==null)
				vi = inflater.inflate(R.layout.portrait_grid_item, null);
			ViewHolder holder = new ViewHolder();
			holder.imgPhoto = (ImageView)vi.findViewById(R.id.imageView1);
			if(arrayContent.get(position).isPlayable())
				vi.findViewById(R.id.lockIcon).setVisibility(View.INVISIBLE);
			else
				vi.findViewById(R.id.lockIcon).setVisibility(View.VISIBLE);
			vi.setTag(holder);
			
			// Sizes are applied only once setImageSize has supplied a positive width or height.
			// Until then the layout's own dimensions stay in place.
			if(imgWidth > 0 || imgHeight > 0){

				// The glow and shadow strips are one dp high and span the thumbnail's width.
				LayoutParams param3 = new LayoutParams(imgWidth , Core.Instance().getPixelFromDP(1));
				vi.findViewById(R.id.topGlow).setLayoutParams(param3);
				vi.findViewById(R.id.bottomShadow).setLayoutParams(param3);
				
				LayoutParams params = new LayoutParams(imgWidth, imgHeight);
				holder.imgPhoto.setLayoutParams(params);
				vi.findViewById(R.id.imageView1).setLayoutParams(params);
				
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(imgWidth, imgHeight);
				params2.setMargins(10, 0, 10, 5);
			}
			// A null thumbnail URL clears whatever image the recycled view last showed.
			if(arrayContent.get(position).getThumbnailUrl() != null){
				GetGlide.show(getBaseContext(), arrayContent.get(position).getThumbnailUrl(), holder.imgPhoto,true);	
			} else {
				holder.imgPhoto.setImageDrawable(null);
			}
			return vi;
		}
		class ViewHolder{
	        ImageView imgPhoto;
	    }

		/**
		 * Stores the image size and notifies the adapter, so cells are rebuilt at the new size.
		 */
		public void setImageSize(int imgWidth, int imgHeight, int imgTitleWidth) {
			this.imgWidth = imgWidth;
			this.imgHeight = imgHeight;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Read once, from onCreate. The bubble is shown only for a count above 0; otherwise it keeps
	 * the visibility set in the layout.
	 */
	private void showNotificationNum(){
		
		notificationNum = Core.Instance().retrieveNewMyNotificationNumber();
    	if(notificationNum>0){
    		((TextView)findViewById(R.id.notificationBubbleText)).setText(notificationNum+"");
    		findViewById(R.id.notificationBubbleText).setVisibility(View.VISIBLE);
    		LogMe.d("NOTI","bubble shown");
    	}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Highlights the bottom tab that matches the current mode. The mode lives in the shared
		// Core singleton, so it is checked again on each resume.
		if(Core.Instance().isInBuffet()){
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.INVISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.VISIBLE);
		}
		// Each tab sets the mode, returns to MainActivity with CLEAR_TOP so the activities above
		// it are closed, and finishes this one with a fade.
		findViewById(R.id.buffetButton).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Core.Instance().setInBuffet(true);
				Intent intent = new Intent(SingleSubBrowse.this,MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
			}
		});
		findViewById(R.id.alacarteButton).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Core.Instance().setInBuffet(false);
				Intent intent = new Intent(SingleSubBrowse.this,MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
			}
		});
		
		TextView actionbarText =(TextView)findViewById(R.id.actionbarText);
		if (Core.Instance().isInBuffet())
			actionbarText.setText(R.string.top_bar_buffet);
		else
			actionbarText.setText(R.string.top_bar_alacarte);
		// The title text is drawn through a gradient shader supplied by Core.
		actionbarText.getPaint().setShader(Core.Instance().getTextGradientShader(this));
	}

	private void applyTheme(String theme){
		// Only this one theme name is handled; any other name leaves the backgrounds unchanged.
		if(theme.compareToIgnoreCase("disney") == 0){
			findViewById(R.id.main_frame).setBackgroundResource(R.color.disney_background_blue);
			findViewById(R.id.main_background).setBackgroundResource(R.color.disney_background_blue);	
		}
	}
	
	/**
	 * Fetches the catalog entry for the title and banner, then starts loadContent whatever the
	 * outcome, so the grid loads even if this request or its parsing fails.
	 */
	private void getBanner(final String catalogId){
		new CustomAsync() {	
			CatalogList catalogList;
				   @Override
				    protected Integer doInBackground(Void... params) {

						Integer debugArg = -1;
						
						try {
							catalogList = GsonData.parse().fromJson(Core.Instance().retrieveContentListForGSON(catalogId),CatalogList.class);
							debugArg = catalogList.getCode();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return debugArg;
				    }
				    @Override
					protected void onPostExecute(Integer result){
				    	try {
				    		
				    		if(result == 0)
				    		{
				    			// Only the first catalog and its first banner image are used. An
				    			// empty list throws and is caught, which skips the title and the
				    			// banner.
				    			Catalog catalog = catalogList.getBox().get(0);
					    		contentName = catalog.getName();
					    		setTitleName(catalog.getName());
					    		String bannerImg = catalog.getBannerImage().get(0).getUrlImage();
					    		LogMe.d("","SingleSubBrowse BannerImg:" + bannerImg);
					    		// A missing banner, either null or the literal text null,
					    		// collapses the banner view instead of loading an image.
					    		if(bannerImg == null || bannerImg.equalsIgnoreCase("null")){
					    			AnimationHandler.getInstance().collapseView(bannerImage, true, null);
					    		}
					    		else{
					    			GetGlide.show(getBaseContext(), bannerImg, bannerImage, false);
					    		}
				    		}
						} catch (Exception e) {
							e.printStackTrace();
						}
				    	 loadContent();
					}

			}.customExecute();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so that the slide-right animation replaces the default exit
		// transition.
		overridePendingTransition(R.anim.activity_slide_right_in,R.anim.activity_slide_right_out);
	}
	
	/**
	 * Fetches the given page and appends its items. The activity's index advances only on code 0,
	 * so the next bottom hit asks for the same page again. The parameter shadows the field, hence
	 * SingleSubBrowse.this.index below.
	 */
	public void loadMoreContents(final int index){
		new CustomAsync() {	
			@Override
			protected Integer doInBackground(Void... params) {

				Integer debugArg=-1;
				loadingMore = true;
				try {
					contentList = GsonData.parse().fromJson(Core.Instance().retrieveContentByCatalogIdForGSON(contentId, index, pageSize),ContentList.class);
					debugArg = contentList.getCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return debugArg;
			}
			@Override
			protected void onPostExecute(Integer debugArg) {
				// The footer spinner is hidden first, before any step that might throw.
				loadingBar.setVisibility(View.INVISIBLE);
				try {
					if(debugArg == 0){
						for(Content content:contentList.getBox()){
							FlyContent fc = new FlyContent("", content.getId(), content.getThumbImg(), 1);
							fc.setPlayable(content.isPlayable());
							fc.setContentType(content.getContentType());
							fc.setAds(content.getAds());
							thumbUrls.add(fc);
						}
						SingleSubBrowse.this.index++;
					}
					ExpandableHeightGridView gridView = (ExpandableHeightGridView)findViewById(R.id.list1);
					loadingMore = false;
					((ViewSwitcher)findViewById(R.id.viewSwitcher1)).setDisplayedChild(1);
					// Setting the adapter again makes the grid re-read the whole list, including
					// the appended items.
					gridView.setAdapter(adapt);
					
					// Reaching the last page sets stopLoadingData and hides the spacer. For
					// example, with a page total of 3 this happens when page 3 arrives.
					if(contentList.getPageIndex() == contentList.getPageTotal()){
						stopLoadingData = true;
						findViewById(R.id.loading_space).setVisibility(View.GONE);
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.customExecute();
		
	}
	@Override
	public void onPause() {
        super.onPause();
        // Each pause reports a screen view named after the catalog title to two analytics helpers.
        // contentName is set only in getBanner, so on the mylist page it stays null in the label.
        MixPanelIntegration.trackView("See all : "+contentName,getClass().getSimpleName(), Integer.toString(this.hashCode()),getTitle().toString());
        GAnalyticIntegration.sendScreenView(getApplication(), "See all : "+contentName);
	}
	
	final void setTitleName(final String name){
		cat1.setText(name);
	}
	
	/**
	 * True for three fixed catalog ids or when the boolean extra was set. A non-numeric contentId,
	 * such as mylist, makes parseInt throw, and the catch returns false.
	 */
	private boolean isDisneyTheme(){
		try {
			int catalogId = Integer.parseInt(contentId);
			if(catalogId == 33 || catalogId == 34 || catalogId == 35 || isDisney)
				return true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK result for request 312 hands off to CallPlayer.startPlayerFromAds; any other
		// result is ignored.
		if (requestCode == 312) {
			if (resultCode == Activity.RESULT_OK) {
				CallPlayer.startPlayerFromAds(SingleSubBrowse.this,-1);
			}
		}

	}
}
