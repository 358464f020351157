/*
 * Shows one catalog category as a grid of poster thumbnails under a parallax banner, loading more
 * pages as the user scrolls. onCreate builds the views and calls getBanner, which fetches page 1
 * to set the title and banner and then always calls loadContent to fill the first page of the
 * grid. Later pages come from loadMoreContents, started by the scroll listener when the bottom is
 * near. The flags loadingMore and stopLoadingData, the page counter index and the shared
 * catalogList field link these steps, and only one page request may run at a time. Tapping a tile
 * opens a detail or sub-browse screen chosen from the tile's flags.
 */
package com.dalvitra.hht;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.customviews.AutoResizeTextView;
import com.dalvitra.hht.customviews.ExpandableHeightGridView;
import com.dalvitra.hht.customviews.MyCustomScrollView;
import com.dalvitra.hht.utils.AnimationHandler;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyContent;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import java.util.ArrayList;

public class SingleSerieBrowse extends BaseActivity {
	/**
	 * Grid adapter over thumbUrls; the loaders append to that same list and then call
	 * notifyDataSetChanged.
	 */
	public PhotosAdapter adapt = null;
	ExpandableHeightGridView listview1;
	ArrayList<FlyContent> thumbUrls = new ArrayList<FlyContent>();
	/**
	 * True while a page request is in flight, and also set before the first load so scrolling
	 * can't request page 2 before page 1 has arrived.
	 */
	boolean loadingMore = false;
	/**
	 * Set once a response reports its page index equal to the page total; after that, reaching the
	 * bottom requests nothing more.
	 */
	boolean stopLoadingData = false;
	/**
	 * Next page for loadMoreContents; starts at 2 because loadContent always fetches page 1.
	 */
	int index = 2;
	String catalogId = "";
	/**
	 * Tiles per page: 9 fills a 3-column phone grid with 3 rows, and onCreate raises it to 16 for
	 * the 4-column tablet grid.
	 */
	int pageSize = 9;
	ProgressBar loadingBar;
	private int notificationNum = 0;
	private AutoResizeTextView cat1;
	ScrollView mainScrollView;
	/**
	 * Last parsed response, written by both loadContent and loadMoreContents and read in their
	 * onPostExecute.
	 */
	GsonData.CatalogList catalogList;
	ImageView bannerImage;
	public String contentName;

	/**
	 * Moves the banner by the given offset to give a parallax effect; any exception from the move
	 * is swallowed.
	 */
	final void updateBannerPosition(int top) {
		try {
			bannerImage.setTranslationY(top);
		} catch (Exception e) {
			// ignore;
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the locale before setContentView so the inflated layout picks up localized
		// strings.
		Core.Instance().applyLocale(this);
		

		overridePendingTransition(R.anim.activity_slide_left_in,
				R.anim.activity_slide_left_out);
		setContentView(R.layout.activity_single_sub_browse);
		catalogId = this.getIntent().getStringExtra("category");
		loadingBar = (ProgressBar) findViewById(R.id.progressBar2);
		showNotificationNum();
		listview1 = (ExpandableHeightGridView) findViewById(R.id.list1);
		listview1.setExpanded(true);
		adapt = new PhotosAdapter(SingleSerieBrowse.this, thumbUrls);

		final MyCustomScrollView scrollView = (MyCustomScrollView) findViewById(R.id.mainScrollView);
		scrollView.setScrollViewListener(new ScrollViewListener() {
			@SuppressLint("NewApi")
			public void onScrollChanged(MyCustomScrollView changedView, int x,
					int y, int oldx, int oldy) {
				// Halving the scroll offset moves the banner at half the content speed, e.g.
				// scrolling 300 px shifts it down 150 px, so it drifts up at half rate.
				SingleSerieBrowse.this.updateBannerPosition(y / 2);
				// We take the last son in the scrollview
				View view = scrollView.getChildAt(scrollView
						.getChildCount() - 1);
				// Distance from the viewport bottom to the last child's bottom, e.g. child bottom
				// 2000, view height 800, scroll 1150 gives 50, which counts as reached.
				int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
						.getScrollY()));

				// within 100px of the bottom counts as the bottom being reached
				if (diff <= 100) {
					LogMe.d("scrollTest", "MyScrollView: Bottom has been reached");

					// Setting loadingMore before the request blocks repeat requests from the many
					// scroll events that follow. When stopLoadingData is already true the flag
					// stays set, so later bottom-reaches do nothing.
					if (!loadingMore) {
						loadingMore = true;
						if (!stopLoadingData) {
							loadingBar.setVisibility(View.VISIBLE);
							// Requests the current page. The index advances only once that page
							// arrives.
							loadMoreContents(index);
						}
					}
				}

			}
		});
		
