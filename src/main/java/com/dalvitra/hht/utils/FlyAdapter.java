/*
 * Loads one catalog row in the background and serves it to an Android AdapterView. The constructor
 * starts getContent at once; its task fills the parallel lists contentId, episodeCount, title and
 * thumbnailUrls, plus either contentList or catalogList. onPostExecute then notifies the adapter,
 * switches the grandparent ViewSwitcher to child 1 unless displayType is heroBanner, and
 * recomputes displayType. getCount, getItem and getView branch on timeout, displayType, the
 * collection flags and numberOfItem. When numberOfItem is 12, the collection, portrait and
 * landscape single-row counts get one extra trailing "see all" cell.
 */
package com.dalvitra.hht.utils;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.CustomAsync;
import com.dalvitra.hht.MovieDetail;
import com.dalvitra.hht.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class FlyAdapter extends BaseAdapter {

	Context context;
	String category;
	/**
	 * Filled for my-list, recommendation and catalog-page loads; stays null for collection loads.
	 */
	GsonData.ContentList contentList;
	/**
	 * Set only in onPostExecute of a collection load, and read by most getItem lookups whatever
	 * the load type.
	 */
	GsonData.CatalogList catalogList;
	private GsonData.CatalogList herobannerBannerList;
	private ArrayList<Boolean> herobannerHasSubList;
	/**
	 * When true, getContent registers its task with Core before executing it.
	 */
	private boolean isCalledFromMainActivity = false;
	
	/**
	 * Grows by one per loaded item; getItem treats an empty list as "no item", and its size is the
	 * modulus for herobanner wrap-around.
	 */
	List <Integer> contentId = new Vector<Integer>();
	public int pageIndex = 1;
	public int counter = 0;
	List <Integer> episodeCount = new Vector<Integer>();
	private int imageHeight = 0;
	private int imageWidth = 0;
	private int imgHeight = 0, imgWidth = 0;
	/**
	 * Attached only to grid cells in getView; it opens MovieDetail with a fixed contentId extra,
	 * whichever cell was clicked.
	 */
	private View.OnClickListener mOnButtonClicked = new View.OnClickListener() {
		@Override
		public void onClick(View parent) {
			Intent i = new Intent(context, MovieDetail.class);
			i.putExtra("contentId", 52971);
			context.startActivity(i);
		}
	};

	private ViewGroup parent;
	private String[] titles;
	private String[] thumbUrls;
	boolean isMovieCollection;
	boolean isSeriesCollection;
	private boolean showSeriesName;

	/**
	 * 12 is the value that turns on the "see all" cell; getContent raises it to 20 for
	 * SingleSubBrowse and MovieDetail hosts and for collections, which removes that cell.
	 */
	int numberOfItem = 12;

	private List <String> price = new Vector<String>();

    List <String>thumbnailUrls = new Vector<String>();
	/**
	 * Set when a load fails: getCount then returns 1, getView shows the coming_soon text, and
	 * getItem reports hasContent false.
	 */
	boolean timeout = false;
	List <String> title = new Vector<String>();
	private int titleWidth = 0;
	private int herobannerCategoryId = 0;

	int packagePageIndex = 1;

	//Default
	String displayType = "singleRow";
	/**
	 * Recreated on each getContent call but filled only by collection loads, so lookups elsewhere
	 * rely on catching the out-of-range error.
	 */
	ArrayList<Boolean> contentIsSeries;

	/**
	 * The load starts before the constructor returns, so parent must already sit inside a
	 * ViewSwitcher two levels up; onPostExecute casts getParent().getParent().
	 */
	public FlyAdapter(ViewGroup parent, Context context, final String category) {
		this.context = context;
		this.category = category;
		this.parent = parent;
        // Compares the exact class name ignoring case, so a subclass of MainActivity does not
        // match.
        this.isCalledFromMainActivity = context.getClass().getName().equalsIgnoreCase("com.dalvitra.hht.MainActivity");
		getContent(this.category);
	}

	private boolean isMovieCategory() {
		String category = this.category;
		// Membership uses List.contains, so the category must equal an array entry exactly, case
		// included.
		String[] catArray = context.getResources().getStringArray(R.array.movies_categories);
		List<String> movieCategories = new ArrayList<String>(Arrays.asList(catArray));
		LogMe.d("", "isMovieCategory = "+movieCategories.contains(category));
		return movieCategories.contains(category);
	}

	public void checkCategoryForDisplayType() {

		// Any category that no check below matches ends as portraitSingleRow, so only
		// portraitSingleRow, landscapeSingleRow or heroBanner can result.
		displayType = "portraitSingleRow";
		
		LogMe.d("", "checkCategoryForDisplayType cat = "+category);
		try {
			if(catalogList != null) {
				category.compareToIgnoreCase("herobanner");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		if(category.compareToIgnoreCase("package") == 0) {
			displayType = "portraitSingleRow";
		}
		
		if(isMovieCategory()) {
			displayType = "portraitSingleRow";
		}

		// Later assignments override earlier ones: isSeriesCollection is tested last, so it beats
		// isMovieCollection and the herobanner category alike.
		if(isMovieCollection) {
			displayType = "landscapeSingleRow";
		}
		if(category.compareToIgnoreCase("herobanner") == 0) {
			displayType = "heroBanner";
		}
		if(isSeriesCollection) {
			displayType = "portraitSingleRow";
		}
		LogMe.d("", "Adapter category = "+category+" displayType = "+displayType+" image width = "+imageWidth+" image height = "+imageHeight);
	}

	/*
	 * Loads the content for the given id in the background
	 * and fills contentId, episodeCount, title and thumbnailUrls
	 * */
	@SuppressWarnings("deprecation")
    public void getContent(final String id) {
		// Only this list is replaced; contentId, episodeCount, title and thumbnailUrls are
		// appended to, so a second call adds to the earlier items.
		contentIsSeries = new ArrayList<Boolean>();
		final CustomAsync bgContent = new CustomAsync() {
			GsonData.CatalogList loadedCatalog;

			@Override
			protected Integer doInBackground(Void... arg0) {
					int ret = 0;
					try {
						// A SingleSubBrowse host gets 20 items before the source is chosen; the
						// MovieDetail and collection branches also set 20.
						if(context.getClass().getSimpleName().contains("SingleSubBrowse")) {
							numberOfItem = 20;
						}
						// Source priority: collections, then the mylist category, then
						// recommendations on a MovieDetail host, then page 1 of the catalog with
						// numberOfItem entries.
						if(isMovieCollection || isSeriesCollection) {
							numberOfItem = 20;
							// Kept in the task field and copied to catalogList only in
							// onPostExecute.
							loadedCatalog = GsonData.parse().fromJson(Core.Instance().retrieveMovieCollectionForGSON(id, 1, 20), GsonData.CatalogList.class);
							if(loadedCatalog==null) {
								ret = -1;
							}
						}else {
							if(isMyList()) {
								contentList = GsonData.parse().fromJson(Core.Instance().retrieveMyListForGSON(), GsonData.ContentList.class);
								if(contentList==null) {
									ret = -1;
								}
							}else {
								if(context.getClass().getSimpleName().contains("MovieDetail")) {
									numberOfItem = 20;
									contentList = GsonData.parse().fromJson(Core.Instance().retrieveRecommendForGSON(id), GsonData.ContentList.class);
									if(contentList==null) {
										ret = -1;
									}
								}else {
									contentList = GsonData.parse().fromJson(Core.Instance().retrieveContentByCatalogIdForGSON(id, 1, numberOfItem), GsonData.ContentList.class);
									if(contentList==null) {
										ret = -1;
									}
								}
							}
						}
					}catch (Exception e) {
						// Any exception, including a JSON parse failure, gives the same -1 as a
						// null result.
						e.printStackTrace();
						ret = -1;
					}
					return ret;
			}
			protected void onPostExecute(Integer result) {
				if(isMovieCollection || isSeriesCollection) {
					// Assigned even when result is -1, so catalogList can become null here.
					catalogList = loadedCatalog;
				}
				try {
					if(result == 0) {		
						if(!isMovieCollection && !isSeriesCollection) {
							for(GsonData.Content aCont: contentList.getBox()) {
								contentId.add(aCont.getId());
								episodeCount.add(aCont.getEpisodeCount());
								title.add(aCont.getTitle());
								thumbnailUrls.add(aCont.getThumbImg());
								counter++;
							}
						}else {
							if(Core.Instance().isParentalControlEnabled()) {
								// Removes restricted child nodes in place so positions in
								// getCount, getItem and getView match the filtered list. The i--
								// rechecks the element shifted into slot i: flags [1,1,0] remove
								// index 0 twice and leave the single unrestricted node.
								for(int i=0;i<catalogList.getBox().get(0).getChildnode().size();i++) {
									int resct = catalogList.getBox().get(0).getChildnode().get(i).getRestict();
									if(resct == 1) {
										catalogList.getBox().get(0).getChildnode().remove(i);
										i--;
									}
								}
							}
							
							for(GsonData.Catalog aCont: catalogList.getBox().get(0).getChildnode()) {
								contentId.add(aCont.getId());
								// Each collection entry counts as one episode.
								episodeCount.add(1);
								title.add(aCont.getName());
								thumbnailUrls.add(aCont.getThumbnail());										
								contentIsSeries.add(aCont.isSeries());
								counter++;
							}
						}
						notifyDataSetChanged();
						
						LogMe.d("", "Switcher check @" + category + " displayType = " + displayType);
						// Runs before checkCategoryForDisplayType below, so this test sees the
						// displayType left by any earlier call, "singleRow" on a first load.
						if(displayType.compareToIgnoreCase("heroBanner") !=0) {
                            LogMe.d("", "Switcher fired @" + category + " displayType = " + displayType);
							((ViewSwitcher) getParent().getParent()).setDisplayedChild(1);
						}
						checkCategoryForDisplayType();
					}else {
						LogMe.d("", "request timeout");
						timeout = true;
						notifyDataSetChanged();
						((ViewSwitcher) getParent().getParent()).setDisplayedChild(1);
					}
				}catch (Exception e) {
					LogMe.d("", "request timeout");
					timeout = true;
					notifyDataSetChanged();
					((ViewSwitcher) getParent().getParent()).setDisplayedChild(1);
					e.printStackTrace();
				}
			}
		};
		if(this.isCalledFromMainActivity) Core.Instance().addAsyncTaskToList(bgContent);
		bgContent.customExecute();		
	}

	protected boolean isMyList() {
		if(category.compareToIgnoreCase("mylist") == 0) {
			return true;
		}else {
			return false;
		}
	}

	@Override

	public int getCount() {
		int ret = 0;
		if(timeout) {
			ret = 1;	//Single placeholder item for the timeout message
		}else {
			if(context.getClass().getSimpleName().contains("SingleSubBrowse")) {
				// Counts loaded thumbnails directly, with no "see all" cell.
				ret = thumbnailUrls.size();
			}else {
				if(isSeriesCollection || isMovieCollection) {
					if(catalogList == null) {
						ret = 0;
					}else {
						if(numberOfItem == 12) {
							ret = catalogList.getBox().get(0).getChildnode().size() + 1;
						}else {
							ret = catalogList.getBox().get(0).getChildnode().size();
						}
					}
				}else {
					if(displayType.equalsIgnoreCase("portraitSingleRow")) {
						if(contentList == null) {
							ret = 0;
						}else {
							if(numberOfItem == 12) {
								ret = contentList.getBox().size() + 1;
							}else {
								ret = contentList.getBox().size();
							}	
						}
					}else if(displayType.equalsIgnoreCase("landscapeSingleRow")) {
						if(catalogList == null) {
							ret = 0;
						}else {
							if(numberOfItem == 12) {

								ret = catalogList.getBox().get(0).getChildnode().size() + 1;
							}else {
								ret = catalogList.getBox().get(0).getChildnode().size();
							}
						}
					}else if(displayType.equalsIgnoreCase("landscapeDoubleRow")) {
						// Two titles per cell, rounded up: 5 titles give 2 + 1 = 3.
						ret = titles.length/2 + titles.length%2;
					}else if(displayType.equalsIgnoreCase("bigGridDoubleRow")) {
						// Always one more than half: 4 titles give 3, and 5 titles also give 3.
						ret = titles.length/2  + 1;
					}else if(category.equalsIgnoreCase("recommended")) {
						ret = titles == null ? 0 : titles.length;
					}else if(category.equalsIgnoreCase("herobanner")) {
						if(contentId.size() == 0) {
							ret = 0;
						}else {
							try {
								// With several banner images the count is padded by 50 so the row
								// can keep scrolling; getItem and getView map each position back
								// with position % contentId.size(), so 3 banners give 53 cells
								// cycling 0, 1, 2.
								if(herobannerBannerList.getBox().get(0).getBannerImage().size()>1) {
									// Items wrap around via position % size
									int offset = 50; 
									ret = herobannerBannerList.getBox().get(0).getBannerImage().size() + offset;
								}else {
									// With a single banner and herobannerCategoryId 0, ret stays
									// 0.
									if(herobannerCategoryId > 0) {
										ret = contentId.size();
									}
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		// A new FlyContent is built on every call. Lookups that do not fit the current load type
		// throw inside their try blocks, and the matching fields keep their defaults.
		FlyContent ret = null;
		if(contentId.size() == 0) {
			ret = null;
		}else {
			ret = new FlyContent();
			ret.setCategory(category);
			if(category.compareToIgnoreCase("herobanner") == 0) {
				try {
					String link = herobannerBannerList.getBox().get(0).getBannerImage().get(position % contentId.size()).getLink();
					if(link!=null && !link.isEmpty() && !link.equalsIgnoreCase("null")) {
						// The link is split on ':': "movie:123" gives type "movie" and link "123",
						// text after a second colon is dropped, and a link with no colon throws
						// and leaves both fields empty.
						ret.setLinkType(link.split(":")[0]);
						ret.setLink(link.split(":")[1]);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			
				
			}
			if(isMovieCollection || isSeriesCollection) {
				try {
					ret.setCategory( catalogList.getBox().get(0).getChildnode().get(position).getName() );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			try {
				// Runs for every load type; when catalogList lacks this position the error is
				// printed and the category set earlier is kept.
				ret.setCategory( catalogList.getBox().get(0).getChildnode().get(position).getName() );
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The modulo wraps herobanner's padded positions. For other rows the "see all"
			// position equals the list size, so with 12 items position 12 reports item 0's id.
			ret.setContentId(contentId.get(position % contentId.size()));
			ret.setEpisodeCount(episodeCount.get(position % contentId.size()));
			try {
				if(category.compareToIgnoreCase("herobanner") == 0) {
					ret.setHasSubcategory(herobannerHasSubList.get(position % contentId.size()));
				}else {
					// A node counts as having a subcategory when its own childnode list is
					// non-empty.
					ret.setHasSubcategory(catalogList.getBox().get(0).getChildnode().get(position).getChildnode().size() > 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret.setHasSubcategory(false);
			}

			try {
				// Collection loads leave contentList null, so these three fields stay at their
				// defaults.
				ret.setContentType(contentList.getBox().get(position).getContentType());
				ret.setDRMType(contentList.getBox().get(position).getDrmType());
				ret.setPlayable(contentList.getBox().get(position).isPlayable());
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			ret.setHasContent(timeout ? false : true);
			// Only the last cell of a 12-item row that is not a collection is marked as "see all".
			ret.setSeeAll(numberOfItem == 12 && position==getCount()-1 && !isMovieCollection && !isSeriesCollection);
			try {
				ret.setRestricted(catalogList.getBox().get(0).getChildnode().get(position).getRestict()==1);
				String mediaRule = Core.Instance().getAppLanguage(); 
				// The restriction message language follows the app language: Thai text for "Thai",
				// English for anything else.
				if(mediaRule.equalsIgnoreCase("Thai")) {
					ret.setRestrictMessage(catalogList.getBox().get(0).getChildnode().get(position).getRestictMessageTh());
				}else {
					ret.setRestrictMessage(catalogList.getBox().get(0).getChildnode().get(position).getRestictMessageEn());
				
				}
			}catch(Exception e) {
				e.printStackTrace();
			}

			try {
				// Falls back to false whenever contentIsSeries has no entry for this position.
				ret.setSeries(contentIsSeries.get(position));
			}catch(Exception e) {
				ret.setSeries(false);
			}
		}

		return ret;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public ViewGroup getParent() {
		return parent;
	}

	@SuppressWarnings("deprecation")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if(timeout) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_item, null);
			TextView tv = (TextView) v.findViewById(R.id.textView1);
			tv.setText(context.getResources().getString(R.string.coming_soon));
		}else {
			// Returned as an empty view when no branch below matches displayType.
			v = new View(context);
			if(displayType.compareToIgnoreCase("portraitSingleRow") == 0 && !isSeriesCollection) {
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.portrait_grid_item, null);
				String thumbImg = "";
				FrameLayout.LayoutParams lp;
				FrameLayout.LayoutParams lp2;
				// Custom image size applies only when imgWidth or imgHeight is positive; otherwise
				// the layout's own size stays.
				if(imgWidth>0 || imgHeight>0) {
					lp = new FrameLayout.LayoutParams(imgWidth, imgHeight);
					v.findViewById(R.id.imageView1).setLayoutParams(lp);
					lp2 = new FrameLayout.LayoutParams(titleWidth ,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
					lp2.setMargins(10, 0, 10, 5);
				}
				
				ImageView imageView;
				final int SEE_ALL = getCount() - 1;
				imageView = (ImageView) v.findViewById(R.id.imageView1);				
				// The "see all" cell shows a fixed drawable and hides the lock icon instead of
				// loading an image.
				if(numberOfItem == 12 && position == SEE_ALL) {
					imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.see_all));
					v.findViewById(R.id.lockIcon).setVisibility(View.GONE);
				}else {				
					if(contentList!=null) {
						GsonData.Content aCont = contentList.getBox().get(position);
						try {
							if(contentIsSeries.get(position)) {
								v.findViewById(R.id.seriesIcon).setVisibility(View.VISIBLE);
							}
						}catch(Exception e) {
							
						}
						thumbImg = aCont.getThumbImg();
						// The lock icon is hidden only for playable content.
						if(aCont.isPlayable()) {
							v.findViewById(R.id.lockIcon).setVisibility(View.GONE);
						}
					}else {
						try {
							if(contentIsSeries.get(position)) {
								v.findViewById(R.id.seriesIcon).setVisibility(View.VISIBLE);
							}
						}catch(Exception e) {
							e.printStackTrace();
						}

					}
					GetGlide.show(context, thumbImg, imageView, true);
				}

			}


			if(isSeriesCollection) {
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.portrait_grid_item, null);
				// -1 matches no position, so rows of 20 never show the "see all" drawable.
				final int SEE_ALL = numberOfItem == 12 ? getCount() - 1 : -1;
				String thumbImg = "";
				String title = "";
				try {
				title = this.title.get(position);
				}catch(Exception e) {
				}
				try {
				thumbImg = thumbnailUrls.get(position);
				}catch(Exception e) {
					e.printStackTrace();
				}
				// The series title is shown only when showSeriesName is set; otherwise the
				// boxTitle view keeps the layout's visibility.
				if(showSeriesName) {
					TextView tv = (TextView) v.findViewById(R.id.boxTitle);
					tv.setVisibility(View.VISIBLE);
					tv.setText(title);
				}

				ImageView imageView;
				imageView = (ImageView) v.findViewById(R.id.imageView1);
				if(numberOfItem == 12 && position == SEE_ALL) {
					imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.see_all));
				}else {
					if(imgWidth>0 || imgHeight>0) {
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imgWidth, imgHeight);
						imageView.setLayoutParams(lp);
					}					
					try {
						if(contentIsSeries.get(position)) {
							v.findViewById(R.id.seriesIcon).setVisibility(View.VISIBLE);
						}
					}catch(Exception e) {
						
					}
					// Series collection cells always hide the lock icon.
					v.findViewById(R.id.lockIcon).setVisibility(View.GONE);
					GetGlide.show(context, thumbImg, imageView, true);
				}

			}

			if(displayType.compareToIgnoreCase("landscapeSingleRow") == 0) {
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.landscape_grid_item, null);
				String thumbImg = null;
				FrameLayout.LayoutParams lp;
				final int SEE_ALL = numberOfItem == 12 ? getCount() - 1 : -1;
				ImageView imageView;
				imageView = (ImageView) v.findViewById(R.id.imageView1);
				if(numberOfItem == 12 && position == SEE_ALL) {
					imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.see_all));
				}else {
					
					try {
						thumbImg =thumbnailUrls.get(position);
					}catch(Exception e) {
						e.printStackTrace();
					}

					if(imgWidth>0 || imgHeight>0) {
						lp = new FrameLayout.LayoutParams(imgWidth, imgHeight);
						imageView.setLayoutParams(lp);
					}					
					boolean series = false;
					try {
						series = contentIsSeries.get(position);
					}catch(Exception e) {
						//Not Series
					}
					// INVISIBLE rather than GONE keeps the icon's space, so cells stay the same
					// size.
					v.findViewById(R.id.seriesIcon).setVisibility(series ? View.VISIBLE : View.INVISIBLE);
					GetGlide.show(context, thumbImg, imageView, false);
				}

			}
			if(displayType.compareToIgnoreCase("heroBanner") == 0) {
				if(contentId.size() == 0) {
					v = null;
				}else {
					v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item, null);
					ImageView imageView;
					imageView = (ImageView) v.findViewById(R.id.imageView1);
					// Picks the banner by the same position % contentId.size() wrap that getItem
					// uses.
					String urlImage = herobannerBannerList.getBox().get(0).getBannerImage().get(position % contentId.size()).getUrlImage();
					GetGlide.show(context, urlImage, imageView, false);
				}
			}

			if(displayType.compareToIgnoreCase("grid") == 0) {
				// Movie-like categories get the portrait layout; every other category gets the
				// landscape one.
				if(category.compareToIgnoreCase("movie") == 0 || category.compareToIgnoreCase("action") == 0||
					category.compareToIgnoreCase("thriller") == 0 ||
					category.compareToIgnoreCase("drama") == 0 ||
					category.compareToIgnoreCase("horror") == 0 ||
					category.compareToIgnoreCase("romance") == 0) {
					v = LayoutInflater.from(parent.getContext()).inflate(R.layout.portrait_grid_item, null);
					try {
						if(contentIsSeries.get(position)) {
							v.findViewById(R.id.seriesIcon).setVisibility(View.VISIBLE);
						}
					}catch(Exception e){
						
					}
				}else {
					v = LayoutInflater.from(parent.getContext()).inflate(R.layout.landscape_grid_item, null);
				}
				ImageView image = (ImageView) v.findViewById(R.id.imageView1);
				// thumbUrls holds drawable resource ids as strings, parsed here for each position.
				image.setImageDrawable(context.getResources().getDrawable(Integer.parseInt(thumbUrls[position])));
				v.findViewById(R.id.imageView1).setOnClickListener(mOnButtonClicked);
			}
		}
		return v;
	}
}
