/*
 * Shows one catalog category as a scrolling page: a hero banner sized from the screen width on
 * top, then one titled horizontal row per child catalog. onCreate reads the "category" and
 * "categoryName" extras, sizes the banner and starts getContentList. That fetch fills three
 * parallel lists (names, ids, SubCatalog records) that share an index. checkForSubCat then starts
 * one fetch per row to learn whether the row has sub catalogs, and initializeContents builds the
 * rows only after every one of those fetches has reported. Each row's "see all" button and item
 * clicks choose the next screen from that row's sub-catalog flag and id.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvitra.hht.customviews.HerobannerHorizontalScrollview;
import com.dalvitra.hht.customviews.MyCustomScrollView;
import com.dalvitra.hht.customviews.TextViewWithFont;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyContent;
import com.dalvitra.hht.utils.FlyPortraitAdapter;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.GsonData.Catalog;
import com.dalvitra.hht.utils.LogMe;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.AdapterView.OnItemClickListener;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CategoryBrowseActivity extends FragmentActivity {

	private String category;
	private String categoryName;
	private View herobannerContainer;
	private HerobannerHorizontalScrollview herobanner;
	/**
	 * Set by applyTheme when the category uses the Disney theme. It is passed on to every screen
	 * opened from a row, and the click handlers read it at click time.
	 */
	boolean isDisney = false;

	/**
	 * Result of the top-level fetch; it stays null if that fetch throws before assigning.
	 */
	GsonData.CatalogList catalogList;

	/**
	 * listOfName, listOfId and subCatalogIdList are filled together in onPostExecute, so index i
	 * in each describes the same row.
	 */
	List<String> listOfName = new Vector<String>();
	List<Integer> listOfId = new Vector<Integer>();
	ArrayList<SubCatalog> subCatalogIdList = new ArrayList<SubCatalog>();

	private void initializeHerobanner() {
		herobannerContainer = findViewById(R.id.herobannerFrame);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) herobannerContainer.getLayoutParams();
		float herobannerHeightRatio = 2.67f;
		try {
			herobannerHeightRatio = Float.parseFloat(getResources().getString(R.string.herobannerHeightRatio));
		} catch (Exception e) {

		}
		// Banner height is the screen width divided by the ratio, truncated; for example, 1080 /
		// 2.67 = 404.49 gives 404 px. If the resource string does not parse, the default 2.67 is
		// kept.
		params.height = (int) (Core.Instance().getScreenWidth() / herobannerHeightRatio);
		herobannerContainer.setLayoutParams(params);

		herobanner = (HerobannerHorizontalScrollview) findViewById(R.id.herobanner);
		// category must be a decimal integer string here; otherwise Integer.parseInt throws and
		// onCreate fails.
		herobanner.initHerobanner(this, "herobanner", Integer.parseInt(category), null);
	}

	/**
	 * Rebuilds the container from scratch: one inflated row per entry in listOfId, then a trailing
	 * blank item. It reads hasSubCatalog, so it must run only after every sub-catalog check has
	 * finished.
	 */
	final void initializeContents(LinearLayout mContainer) {
		mContainer.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LogMe.d("Cate", "liseOfId: " + listOfId.size());
		for (int i = 0; i < listOfId.size(); i++) {
			LogMe.d("Cate", "----- id: " + listOfId.get(i) + ", name: " + listOfName.get(i));
			final View v = inflater.inflate(R.layout.dynamic_content_item, null);
			final HListView fhListView1;
			TextViewWithFont catName = (TextViewWithFont) v.findViewById(R.id.category1);
			catName.setText(listOfName.get(i));
			// Copied into finals so that the click listeners created below keep this row's id,
			// name and index.
			final int intValue = listOfId.get(i);
			final String name = listOfName.get(i);
			final int pos = i;

			// A row whose id is 1225 gets no horizontal list, so it has only its title and its
			// "see all" button and no item clicks.
			if (listOfId.get(i) == 1225) {
				fhListView1 = null;
			} else {
				fhListView1 = (HListView) v.findViewById(R.id.list1);
			}
			if (fhListView1 != null) {
				// The adapter's first argument is 1 when the row has sub catalogs and 0 otherwise.
				FlyPortraitAdapter flyPortraitAdapter = new FlyPortraitAdapter(subCatalogIdList.get(i).hasSubCatalog ? 1
						: 0, fhListView1, this, intValue + "");
				if (subCatalogIdList.get(i).hasSubCatalog) {
					LogMe.d("Cate", "catalog: " + subCatalogIdList.get(i).catalogId + " has subCat: " + subCatalogIdList.get(i).childnode.size());
					// Rows with sub catalogs get a list height of single_row_portrait_height plus
					// series_item_top_text_size, in pixels.
					fhListView1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							getResources().getDimensionPixelSize(R.dimen.single_row_portrait_height) + getResources().getDimensionPixelSize(R.dimen.series_item_top_text_size)));
				}
				fhListView1.setAdapter(flyPortraitAdapter);
			}
			v.findViewById(R.id.seeAll).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row with sub catalogs opens another CategoryBrowseActivity for that row's
					// id; any other row opens SingleSubBrowse.
					Intent intent = new Intent(CategoryBrowseActivity.this, subCatalogIdList.get(pos).hasSubCatalog ? CategoryBrowseActivity.class: SingleSubBrowse.class);
					intent.putExtra("category", intValue + "");
					intent.putExtra("categoryName", name + "");
					intent.putExtra("isDisney", isDisney);
					CategoryBrowseActivity.this.startActivity(intent);
				}
			});

			if (fhListView1 != null) {
				fhListView1.setOnItemClickListener(new OnItemClickListener() {
					// Reused by every click on this list; each click replaces it before use.
					Intent targetIntent;

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int p, long id) {

						// A null item at the clicked position is ignored.
						FlyContent flyContent = (FlyContent) parent.getItemAtPosition(p);

						if (flyContent != null) {
							if (flyContent.isSeeAll()) {
								// A "see all" item opens SingleSerieBrowse as a series collection
								// when the row has sub catalogs, and SingleSubBrowse otherwise;
								// both get the row's id, name and isDisney.
								if (subCatalogIdList.get(pos).hasSubCatalog) {
									targetIntent = new Intent(CategoryBrowseActivity.this, SingleSerieBrowse.class);
									targetIntent.putExtra("type", "seriesCollection");
									targetIntent.putExtra("category", intValue + "");
									targetIntent.putExtra("categoryName", name + "");
									targetIntent.putExtra("isDisney", isDisney);
								}
								else {
									targetIntent = new Intent(CategoryBrowseActivity.this, SingleSubBrowse.class);
									targetIntent.putExtra("category", intValue + "");
									targetIntent.putExtra("categoryName", name + "");
									targetIntent.putExtra("isDisney", isDisney);
								}

								CategoryBrowseActivity.this.startActivity(targetIntent);
							} else {
								if (subCatalogIdList.get(pos).hasSubCatalog) {
									// Inside a row with sub catalogs, a series item opens
									// MovieDetail as a series list. Any other item opens
									// SingleSubBrowse, using the item's content id as the
									// category.
									if (flyContent.isSeries()) {
										targetIntent = new Intent(CategoryBrowseActivity.this, MovieDetail.class);
										targetIntent.putExtra("contentId", flyContent.getContentId());
										targetIntent.putExtra("isSeriesList", true);
									} else {
										targetIntent = new Intent(CategoryBrowseActivity.this, SingleSubBrowse.class);
										targetIntent.putExtra("category", flyContent.getContentId() + "");
										targetIntent.putExtra("categoryName", flyContent.getCategory() + "");
										targetIntent.putExtra("type", "movieCollection");
									}
									CategoryBrowseActivity.this.startActivity(targetIntent);
								} else {
									// Only a row with id 1300 skips the login check. A logged-out
									// user elsewhere is sent to MyTheater on tablets, or to
									// ChooseLoginActivity otherwise, carrying the content id.
									if (!Core.Instance().isLogin() && listOfId.get(pos) != 1300) {
										Intent intent = new Intent(CategoryBrowseActivity.this, Core.Instance().isTablet() ? MyTheater.class : ChooseLoginActivity.class);
										intent.putExtra("contentId", flyContent.getContentId());
										CategoryBrowseActivity.this.startActivity(intent);
										return;
									}

									// MovieDetail is the default target; for row 1300 it is
									// replaced below by another CategoryBrowseActivity built from
									// the item.
									targetIntent = new Intent(CategoryBrowseActivity.this, MovieDetail.class);

									LogMe.d("Cate", "episode count for id: " + flyContent.getContentId() + " - " + flyContent.getEpisodeCount());

									if (listOfId.get(pos) == 1300) { // Browse other category
										targetIntent = new Intent(CategoryBrowseActivity.this, CategoryBrowseActivity.class);
										targetIntent.putExtra("type", "movieCollection");
										targetIntent.putExtra("category", flyContent.getContentId() + "");
										targetIntent.putExtra("categoryName", flyContent.getCategory() + "");
									}
									// contentId is added to whichever intent was chosen, including
									// the row-1300 browse intent.
									targetIntent.putExtra("contentId", flyContent.getContentId());
									CategoryBrowseActivity.this.startActivity(targetIntent);

								}
							}
						}
					}
				});
			}
			mContainer.addView(v);
		}
		// The blank item goes after the last row, below all the content.
		final View v = inflater.inflate(R.layout.blank_item, null);
		mContainer.addView(v);
	}

	/**
	 * Fetches the category's catalog in the background, calling retrieveMovieCollectionForGSON
	 * with arguments 1 and 20. A result of 0 means the parse succeeded; -1 means it threw.
	 */
	public void getContentList(final String category) {
		new CustomAsync() {
			@Override
			protected Integer doInBackground(Void... params) {
				int ret = -1;
				try {
					catalogList = GsonData.parse().fromJson(Core.Instance().retrieveMovieCollectionForGSON(category, 1, 20), GsonData.CatalogList.class);

					ret = 0;

				} catch (Exception e) {
					e.printStackTrace();
				}
				return ret;
			}

			@Override
			protected void onPostExecute(Integer result) {
				try {

					// A null list, or one with no box, shows a single "press to refresh" item in
					// place of the rows and hides the progress bar.
					if (catalogList == null || catalogList.getBox() == null || catalogList.getBox().size() == 0) {
						final LinearLayout mContainer = (LinearLayout) findViewById(R.id.container);
						mContainer.removeAllViews();
						findViewById(R.id.contentProgressBar).setVisibility(View.GONE);
						LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						final View v = inflater.inflate(R.layout.blank_item, null);
						TextView textview = (TextView) v.findViewById(R.id.textView1);
						textview.setText(getApplicationContext().getResources().getString(R.string.press_to_refresh));
						v.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
						mContainer.addView(v);
						return;
					}
					// The rows come from the child nodes of the first box only. Each child appends
					// to all three lists in the same step, which keeps their indexes aligned.
					if (result == 0) {

						for (Catalog temp : catalogList.getBox().get(0).getChildnode()) {
							listOfName.add(temp.getName());
							listOfId.add(temp.getId());

							subCatalogIdList.add(new SubCatalog(temp.getId()));
						}
						checkForSubCat();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.customExecute();

	}

	/**
	 * Counts the sub-catalog checks that have reported back; it is read and changed only in
	 * onPostExecute.
	 */
	int finishedItem;

	/**
	 * Starts one request per row and builds the rows only once every request has reported back.
	 * The counter is reset here and only changed in onPostExecute on the UI thread. With no rows,
	 * no task starts, so the progress bar is hidden and the contents are built right away.
	 */
	protected void checkForSubCat() {
		finishedItem = 0;
		if (subCatalogIdList.isEmpty()) {
			findViewById(R.id.contentProgressBar).setVisibility(View.GONE);
			initializeContents((LinearLayout) findViewById(R.id.container));
		}
		for (int i = 0; i < subCatalogIdList.size(); i++) {
			final int index = i;
			// Each task fetches its row's catalog id with arguments 1 and 10 and writes only to
			// the SubCatalog at its own index.
			new CustomAsync() {
				GsonData.CatalogList subCatList;

				@Override
				protected Integer doInBackground(Void... params) {
					subCatList = GsonData.parse().fromJson(Core.Instance().retrieveMovieCollectionForGSON(subCatalogIdList.get(index).catalogId + "", 1, 10), GsonData.CatalogList.class);
					return 0;
				}

				@Override
				protected void onPostExecute(Integer result) {
					try {
						// A null result, a missing first box or an empty child list all end in the
						// catch block, which marks the row as having no sub catalogs. Because the
						// counter is increased after the try, every task counts whether it
						// succeeded or failed.
						if (subCatList.getBox().get(0).getChildnode().size() > 0) {
							subCatalogIdList.get(index).hasSubCatalog = true;
							subCatalogIdList.get(index).childnode = subCatList.getBox().get(0).getChildnode();
						} else
							throw new Exception("no box in catalogId: " + subCatalogIdList.get(index).catalogId);
					} catch (Exception e1) {
						subCatalogIdList.get(index).hasSubCatalog = false;
						subCatalogIdList.get(index).childnode = null;
						e1.printStackTrace();
					}
					finishedItem++;
					// Build the rows once every sub catalog has been checked
					if (finishedItem >= subCatalogIdList.size()) {
						final LinearLayout mContainer = (LinearLayout) findViewById(R.id.container);
						findViewById(R.id.contentProgressBar).setVisibility(View.GONE);
						initializeContents(mContainer);
					}

				}

			}.customExecute();
		}
	}

	MyCustomScrollView mainScrollView;

	/**
	 * Moves the banner vertically by y pixels; any exception, such as a missing banner, is
	 * ignored.
	 */
	final void updateHerobannerPosition(int y) {
		try {
			herobanner.setTranslationY(y);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slides in from the left; onBackPressed uses the matching right-side animations on the
		// way out.
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);

		setContentView(R.layout.activity_category_browse);
		Intent intent = getIntent();
		// The category string is parsed as an int by initializeHerobanner and isDisneyTheme, and
		// it is also passed to getContentList.
		category = intent.getStringExtra("category");
		categoryName = intent.getStringExtra("categoryName");

		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		View backBtn = findViewById(R.id.actionbarBackButton);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mainScrollView = (MyCustomScrollView) findViewById(R.id.mainScrollView);

		findViewById(R.id.actionbarBackground).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the action bar background scrolls the page back to the top.
				mainScrollView.smoothScrollTo(0, 0);
			}
		});
		mainScrollView.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(MyCustomScrollView scrollView, int x, int y, int oldx, int oldy) {
				// The banner moves at half the scroll speed, using integer division; for example,
				// a scroll of 301 gives an offset of 150.
				updateHerobannerPosition(y / 2);
			}
		});

		initializeHerobanner();

		getContentList(category);

		// Sets isDisney and the container background before any row can be clicked.
		if(isDisneyTheme())
			applyTheme("disney");
		showNotificationNum();
		findViewById(R.id.h_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CategoryBrowseActivity.this, MyTheater.class);
				startActivity(intent);
			}
		});

		// Highlights the buffet or à la carte tab from the shared Core state; onResume repeats
		// this so the tab reflects changes made on other screens.
		if (Core.Instance().isInBuffet()) {
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.INVISIBLE);

		} else {
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.INVISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
	}

	private int notificationNum = 0;

	private void showNotificationNum() {
		// The bubble is only made visible here when the count is above zero; a zero count leaves
		// its visibility unchanged.
		notificationNum = Core.Instance().retrieveNewMyNotificationNumber();
		if (notificationNum > 0) {
			((TextView) findViewById(R.id.notificationBubbleText)).setText(notificationNum + "");
			findViewById(R.id.notificationBubbleText).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both branches set the same button handlers and differ only in which highlight is shown.
		// Each button stores the chosen mode, returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP
		// and finishes this screen.
		if (Core.Instance().isInBuffet()) {
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.INVISIBLE);
			findViewById(R.id.buffetButton).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Core.Instance().setInBuffet(true);

					Intent intent = new Intent(CategoryBrowseActivity.this, MainActivity.class);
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
					Intent intent = new Intent(CategoryBrowseActivity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

				}
			});
		} else {
			findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.INVISIBLE);
			findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.VISIBLE);
			findViewById(R.id.buffetButton).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Core.Instance().setInBuffet(true);

					Intent intent = new Intent(CategoryBrowseActivity.this, MainActivity.class);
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
					Intent intent = new Intent(CategoryBrowseActivity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
				}
			});
		}

		TextView topbarText = (TextView) findViewById(R.id.actionbarText);
		if (Core.Instance().isInBuffet())
			topbarText.setText(R.string.top_bar_buffet);
		else
			topbarText.setText(R.string.top_bar_alacarte);
		// The gradient shader is applied to the title paint each time the screen resumes.
		TextPaint paint = topbarText.getPaint();
		paint.setShader(Core.Instance().getTextGradientShader(this));
	}

	private void applyTheme(String theme) {
		// Matches without regard to case, so "Disney" is also accepted.
		if(theme.compareToIgnoreCase("disney")==0)
		{
			isDisney = true;
			findViewById(R.id.container).setBackgroundResource(R.color.disney_background_blue);
		}
	}

	private boolean isDisneyTheme() {
		// Category ids that use the Disney theme
		int intCat = Integer.parseInt(category);

		// For example, category "34" gives true and "36" gives false.
		return (intCat==33 || intCat==34 || intCat==35);
	}

	@Override
	public void onPause() {
		super.onPause();

		// If no categoryName extra was given, string concatenation makes the label "See all :
		// null".
		MixPanelIntegration.trackView("See all : " + categoryName, this.getClass().getSimpleName(), Integer.toString(this.hashCode()), getTitle().toString());
		GAnalyticIntegration.sendScreenView(getApplication(), "See all : " + categoryName);
	}

	/**
	 * Per-row state for the sub-catalog check: hasSubCatalog starts false, and childnode stays
	 * null unless that row's fetch returns at least one child.
	 */
	class SubCatalog {
		public int catalogId;
		public boolean hasSubCatalog;
		ArrayList<Catalog> childnode;

		public SubCatalog(int catalog) {
			super();
			this.catalogId = catalog;
			hasSubCatalog = false;
		}
	}
}