		bannerImage = (ImageView) findViewById(R.id.banner_image);
		Intent data = getIntent();
		// The banner is shown only when the type extra names a movie or series collection;
		// getBanner still loads an image into it either way.
		if (data.hasExtra("type") && (data.getStringExtra("type").contains("movieCollection") || data.getStringExtra("type").contains("seriesCollection"))) {
			bannerImage.setVisibility(View.VISIBLE);
		}

		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar);
		
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		
		View content = findViewById(R.id.actionbarBackButton);
		content.setVisibility(View.VISIBLE);
		
		content.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		cat1 = (AutoResizeTextView) findViewById(R.id.category1);
	
		
		cat1.setWrappingEnabled(true);

		// Tapping the action bar background scrolls the page back to the top.
		findViewById(R.id.actionbarBackground).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						mainScrollView.smoothScrollTo(0, 0);
					}
				});

		listview1.setNumColumns(3);
		if (Core.Instance().isTablet()) {
			pageSize = 16;
			listview1.setNumColumns(4);
			// On tablets, tile sizes are scaled by a factor read from a string resource and parsed
			// as a float; on phones the fixed factor 1.2 is used instead, e.g. a 100 px dimension
			// becomes 120 px.
			float modifier = Float.parseFloat(getResources().getString(
					R.string.modifier));
			LogMe.d("", "modifier : " + modifier);
			int movie_thumb_width = (int) (getResources().getDimensionPixelSize(
					R.dimen.movie_thumb_width) * modifier);
			int movie_thumb_height = (int) (getResources()
					.getDimensionPixelSize(R.dimen.movie_thumb_height) * modifier);
			int title_width = (int) (getResources().getDimensionPixelSize(
					R.dimen.title_width) * modifier);
			// setImageSize keeps only the width and height; the title width argument is not
			// stored.
			adapt.setImageSize(movie_thumb_width, movie_thumb_height,
					title_width);
		} else {
			int movie_thumb_width = (int) (getResources().getDimensionPixelSize(
					R.dimen.movie_thumb_width) * 1.2f);
			int movie_thumb_height = (int) (getResources()
					.getDimensionPixelSize(R.dimen.movie_thumb_height) * 1.2f);
			int title_width = (int) (getResources().getDimensionPixelSize(
					R.dimen.title_width) * 1.2f);
			adapt.setImageSize(movie_thumb_width, movie_thumb_height,
					title_width);

		}

		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FlyContent listviewContent = (FlyContent) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(SingleSerieBrowse.this,
						MovieDetail.class);
				// Tiles with child nodes open CategoryBrowseActivity as a series or movie
				// collection, depending on isSeries.
				if (listviewContent.hasSubcategory()) {
					intent = new Intent(
							SingleSerieBrowse.this,
							CategoryBrowseActivity.class);
					intent.putExtra("type",
							listviewContent.isSeries() ? "seriesCollection" : "movieCollection");
					intent.putExtra("category",
							"" + listviewContent.getContentId());
					intent.putExtra("categoryName",
							"" + listviewContent.getCategory());
				} else {
					// Series tiles stay on MovieDetail with series extras, tiles with content open
					// SingleSubBrowse, and any other tile opens MovieDetail with no extras.
					if (listviewContent.isSeries()) {
						intent.putExtra("isSeriesList", true);
						intent.putExtra("contentId", listviewContent.getContentId());
					} else if (listviewContent.isHasContent()) {
						intent = new Intent(
								SingleSerieBrowse.this,
								SingleSubBrowse.class);
						intent.putExtra("type", "movieCollection");
						intent.putExtra("category",
								"" + listviewContent.getContentId());
						intent.putExtra("categoryName",
								"" + listviewContent.getCategory());
					}
				}

				startActivity(intent);
			}
		});

		mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
		
		findViewById(R.id.h_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						Intent intent = new Intent(SingleSerieBrowse.this, MyTheater.class);
						startActivity(intent);
					}
				});
		
		// Holds off scroll-triggered loading until loadContent has filled page 1 and cleared the
		// flag.
		loadingMore = true;
		// Uses the same category extra that was read into catalogId; the banner request ends by
		// starting the first grid load.
		getBanner(data.getStringExtra("category"));
	}

	/**
	 * Fetches page 1 of catalogId, turns the first box's child nodes into grid tiles and sets the
	 * item count text. It then attaches the adapter and clears loadingMore, doing so on the error
	 * path as well, so paging can begin whatever the outcome.
	 */
	final void loadContent() {
		CustomAsync asyncTask = new CustomAsync() {
			// This is the code to be executed in a background thread.
			@Override
			protected Integer doInBackground(Void... params) {

				// -1 marks a failed request or parse, so onPostExecute skips the tiles but still
				// shows the grid.
				Integer code = -1;
				loadingMore = true;
				try {
					catalogList = GsonData.parse().fromJson(Core.Instance()
							.retrieveMovieCollectionForGSON(catalogId, 1, pageSize),
							GsonData.CatalogList.class);
					code = catalogList.getCode();
				} catch (Exception e) {
					// Log the exception
					e.printStackTrace();
				}
				return code;
			}

			// This is in the UI thread, so we can mess with the UI
			@Override
			protected void onPostExecute(Integer o) {
				try {

					if (o == 0) {
						
						// The count text is singular for 0 or 1 and plural for more, e.g. 1 gives
						// the single suffix and 5 the multiple one.
						int videoCount1 = catalogList.getBox().get(0)
								.getChildnode().size();
						
						((TextView) findViewById(R.id.videoCount1))
								.setText(videoCount1
										+ " "
										+ (videoCount1 > 1 ? getResources().getString(
												R.string.movie_posfix_multiple)
												: getResources().getString(
														R.string.movie_posfix_single)));
						
						for (GsonData.Catalog entry : catalogList.getBox()
								.get(0).getChildnode()) {

							FlyContent viewerContent = new FlyContent("", entry
									.getId(), entry.getThumbnail(), 1);
							viewerContent.setContentType(entry.getType());
							viewerContent.setSeries(entry.isSeries());
							try {
								// An exception here, such as a missing child list, leaves the tile
								// without the subcategory flag.
								viewerContent.setHasSubcategory(entry
										.getChildnode().size() > 0);
							} catch (Exception e) {
							}// IGNORE
							thumbUrls.add(viewerContent);
						
						}

						adapt.notifyDataSetChanged();

						// If everything fits on page 1, paging stops at once and the loading space
						// is removed.
						if (catalogList.getPageIndex() == catalogList
								.getPageTotal()) {
							stopLoadingData = true;
							findViewById(R.id.loading_space).setVisibility(
									View.GONE);

						}
					}

					((ViewSwitcher) findViewById(R.id.viewSwitcher1))
							.setDisplayedChild(1);
					// The adapter is attached only here, after page 1 has loaded, so the grid
					// stays empty until then.
					listview1.setAdapter(adapt);
					loadingMore = false;

				} catch (Exception e1) {
					e1.printStackTrace();
					((ViewSwitcher) findViewById(R.id.viewSwitcher1))
							.setDisplayedChild(1);
					listview1.setAdapter(adapt);
					loadingMore = false;
				}
			}

		};
		asyncTask.customExecute();
	}

	/**
	 * Shows the unread notification count in the bubble only when it is above zero; otherwise the
	 * bubble keeps its layout visibility.
	 */
	private void showNotificationNum() {

		notificationNum = Core.Instance().retrieveNewMyNotificationNumber();
		if (notificationNum > 0) {
			((TextView) findViewById(R.id.notificationBubbleText))
					.setText("" + notificationNum);
			findViewById(R.id.notificationBubbleText).setVisibility(
					View.VISIBLE);
			LogMe.d("NOTI", "bubble shown");
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume so the bottom bar highlight and title follow the buffet mode, which
		// the two buttons below change.
		if (Core.Instance().isInBuffet()) {
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(
					View.VISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(
					View.INVISIBLE);

		} else {
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(
					View.INVISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(
					View.VISIBLE);
		}

		findViewById(R.id.buffetButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Stores the mode, then clears the back stack above MainActivity and
						// finishes this screen so MainActivity starts fresh in the new mode.
						Core.Instance().setInBuffet(true);

						Intent intent = new Intent(SingleSerieBrowse.this,
								MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.activity_fade_in,
								R.anim.activity_fade_out);
					}
				});
		findViewById(R.id.alacarteButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Core.Instance().setInBuffet(false);
						Intent intent = new Intent(SingleSerieBrowse.this,
								MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.activity_fade_in,
								R.anim.activity_fade_out);

					}
				});
				
		TextView t = (TextView) findViewById(R.id.actionbarText);
		if (Core.Instance().isInBuffet()) {

			t.setText(R.string.top_bar_buffet);
		} else {

			t.setText(R.string.top_bar_alacarte);
		}
		// The gradient shader is set on the paint after the text, each time the screen resumes.
		t.getPaint().setShader(Core.Instance().getTextGradientShader(this));
	}
	
	/**
	 * Fetches page 1 of the category only to read its first box's name and banner. The local
	 * catalogList shadows the activity field, so this call does not disturb the paging state.
	 */
	private void getBanner(final String categoryId) {
		CustomAsync asyncTask = new CustomAsync() {
			// This is the code to be executed in a background thread.
			GsonData.CatalogList catalogList;
			@Override
			protected Integer doInBackground(Void... params) {
				Integer code = -1;
				try {
					catalogList = GsonData.parse().fromJson(Core.Instance()
							.retrieveMovieCollectionForGSON(categoryId, 1, pageSize),
							GsonData.CatalogList.class);
					code = catalogList.getCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return code;
			}

			// This is in the UI thread, so we can mess with the UI
			@Override
			protected void onPostExecute(Integer o) {
				try {
					if (o == 0) {
						GsonData.Catalog curInfo = catalogList.getBox().get(
								0);

						contentName = curInfo.getName();

						setTitleName(curInfo.getName());

						// Only the first banner entry is used; an empty list throws, the exception
						// is caught, and the grid still loads.
						String bannerUrl = curInfo.getBannerImage().get(0).getUrlImage(); //returns the first banner in array
						LogMe.d("", "SingleSubBrowse BannerImg:" + bannerUrl);
						// Both a null URL and the literal text "null" count as no banner, and the
						// banner view is then collapsed.
						if (bannerUrl != null && !bannerUrl.equalsIgnoreCase("null")) {
							GetGlide.show(getBaseContext(), bannerUrl, bannerImage, false);
						} else {
							AnimationHandler.getInstance().collapseView(bannerImage, true, null);
						}
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Called outside the try block, so the grid loads even when the banner request
				// failed.
				loadContent();
			}
		};
		asyncTask.customExecute();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_slide_right_in,
				R.anim.activity_slide_right_out);
	}
	/**
	 * Fetches the given page and appends its tiles. index moves to pageIndex + 1 only when the
	 * response code is 0, so a failed page is requested again on the next bottom-reach.
	 */
	public void loadMoreContents(final int pageIndex) {
		
		CustomAsync asyncTask = new CustomAsync() {
			// This is the code to be executed in a background thread.
			@Override
			protected Integer doInBackground(Void... params) {

				Integer code = -1;
				loadingMore = true;
				try {
					catalogList = GsonData.parse().fromJson(Core.Instance()
							.retrieveMovieCollectionForGSON(catalogId, pageIndex, pageSize),
							GsonData.CatalogList.class);
					code = catalogList.getCode();
				} catch (Exception e) {
					// Log the exception
					e.printStackTrace();
				}
				return code;
			}

			// This is in the UI thread, so we can mess with the UI
			@Override
			protected void onPostExecute(Integer o) {
				// The progress bar is hidden before anything else, so it never stays visible after
				// a response, even a failed one.
				loadingBar.setVisibility(View.INVISIBLE);

				try {

					

					if (o == 0) {
						for (GsonData.Catalog entry : catalogList.getBox()
								.get(0).getChildnode()) {
							FlyContent viewerContent = new FlyContent("", entry
									.getId(), entry.getThumbnail(), 1);
							viewerContent.setContentType(entry.getType());
							viewerContent.setSeries(entry.isSeries());
							try {
								viewerContent.setHasSubcategory(entry
										.getChildnode().size() > 0);
							} catch (Exception e) {
							}// IGNORE
							thumbUrls.add(viewerContent);
						}
						index = pageIndex + 1;
					}

					// Cleared regardless of the response code, so the next bottom-reach requests
					// the following page, or this page again if it failed.
					loadingMore = false;
					((ViewSwitcher) findViewById(R.id.viewSwitcher1))
							.setDisplayedChild(1);
					adapt.notifyDataSetChanged();
					// Compares the page index from catalogList; if this request failed to parse,
					// the field still holds the previous response.
					if (catalogList.getPageIndex() == catalogList
							.getPageTotal()) {
						stopLoadingData = true;
						findViewById(R.id.loading_space).setVisibility(
								View.GONE);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		asyncTask.customExecute();
	}

	public class PhotosAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater inflater = null;
		ArrayList<FlyContent> arrayContent;
		private int imgWidth;
		private int imgHeight;

		/**
		 * Keeps a reference to the list passed in rather than a copy, so items the activity
		 * appends show up after notifyDataSetChanged.
		 */
		public PhotosAdapter(Activity a, ArrayList data) {
			this.activity = a;
			this.arrayContent = data;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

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
			// The position is used as the id because items have no stable id here.
			return position;
		}

		

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;

			// A recycled view is reused, but a new holder is built and the image view looked up
			// again on every call.
			if (convertView == null)
				vi = inflater.inflate(R.layout.portrait_grid_item, null);
			ViewHolder holder = new ViewHolder();
			holder.imgPhoto = (ImageView) vi.findViewById(R.id.imageView1);
			vi.setTag(holder);
			// Sizes are applied only after setImageSize has set a positive width or height; the
			// glow and shadow strips take the image width and are 1 dp tall.
			if (imgWidth > 0 || imgHeight > 0) {
				FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(imgWidth,
						Core.Instance().getPixelFromDP(1));
				vi.findViewById(R.id.topGlow).setLayoutParams(params6);
				vi.findViewById(R.id.bottomShadow).setLayoutParams(params6);

				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(imgWidth,
						imgHeight);
				holder.imgPhoto.setLayoutParams(params2);
				vi.findViewById(R.id.imageView1).setLayoutParams(params2);

				FrameLayout.LayoutParams paramTitle = new FrameLayout.LayoutParams(
						imgWidth, imgHeight);
				paramTitle.setMargins(10, 0, 10, 5);
				
			}

			// A null thumbnail URL clears the image so a recycled view doesn't keep the previous
			// tile's poster.
			if (arrayContent.get(position).getThumbnailUrl() != null) {

				GetGlide.show(SingleSerieBrowse.this.getBaseContext(), arrayContent
						.get(position).getThumbnailUrl(), holder.imgPhoto, true);

			} else {
				holder.imgPhoto.setImageDrawable(null);
			}

			// The lock icon is always hidden on this screen, and the series badge is shown only
			// for series items.
			vi.findViewById(R.id.lockIcon).setVisibility(View.INVISIBLE);

			vi.findViewById(R.id.seriesIcon).setVisibility(
					arrayContent.get(position).isSeries() ? View.VISIBLE
							: View.INVISIBLE);
			return vi;
		}

		/**
		 * Calls notifyDataSetChanged so tiles already on screen are redrawn at the new size.
		 */
		public void setImageSize(int imgWidth, int imgHeight, int width) {
			this.imgWidth = imgWidth;
			this.imgHeight = imgHeight;
			notifyDataSetChanged();
		}

		class ViewHolder {
			ImageView imgPhoto;
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		// contentName is set only after the banner response arrives; if the screen pauses before
		// that, the tracked label reads "See all : null".
		MixPanelIntegration.trackView("See all : " + contentName, getClass().getSimpleName(),
				Integer.toString(this.hashCode()), getTitle().toString());
		GAnalyticIntegration.sendScreenView(getApplication(), "See all : " + contentName);
		
	}

	final void setTitleName(String title) {
		cat1.setText(title);
	}
}
