/*
 * Shows the entries of one movie collection as a list of cover images and opens the next browse
 * screen for whichever one is tapped. Its PackageAdapter starts a background fetch when it is
 * built, fills its list on the UI thread once the data is parsed, and then lets the list draw one
 * row per entry. Entries marked as restricted first raise an in-page confirmation popup. Only when
 * that popup is confirmed is the stored intent started, after the fade-out has finished. The
 * bottom bar and title follow the buffet or à la carte mode held in Core, and switching mode
 * relaunches MainActivity.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvitra.hht.customviews.AutoResizeTextView;
import com.dalvitra.hht.utils.AnimationHandler;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;

import java.util.ArrayList;

public class CollectionListActivity extends BaseActivity {
    /**
     * Collection id sent to the fetch; it is "0" when the launching intent carries no "category"
     * extra.
     */
    String category;
    
    ProgressBar progressBar;
    ListView listView;
    
    /**
     * Set while the popup is fading out so that a second tap or back press cannot start another
     * fade or launch the intent twice; cleared when the fade ends and whenever the popup is shown
     * again.
     */
    boolean restrictIntentScheduled = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
		setContentView(R.layout.activity_collection_list);
		final ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		
		View btn = findViewById(R.id.actionbarBackButton);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		Intent it = getIntent();
		// Both extras are optional, so a bare intent still opens a screen: the id falls back to
		// "0" and the heading falls back to a string resource.
		String intentString = it.getStringExtra("category");
		category = intentString;
        if (intentString == null)
        	category = "0";
        intentString = it.getStringExtra("categoryName");
        if (intentString == null)
        	intentString = getResources().getString(R.string.collection_default_name);
        AutoResizeTextView categoryText = (AutoResizeTextView)findViewById(R.id.category1);
        categoryText.setText(intentString);
        categoryText.setWrappingEnabled(true);
		
		progressBar = (ProgressBar)findViewById(R.id.collectionLoadingProgressBar);
		
		View actionBg = findViewById(R.id.actionbarBackground);
		// Tapping the action bar background scrolls the list back to the top; any error from the
		// scroll is swallowed.
		actionBg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try { listView.smoothScrollToPosition(0); }
				catch (Exception err) { }
			}
		});
        listView = (ListView)findViewById(R.id.collectionListView);
        // The adapter starts loading in its constructor, so the request goes out as soon as the
        // list is created, and the list stays empty until the data arrives.
        listView.setAdapter(new PackageAdapter(this));
        if (Core.Instance().isTablet()) {
        	LinearLayout collectionBg = (LinearLayout)findViewById(R.id.collectionContainer);
        	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        	params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.packages_outer_margin);
        	params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.packages_outer_margin);
        	collectionBg.setLayoutParams(params);
        }
		
		if (Core.Instance().isInBuffet()) {
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.INVISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the overlay with the given message and binds its buttons to this intent. Yes starts
	 * the intent after the fade-out and No only hides the overlay. The flag is reset here so that
	 * a new popup is never blocked by an earlier fade.
	 */
	public void showRestrictionPopup(final Intent intent, String msg) {
		restrictIntentScheduled = false;
		
		if (Core.Instance().isTablet()) {
			// On tablets the Yes and No buttons are set side by side.
			LinearLayout layout = (LinearLayout)findViewById(R.id.collectionRestrictionButtonLayout);
			layout.setOrientation(LinearLayout.HORIZONTAL);
		}
		
		TextView tv = (TextView)findViewById(R.id.collectionRestrictionText);
		tv.setText(msg);
		AnimationHandler.getInstance().fadeIn(findViewById(R.id.collectionRestrictionPopupOverlay), null);
		
		findViewById(R.id.collectionRestrictionYesButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRestrictionPopup(intent, true);
			}
		});
		findViewById(R.id.collectionRestrictionNoButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideRestrictionPopup(null, false);
			}
		});
		// An empty listener still consumes clicks on the overlay, so rows and buttons under it
		// cannot be tapped while it shows.
		findViewById(R.id.collectionRestrictionPopupOverlay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Block background from activity below
			}
		});
	}
	/**
	 * The intent is started only once the fade-out animation ends, and only when doSwitch is true
	 * and the intent is not null.
	 */
	final void hideRestrictionPopup(final Intent intent, final boolean doSwitch) {
		if (!restrictIntentScheduled) {
			restrictIntentScheduled = true;
			try {
				AnimationHandler.getInstance().fadeOut(findViewById(R.id.collectionRestrictionPopupOverlay), true, new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						restrictIntentScheduled = false;
						if (doSwitch && intent != null)
							startActivity(intent);
					}
					@Override
					public void onAnimationRepeat(Animation animation) { }
				});
			} catch (Exception err) { }
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (Core.Instance().isInBuffet()) {
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.INVISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.VISIBLE);
		}
		
		// Listeners are bound on every resume, and the highlight is refreshed here as well, so the
		// bar matches the current Core mode after returning from another screen.
		findViewById(R.id.buffetButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Core.Instance().setInBuffet(true);
				// CLEAR_TOP plus finish() brings MainActivity forward in the new mode instead of
				// stacking another copy on top of this screen.
				Intent intent = new Intent(CollectionListActivity.this, MainActivity.class);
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
				Intent intent = new Intent(CollectionListActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
			}
		});
		findViewById(R.id.h_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CollectionListActivity.this, MyTheater.class);
				startActivity(intent);
			}
		});
		
		TextView actionText = (TextView)findViewById(R.id.actionbarText);
		if (Core.Instance().isInBuffet())
			actionText.setText(R.string.top_bar_buffet);
		else
			actionText.setText(R.string.top_bar_alacarte);
		TextPaint paint = actionText.getPaint();
		// The gradient shader is set on the title's paint, so it applies to whichever text was
		// chosen just above.
		paint.setShader(Core.Instance().getTextGradientShader(this));
	}
	
	@Override
	public void onPause() {
		super.onPause();
        // Reports the screen view to both analytics helpers each time the activity pauses; the
        // instance's hashCode serves as the view id.
        MixPanelIntegration.trackView("Collection", getClass().getSimpleName(), Integer.toString(this.hashCode()), getTitle().toString());
        GAnalyticIntegration.sendScreenView(getApplication(), "Collection");
	}
	
	@Override
	public void onBackPressed() {
		// While the restriction popup is visible, Back only closes it; otherwise the activity
		// finishes with the slide-right pair that mirrors the slide-left entry used in onCreate.
		if (findViewById(R.id.collectionRestrictionPopupOverlay).getVisibility() == View.VISIBLE)
			hideRestrictionPopup(null, false);
		else {
			finish();
			overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
		}
	}
	
	/**
	 * Adapter over the catalog entries of the first box in the response; catalogList stays null
	 * until a load succeeds, so getCount reports 0 until then.
	 */
	public class PackageAdapter extends BaseAdapter {
    	final CollectionListActivity activity;
    	ArrayList<GsonData.Catalog> catalogList = null;
    	
    	public PackageAdapter(CollectionListActivity _activity) {
    		activity = _activity;
    		getCollectionData();
    	}
    	
        @Override
        public int getCount() { return (catalogList == null) ? 0 : catalogList.size(); }

        @Override
        public Object getItem(int pos) { return pos; }

        @Override
        public long getItemId(int pos) { return pos; }
        
    	public void getCollectionData() {
    		new CustomAsync() {
    			GsonData.CatalogList catalogGson;
    			@Override
    			protected Integer doInBackground(Void... params) {
    				// The result stays -1 unless both the fetch and the JSON parse finish without
    				// throwing; the fixed arguments 1 and 20 are passed through as they stand.
    				int result = -1;
    				String json = "";
    				try {
    					json = Core.Instance().retrieveMovieCollectionForGSON(activity.category, 1, 20);
	    				catalogGson = GsonData.parse().fromJson(json, GsonData.CatalogList.class);
						result = 0; 
					}
    				catch (Exception err) { err.printStackTrace(); }
					return result;
    			}
    			@Override
    			protected void onPostExecute(Integer result) {
    				activity.progressBar.setVisibility(View.GONE);
    				if (result == 0) {
    					// Only the child nodes of the first box are listed; a null or empty box
    					// list leaves catalogList null and the count at 0.
    					catalogList = (catalogGson == null || catalogGson.getBox() == null || catalogGson.getBox().isEmpty()) ? null : catalogGson.getBox().get(0).getChildnode();
    					int count = (catalogList == null) ? 0 : catalogList.size();
    					TextView numberTitle = (TextView)activity.findViewById(R.id.collectionCount);
    					// The singular suffix is used for any count of 1 or less, so 0 gives "0"
    					// plus the single suffix, 1 gives "1" plus the single suffix, and 3 gives
    					// "3" plus the plural suffix.
    					numberTitle.setText(count + " " + activity.getResources().getString((count > 1) ? R.string.collection_posfix_multiple : R.string.collection_posfix_single));
    					notifyDataSetChanged();
    				} else {
    					try {
	    					AlertDialog dialog = new AlertDialog.Builder(activity)
	    								.setIcon(android.R.drawable.ic_dialog_alert)
	    								.setTitle(activity.getResources().getString(R.string.information_popup_header))
	    								.setMessage(activity.getResources().getString(R.string.connection_error))
	    								.setPositiveButton(activity.getResources().getString(R.string.ok), null)
	    								.create();
	    					// Dismissing the connection-error dialog goes back, which closes this
	    					// screen because no popup is visible at that point.
	    					dialog.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									activity.onBackPressed();
								}
							});
	    					dialog.show();
    					} catch (Exception err) { }
    				}
    			}
    		}.customExecute();
    	}
    	
		@Override
		public View getView(int pos, View view, ViewGroup viewGroup) {
			if (view == null) 
                view = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.collection_item, null);
			
			// Rows are built only for positions below getCount, so catalogList is non-null here.
			final GsonData.Catalog catalog = catalogList.get(pos);
			
			ImageView cover = (ImageView)view.findViewById(R.id.collectionItemImage);
			String imgUrl = catalog.getThumbnail();
			// The thumbnail is only the default. Each banner is checked in order, imgUrl first and
			// then urlImage, and the first non-empty value wins. For example, with banners {imgUrl
			// "", urlImage "b"} and {imgUrl "c"}, the result is "b".
			if (catalog.getBannerImage() != null)
            	for (GsonData.Banner banner : catalog.getBannerImage()) {
            		if (banner.getImgUrl() != null && banner.getImgUrl().length() > 0) {
            			imgUrl = banner.getImgUrl();
            			break;
            		} else if (banner.getUrlImage() != null && banner.getUrlImage().length() > 0) {
            			imgUrl = banner.getUrlImage();
            			break;
            		}
            	}
        	GetGlide.show(activity.getBaseContext(), imgUrl, cover, false);
        	View seriesIcon = view.findViewById(R.id.seriesIcon);
        	seriesIcon.setVisibility(catalog.isSeries() ? View.VISIBLE : View.INVISIBLE);
            cover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					// Entries that have child nodes open CategoryBrowseActivity and the rest open
					// SingleSubBrowse. Both get the same extras, and the "" + concatenation turns
					// the id and name into strings.
					if (catalog.getChildnode() != null && catalog.getChildnode().size() > 0) {
						intent = new Intent(activity, CategoryBrowseActivity.class);
						intent.putExtra("type", "movieCollection");
						intent.putExtra("category", "" + catalog.getId());
						intent.putExtra("categoryName", "" + catalog.getName());
					} else {
						intent = new Intent(activity, SingleSubBrowse.class);
						intent.putExtra("type", "movieCollection");
						intent.putExtra("category", "" + catalog.getId());
						intent.putExtra("categoryName", "" + catalog.getName());
					}
					// A restict value of exactly 1 defers the launch to the confirmation popup,
					// and an empty or missing message falls back to the default restriction text.
					if (catalog.getRestict() == 1) {
						String message = catalog.getRestictMessage();
						if (message == null || message.isEmpty())
							message = activity.getResources().getString(R.string.main_restriction_text);
						showRestrictionPopup(intent, message);
					} else
						startActivity(intent);
				}
			});
			return view;
		}
    }
}
