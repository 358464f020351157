/*
 * Shows an auto-advancing, swipeable carousel of full-screen-width banner images, where tapping a
 * banner opens a screen chosen by the banner's link. initHerobanner loads banner data in the
 * background, either from the main hero-banner feed or from a catalog id. When the data arrives,
 * setFeatureItems builds one ImageView per page, lays them out in a horizontal LinearLayout and
 * starts at page getActualSize(). With n banners (n > 1) it builds n + 2 pages, and page i shows
 * banner i % n. Every wrap from an edge page jumps instantly to the identical-looking page at the
 * other end. A Timer calls moveNext every five seconds, and every touch restarts it.
 * mActiveFeature, screenWidth and the per-banner lists are shared by the loaders, the touch
 * handlers, the timer and getItem.
 */
package com.dalvitra.hht.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvitra.hht.CategoryBrowseActivity;
import com.dalvitra.hht.ChooseLoginActivity;
import com.dalvitra.hht.CustomAsync;
import com.dalvitra.hht.HorizontalScrollViewListener;
import com.dalvitra.hht.MovieDetail;
import com.dalvitra.hht.MyTheater;
import com.dalvitra.hht.PurchaseActivity;
import com.dalvitra.hht.R;
import com.dalvitra.hht.SingleSubBrowse;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyContent;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.GsonData.Banner;
import com.dalvitra.hht.utils.GsonData.Catalog;
import com.dalvitra.hht.utils.GsonData.CatalogList;
import com.dalvitra.hht.utils.LogMe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class HerobannerHorizontalScrollview extends HorizontalScrollView {

	/**
	 * Receives every scroll change forwarded from onScrollChanged, when set.
	 */
	private HorizontalScrollViewListener horizontalScrollViewListener = null;
	/**
	 * When false, fling ignores the velocity, so the view stops where the finger left it.
	 */
	private boolean enableFling = true;
	/**
	 * Width of one page in pixels. Page p starts at scrollX = p * screenWidth. It stays 0 until
	 * onFinishInflate or the first timer tick fills it in.
	 */
	int screenWidth = 0;
	GestureDetector mGestureDetector;
	/**
	 * Index of the page currently shown or being scrolled to. This is a page index in 0..n+1, not
	 * a banner index.
	 */
	int mActiveFeature = 0;
	
	
	private GsonData.ContentList contentList;
	private GsonData.CatalogList catalogList;
	/**
	 * Parsed banner data. Its first box holds the banner images that define n.
	 */
	GsonData.CatalogList herobannerBannerList;
	/**
	 * Per-banner flags, filled with false first and overwritten by getHerobannerSubCatalogList for
	 * banners that link to a catalog.
	 */
	ArrayList<Boolean> herobannerHasSubList;
	ArrayList<Boolean> isSeriesCatalog;
	private String category;
	private boolean timeout = false;
	/**
	 * Parallel per-banner lists indexed by banner position. getItem reads them modulo
	 * contentId.size().
	 */
	List<Integer> contentId = new Vector<Integer>();
	List<Integer> episodeCount = new  Vector<Integer>();
	List<String> thumbnailUrls = new Vector<String>();
	Context context;
	
	SwipeRefreshLayout swipeRefreshLayout;
	
	private Timer herobannerTimer;
	
	/**
	 * True once a drag has started, so swipe-to-refresh is disabled and the timer restarted only
	 * once per drag.
	 */
	boolean isScroll = false;
	/**
	 * Delay before the first automatic advance and the period between advances, both in
	 * milliseconds.
	 */
	private long after =  5000; // 5 seconds
	private long interval = 5000; // 5 seconds
	
	/**
	 * Raw X of the first event in the current gesture. onFling compares it with the final X to
	 * decide the swipe direction.
	 */
	boolean isFirstTouch = true;
	float firstTouch;
	
	private int herobannerCategoryId = 0;
	
	public HerobannerHorizontalScrollview(Context context) {
		super(context);
	}

	public HerobannerHorizontalScrollview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public HerobannerHorizontalScrollview(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public HerobannerHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHorizontalScrollViewListener(
			HorizontalScrollViewListener horizontalScrollViewListener) {
		this.horizontalScrollViewListener = horizontalScrollViewListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Filled here only when the view is inflated from XML. Otherwise the first timer tick
		// fetches it.
		screenWidth = Core.Instance().getScreenWidth();
	}
	
	public void initHerobanner(Context c, String cat, int itemId, SwipeRefreshLayout swipe) {
		context = c;
		category = cat;
		swipeRefreshLayout = swipe;
		// An itemId of 0 selects the main hero-banner feed. Any other value is used as a catalog
		// id.
		if(itemId==0){
			getMainHerobanner();
		} else {
			herobannerCategoryId = itemId;
			getHerobanner(itemId+"");
		}

		resetTimerTask();
	}

	/**
	 * Cancels any running timer and starts a new one, so the next automatic advance always comes a
	 * full five seconds after the latest call. Touch handling calls this to pause auto-scroll
	 * while the user interacts.
	 */
	final void resetTimerTask() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread. A tick that finds screenWidth still 0 only fetches it
				// and skips the advance, because scroll offsets would all be 0. Otherwise moveNext
				// is posted to the UI thread, which needs context to be an Activity.
				if(context!=null) {
					if(screenWidth == 0){
						screenWidth = Core.Instance().getScreenWidth();
					} else {
						((Activity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {									
								try {
									moveNext();
								} catch (Exception e) {
								}
							}
						});
					}
				}
			}
		};

		if(herobannerTimer!=null) {
			herobannerTimer.cancel();
		}
		herobannerTimer = new Timer();
		herobannerTimer.scheduleAtFixedRate(task, after, interval);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts auto-scroll when the view is re-attached after onDetachedFromWindow cleared the
		// timer, but only once initHerobanner has supplied a context.
		if(context!=null && herobannerTimer==null) {
			resetTimerTask();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Setting the field to null lets onAttachedToWindow detect that it must restart the timer.
		if(herobannerTimer!=null) {
			herobannerTimer.cancel();
			herobannerTimer = null;
		}
		super.onDetachedFromWindow();
	}

	public void getMainHerobanner() {
		new CustomAsync() {
			@Override
			protected Integer doInBackground(Void... arg0) {
				// Makes up to three attempts. An attempt fails only if fetching or parsing throws,
				// so the result is 0 after any success and -1 after three failures.
				int count = 3;
				int headerBannerCode = -1;
				while(count > 0  && headerBannerCode != 0) {
					try {
						headerBannerCode = 0;
						herobannerBannerList = GsonData.parse().fromJson(Core.Instance().retrieveMainHeroBannerForGSON(),
								CatalogList.class);

					} catch (Exception e) {
						e.printStackTrace();

						headerBannerCode = -1; 
						count--;
					}
				}
				return headerBannerCode;
			}

			@Override
			protected void onPostExecute(Integer result) {

				try {
					if(result == 0){
						ArrayList<Banner> bannerList = herobannerBannerList.getBox().get(0).getBannerImage();
						isSeriesCatalog = new ArrayList<Boolean>();
						herobannerHasSubList = new ArrayList<Boolean>();
						int counter = 0;
						// Each banner first gets placeholder entries (id 1, one episode,
						// non-series, no subcategory), so every list has an index for it before
						// any catalog lookup finishes.
						for (Banner banner : bannerList) {
							contentId.add(1);
							episodeCount.add(1);
							thumbnailUrls.add(banner.getUrlImage());
							herobannerHasSubList.add(false);
							isSeriesCatalog.add(false);
							
							// check link to get catalog
							String link = banner.getLink();
							// A link such as "catalog:123" triggers a lookup of catalog "123",
							// whose result later replaces this banner's placeholders at index
							// counter.
							if((link != null && !link.isEmpty() && !link.equalsIgnoreCase("null"))) {
								if((link.split(":")[0]).equalsIgnoreCase("catalog")){
									getHerobannerSubCatalogList(link.split(":")[1], counter);
								}									
							}							
							counter++;
						}
						// getCount() returns 0 for a single banner, and then exactly
						// getActualSize() pages are built with no wrap pages.
						if(getCount()==0)
							setFeatureItems(getActualSize());
						else
							setFeatureItems(getCount());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		}.customExecute();
	}

	public void getHerobanner(final String cid) {
		new CustomAsync() {
			@Override
			protected Integer doInBackground(Void... arg0) {

				try {
					herobannerBannerList = GsonData.parse().fromJson(Core.Instance().retrieveMovieCollectionForGSON(cid, 1, 1),
							CatalogList.class);

					// A null parse result counts as a failure, so onPostExecute skips building
					// pages.
					if(herobannerBannerList == null) return -1;
					else return 0;

				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}

			}

			@Override
			protected void onPostExecute(Integer result) {

				try {
					if(result == 0){
						// Adds one id per catalog in the response. The pages are still built from
						// the banner images of the first box.
						for (Catalog cat : herobannerBannerList.getBox()) {
							contentId.add(cat.getId());
							episodeCount.add(1);	
						}

						if(getCount()==0)
							setFeatureItems(getActualSize());
						else
							setFeatureItems(getCount());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.customExecute();
	}

	/**
	 * posInList must be an index already present in isSeriesCatalog, contentId and
	 * herobannerHasSubList. getMainHerobanner adds those entries before calling this.
	 */
	public void getHerobannerSubCatalogList(final String catId, final int posInList) {
		new CustomAsync() {
			CatalogList subCat;

			@Override
			protected Integer doInBackground(Void... arg0) {

				try {
					subCat = GsonData.parse().fromJson(Core.Instance().retrieveMovieCollectionForGSON(catId, 1, 1),
							CatalogList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Always reports success. A failed fetch leaves subCat null, and onPostExecute
				// handles that.
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				try {
					// Uses the first catalog in the response. If anything is missing, the catch
					// resets both flags to false and leaves contentId at its placeholder.
					isSeriesCatalog.set(posInList,subCat.getBox().get(0).isSeries());
					contentId.set(posInList,subCat.getBox().get(0).getId());
					herobannerHasSubList.set(posInList,subCat.getBox().get(0).getChildnode().size() > 0);
				} catch (Exception e) {
					herobannerHasSubList.set(posInList,false);
					isSeriesCatalog.set(posInList,false);
				}	
			}
		}.customExecute();
	}


	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (horizontalScrollViewListener != null) {
			horizontalScrollViewListener
					.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public void setEnableFling(boolean b) {
		this.enableFling = b;
	}

	public void fling(int velocityX) {
		if (enableFling) {
			super.fling(velocityX);
		}
	}

	public int getCount() {

		// Number of pages to build. In the herobanner category, n banners give n + 2 pages when n
		// > 1, for example 3 banners give 5 pages showing banners 0,1,2,0,1, and one banner gives
		// 0. Callers treat 0 as "use getActualSize()".
		if(timeout)
			return 1;
		else if(context.getClass().getSimpleName().contains("SingleSubBrowse"))
			return thumbnailUrls.size();
		else if(category.equalsIgnoreCase("herobanner")) {

			if(contentId.size() == 0)
				return 0;
			else {
				try {
					if(herobannerBannerList.getBox().get(0).getBannerImage().size()>1) {
						return herobannerBannerList.getBox().get(0).getBannerImage().size() + 2;
					} else {
						return 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return 0;
	}

	
	
	
	public void setFeatureItems(int count) {

		// Rebuilds the whole strip on each call, discarding earlier pages and their click
		// listeners.
		this.removeAllViews();		
		LinearLayout linearLayout = new LinearLayout(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);


		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);		
		addView(linearLayout);
		
		context = getContext();
		for (int i = 0; i < count; i++) {


			if(timeout) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.blank_item, null);
				((TextView) view.findViewById(R.id.textView1)).setText(context
						.getResources().getString(R.string.coming_soon));
				linearLayout.addView(view);

			}

			// Every page is exactly one screen wide, so page index times screen width gives its
			// scroll offset.
			ImageView view = new ImageView(context);
			view.setLayoutParams(new FrameLayout.LayoutParams(Core.Instance().getScreenWidth(), FrameLayout.LayoutParams.MATCH_PARENT));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setMinimumWidth(Core.Instance().getScreenWidth());

			// Page i shows banner i modulo the banner count. With 3 banners, pages 3 and 4 repeat
			// banners 0 and 1, so the wrap jumps are invisible.
			String imgUrl  = herobannerBannerList.getBox().get(0).getBannerImage().get(i%getActualSize()).getUrlImage();				
			// A page is added only when its URL is non-null. A null URL leaves a gap, which shifts
			// the page positions of the pages after it.
			if(imgUrl != null){
				GetGlide.show(context, imgUrl, view, false);
				final int finalPos = i;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FlyContent curContent = (FlyContent) getItem(finalPos);
						Intent i = null;
						// Routing by link type. A "catalog" link opens a collection browser when
						// the catalog has subcategories, otherwise a series detail or a single
						// collection. An "http" or "https" link opens PurchaseActivity with the
						// URL rebuilt. A "content" link opens the detail screen for a logged-in
						// user, or a login screen otherwise. Any other type opens nothing.
						if(curContent!=null && !curContent.getLinkType().isEmpty()) {
							LogMe.d("linkType", "linkType:"+curContent.getLinkType());
							if((curContent.getLinkType()).compareToIgnoreCase("catalog") == 0) {
								if(curContent.hasSubcategory()) {
									if(curContent.isSeries()) {
										i = new Intent(context, CategoryBrowseActivity.class);
										i.putExtra("type", "seriesCollection");
										i.putExtra("category", ""+curContent.getContentId());	
										i.putExtra("categoryName", ""+curContent.getCategory());
									}	else {
										i = new Intent(context, CategoryBrowseActivity.class);
										i.putExtra("type", "movieCollection");
										i.putExtra("category", ""+curContent.getLink());	
										i.putExtra("categoryName", "");
									}
								} else {
									if(curContent.isSeries()) {
										i = new Intent(context, MovieDetail.class);
										i.putExtra("isSeriesList", true);																							
										i.putExtra("contentId", curContent.getContentId());		
									} else {
										i = new Intent(context, SingleSubBrowse.class);
										i.putExtra("type", "movieCollection");
										i.putExtra("category", ""+curContent.getLink());	
										i.putExtra("categoryName", "");
									}
								}
							}

							if((curContent.getLinkType()).compareToIgnoreCase("http") == 0 || (curContent.getLinkType()).compareToIgnoreCase("https") == 0) {
								i = new Intent(context, PurchaseActivity.class);	
								i.putExtra("url", curContent.getLinkType()+":"+curContent.getLink());
							}

							if((curContent.getLinkType()).compareToIgnoreCase("content") == 0) {
								if(Core.Instance().isLogin()) {
									i = new Intent(context, MovieDetail.class);	
									i.putExtra("contentId", Integer.parseInt(curContent.getLink()));
								} else {
									if(Core.Instance().isTablet()) {
										i = new Intent(context, MyTheater.class);	
									} else {
										i = new Intent(context, ChooseLoginActivity.class);
									}
									i.putExtra("contentId", Integer.parseInt(curContent.getLink()));
								}										
							}

							LogMe.d("HeroClick", "Null i: "+(i == null));
							if(i != null){
								context.startActivity(i);
							}									
						}

					}
				});
				linearLayout.addView(view);
			}
		}

		// Touch handling is installed only when wrap pages exist (getCount() > 0). A single banner
		// gets the plain scroll behaviour.
		if(getCount() > 0) {
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if(isFirstTouch) {
						firstTouch = event.getRawX();
						isFirstTouch = false;
					}

					// A fling recognized by MyGestureDetector has already moved the page, so the
					// event is consumed and the timer restarted.
					if (mGestureDetector.onTouchEvent(event)) {
						isScroll = false;
						isFirstTouch = true;
						resetTimerTask();
						return true;
					}					
					else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){

						int scrollX = getScrollX();
						int featureWidth = screenWidth;

						// Snaps to the nearest page by rounding. With screenWidth 1080 and scrollX
						// 1700, (1700 + 540) / 1080 = 2.
						mActiveFeature = ((scrollX + (featureWidth/2))/featureWidth);
						// Released over the last page (a copy of banner 1): jumps by the same
						// offset into the first two pages, which look identical, then slides to
						// page 1. The mActiveFeature == 0 branch mirrors this toward page n.
						if(mActiveFeature==getActualSize()+1){
							setScrollX(getScrollX()%screenWidth);
							setCurrentItem(1, true);
						} else if(mActiveFeature==0){
							setScrollX((getActualSize()*featureWidth)+(getScrollX()%screenWidth));
							setCurrentItem(getActualSize()	, true);
						} else {           					
							setCurrentItem(mActiveFeature, true);
						}

						if(swipeRefreshLayout != null) {
							swipeRefreshLayout.setEnabled(true);
						}

						isScroll = false;
						isFirstTouch = true;
						resetTimerTask();
						return true;
					} else {
						// On the first move of a drag, disables swipe-to-refresh so the horizontal
						// drag is not taken as a pull, and returns false so HorizontalScrollView
						// still scrolls.
						if(!isScroll) {
							if(swipeRefreshLayout != null) {
								swipeRefreshLayout.setEnabled(false);
							}

							isScroll = true;
							resetTimerTask();
							return false;
						}
					}
					return false;
				}
			});
		}
		// Created before any touch can reach the listener installed above, which dereferences it.
		mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
		mActiveFeature = 1;

		// Posted so the jump runs after layout. Starting at page n shows banner 0 with a wrap page
		// on each side.
		post(new Runnable() {
			public void run() {

				setCurrentItem(getActualSize(), false);
				mActiveFeature = getActualSize();
			}
		});
	}

	
	/**
	 * Turns a horizontal fling into a move of exactly one page. It requires more than 20 px of
	 * travel since the gesture's first touch and a speed above 100 px/s.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				int featureWidth;
				// right to left
				if (firstTouch-e2.getRawX() > 20 && Math.abs(velocityX) > 100) {
					featureWidth = screenWidth;
					
					// Capped at getCount() - 1. Reaching n + 1 triggers the same invisible jump to
					// the start as a release over the last page.
					mActiveFeature = (mActiveFeature < (getCount() - 1))? mActiveFeature + 1:getCount() -1;
					
					if(mActiveFeature==getActualSize()+1){
						setScrollX(getScrollX()%screenWidth);
						setCurrentItem(1, true);
						mActiveFeature=1;
					} else {
						setCurrentItem(mActiveFeature,true);
					}
					return true;
				}	else if (e2.getRawX()-firstTouch > 20 && Math.abs(velocityX) > 100) {
					featureWidth = screenWidth;

					// Floored at 0. Reaching page 0 jumps to the matching offset near page n, then
					// slides to page n, which shows banner 0.
					mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;

					if(mActiveFeature==0){
						setScrollX((getActualSize()*featureWidth)+(getScrollX()%screenWidth));
						setCurrentItem(getActualSize(), true);
						mActiveFeature = getActualSize();
					}
					else{
						setCurrentItem(mActiveFeature,true);
					} return true;				
				}
			}	catch (Exception e) {	
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Builds a FlyContent describing the banner on page position for the click handler. Returns
	 * null when no ids are loaded. Per-banner lookups wrap with % contentId.size(), so with 3 ids,
	 * page 4 reads entry 1.
	 */
	public Object getItem(int position) {
		position = position+1;
		FlyContent content = null;

		if(contentId.size() == 0){
			return null;
		} else {
			content = new FlyContent();
			content.setCategory(category);

			if(category.compareToIgnoreCase("herobanner") == 0) {
				try {
					// The link is split at its first colon only, so any later colons stay in the
					// link. A missing or "null" link leaves the type and link unset.
					String link = herobannerBannerList.getBox().get(0).getBannerImage().get((position-1)%contentId.size()).getLink();
					if(link != null && !link.isEmpty() && !link.equalsIgnoreCase("null")) {
						content.setLinkType(link.split(":")[0]);
						content.setLink(link.split(":", 2)[1]);
					}											
				} catch (Exception e) {
					e.printStackTrace();
				}


			}

			// Each optional lookup has its own try block, so a failure in one leaves only that
			// field at its default.
			try {
				content.setCategory(catalogList.getBox().get(0).getChildnode().get(position-1).getName());
			} catch (Exception e) {
				e.printStackTrace();
			}

			content.setContentId(contentId.get((position-1)%contentId.size()));
			content.setEpisodeCount(episodeCount.get((position-1)%contentId.size()));

			try {
				if(category.compareToIgnoreCase("herobanner") == 0) {
					content.setHasSubcategory(herobannerHasSubList.get((position-1)%contentId.size()));
				}	else
					content.setHasSubcategory(catalogList.getBox().get(0).getChildnode().get(position-1).getChildnode().size() > 0);
				
				content.setSeries(isSeriesCatalog.get((position-1)%contentId.size()));
			} catch(NullPointerException e) {										 
				content.setHasSubcategory(false);										
			} catch (Exception e) {
				e.printStackTrace();
				content.setHasSubcategory(false);
			}


			try {
				content.setContentType((contentList.getBox().get(position-1)).getContentType());
				content.setDRMType((contentList.getBox().get(position-1)).getDrmType());	
				content.setPlayable((contentList.getBox().get(position-1)).isPlayable());
			} catch(NullPointerException e) {

			} catch (Exception e) {
				e.printStackTrace();
			} 

			content.setHasContent(!timeout);	

			try {
				content.setRestricted((catalogList.getBox().get(0).getChildnode().get(position-1).getRestict() == 1));
				if(Core.Instance().appLangIsThai())
					content.setRestrictMessage((catalogList.getBox().get(0).getChildnode().get(position-1).getRestictMessageTh()));
				else
					content.setRestrictMessage((catalogList.getBox().get(0).getChildnode().get(position-1).getRestictMessageEn()));
			} catch(NullPointerException e) {

			} catch (Exception e) {
				e.printStackTrace();
			} 

		}
		return content;
	}
	
	/**
	 * Number of distinct banners, n: the size of the first box's banner image list, or 0 when the
	 * data, box list, first box or image list is null.
	 */
	public int getActualSize() {
		if(herobannerBannerList != null && herobannerBannerList.getBox() != null ) {
			if(herobannerBannerList.getBox().get(0) == null) return 0;
			else return herobannerBannerList.getBox().get(0).getBannerImage() != null ? herobannerBannerList.getBox().get(0).getBannerImage().size() : 0;
		} else
			return 0;
	}
	
	/**
	 * Scrolls so that page pos fills the view, animated when isClicked is true and immediate
	 * otherwise.
	 */
	public void setCurrentItem(int pos, boolean isClicked) {
		mActiveFeature = pos;
		if(isClicked)
			smoothScrollTo(screenWidth*mActiveFeature, 0);
		else
			scrollTo(screenWidth*mActiveFeature, 0);
	}

	public void moveNext() {
		// On page n (banner 0), jumps to page 0, which shows the same banner, then animates to
		// page 1. With 3 banners the timer cycles pages 3 → 0 → 1 → 2 → 3.
		if(mActiveFeature==getActualSize()){
			setScrollX(getScrollX()%screenWidth);
			setCurrentItem(1, true);
			mActiveFeature=1;
		} else {
			mActiveFeature++;
			setCurrentItem(mActiveFeature,true);
		}
	}
}
