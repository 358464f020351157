/*
 * Backs a horizontal row of landscape thumbnails with content that is loaded in the background,
 * then flips the enclosing ViewSwitcher to show the row. The constructor calls getContent. Its
 * task picks one of three loaders from the collection flags and the context's class name, and
 * onPostExecute copies the result into the parallel lists contentId, episodeCount, title,
 * thumbnailUrls and contentIsSeries. getCount, getItem and getView read those lists together with
 * catalogList or contentList. While numberOfItem stays 12, the row gets one extra trailing see-all
 * cell, and a failed load sets timeout, which shrinks the row to a single placeholder.
 */
package com.dalvitra.hht.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.CustomAsync;
import com.dalvitra.hht.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FlyLandscapeAdapter extends BaseAdapter {

	/**
	 * When true, the load task is registered with Core before it runs.
	 */
	private boolean isCalledFromMainActivity = false;

	GsonData.CatalogList catalogList;
	GsonData.ContentList contentList;
	Context context;
	String category;
	List<Integer> contentId = new Vector<Integer>();
	/**
	 * Counts the entries appended by completed loads.
	 */
	public int counter = 0;
	List<Integer> episodeCount = new Vector<Integer>();
	boolean isMovieCollection;
	boolean isSeriesCollection;
	private boolean showSeriesName;
	/**
	 * A value of 12 marks a short row that ends in a see-all cell. onPostExecute raises it to 20
	 * for collections and for SingleSubBrowse and MovieDetail contexts, which drops that cell.
	 */
	int numberOfItem = 12;
	List<String> thumbnailUrls = new Vector<String>();
	/**
	 * Set when loading fails or onPostExecute throws. getCount then returns 1 and getView shows
	 * the coming-soon placeholder.
	 */
	boolean timeout = false;
	List<String> title = new Vector<String>();
	private ViewGroup parent;
	/**
	 * Outside SingleSubBrowse, getCount returns 0 for any value other than landscapeSingleRow.
	 * onPostExecute leaves the switcher alone only for heroBanner.
	 */
	String displayType = "landscapeSingleRow";
	/**
	 * Filled only for collections, so getItem and getView fall back to false when an index is past
	 * its end.
	 */
	ArrayList<Boolean> contentIsSeries;
	Runnable mainActivityRun;

	public FlyLandscapeAdapter(ViewGroup parent, Context context, String category, boolean isMovieCollection) {
		this.context = context;
		this.category = category;
		this.parent = parent;
		this.isMovieCollection = isMovieCollection;
		this.isSeriesCollection = false;
		this.showSeriesName = false;
		isCalledFromMainActivity = context.getClass().getName().equalsIgnoreCase("com.dalvitra.hht.MainActivity");
		getContent(this.category);
	}

	/**
	 * mainActivityRun is assigned after this() has already started the load, and only
	 * onPostExecute reads it.
	 */
	public FlyLandscapeAdapter(ViewGroup parent, Context context, String category, boolean isMovieCollection, Runnable mainActivityRun) {
		this(parent, context, category, isMovieCollection);
		this.mainActivityRun = mainActivityRun;
	}

	public ViewGroup getParent() {
		return parent;
	}

	public void getContent(final String catalogId) {
		// A fresh list is made for each load, while the other parallel lists keep being appended
		// to.
		contentIsSeries = new ArrayList<Boolean>();
		CustomAsync c = new CustomAsync() {
			// Held on the task and published to catalogList only in onPostExecute.
			GsonData.CatalogList loadedCatalog;

			@Override
			protected Integer doInBackground(Void... arg0) {
				Integer result = 0;
				try {
					// Local copy keeps the request size at 12 unless the context is
					// SingleSubBrowse, even though onPostExecute may raise the field.
					int numberOfItem = FlyLandscapeAdapter.this.numberOfItem;
					if (context.getClass().getSimpleName().contains("SingleSubBrowse")) {
						numberOfItem = 20;
					}
					// Collections always request page 1 with 20 entries, whatever numberOfItem is.
					if (isMovieCollection || isSeriesCollection) {
						loadedCatalog = GsonData.parse().fromJson(Core.Instance().retrieveMovieCollectionForGSON(catalogId, 1, 20), GsonData.CatalogList.class);
						if (loadedCatalog == null) {
							result = -1;
						}
					} else if (context.getClass().getSimpleName().contains("MovieDetail")) {
						// Recommendations are fetched for catalogId without paging.
						contentList = GsonData.parse().fromJson(Core.Instance().retrieveRecommendForGSON(catalogId), GsonData.ContentList.class);
						if (contentList == null) {
							result = -1;
						}
					} else {
						contentList = GsonData.parse().fromJson(Core.Instance().retrieveContentByCatalogIdForGSON(catalogId, 1, numberOfItem), GsonData.ContentList.class);
						if (contentList == null) {
							result = -1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = -1;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Raising the field here makes getCount and getView stop reserving the see-all
				// cell.
				if (isMovieCollection || isSeriesCollection || context.getClass().getSimpleName().contains("SingleSubBrowse") || context.getClass().getSimpleName().contains("MovieDetail")) {
					FlyLandscapeAdapter.this.numberOfItem = 20;
				}
				if (isMovieCollection || isSeriesCollection) {
					catalogList = loadedCatalog;
				}
				// Runs before the result is checked, so the callback also fires after a failed
				// load.
				if (mainActivityRun != null) {
					mainActivityRun.run();
				}
				try {
					if (result == 0) {
						if (!isMovieCollection && !isSeriesCollection) {
							for (GsonData.Content content : contentList.getBox()) {
								contentId.add(content.getId());
								episodeCount.add(content.getEpisodeCount());
								title.add(content.getTitle());
								thumbnailUrls.add(content.getThumbImg());
								counter++;
							}
						} else {
							// Restricted children are removed from the loaded tree itself, so
							// getCount and getItem index the filtered list. With restrict flags
							// [1,1,0], i=0 removes the first child, steps back, removes the next
							// one at 0, and keeps the last, leaving one child.
							if (Core.Instance().isParentalControlEnabled()) {
								for (int i = 0; i < catalogList.getBox().get(0).getChildnode().size(); i++) {
									if (catalogList.getBox().get(0).getChildnode().get(i).getRestict() == 1) {
										catalogList.getBox().get(0).getChildnode().remove(i);
										// Step back so the element shifted into this slot is checked too
										i--;
									}
								}
							}
							for (GsonData.Catalog catalog : catalogList.getBox().get(0).getChildnode()) {
								contentId.add(catalog.getId());
								// Collection entries always report one episode.
								episodeCount.add(1);
								title.add(catalog.getName());
								thumbnailUrls.add(catalog.getThumbnail());
								contentIsSeries.add(catalog.isSeries());
								counter++;
							}
						}
						notifyDataSetChanged();
						LogMe.d("", "Switcher check @" + category + " displayType = " + displayType);
						// heroBanner rows keep their current switcher child, while other rows flip
						// to child 1, the loaded row.
						if (displayType.compareToIgnoreCase("heroBanner") == 0)
							;
						else {
							LogMe.d("", "Switcher fired @" + category + " displayType = " + displayType);
							((ViewSwitcher) getParent().getParent()).setDisplayedChild(1);
						}
					} else {
						// A -1 result takes the same path as a thrown exception: set timeout,
						// refresh, and show child 1.
						LogMe.d("", "request timeout");
						timeout = true;
						notifyDataSetChanged();
						((ViewSwitcher) getParent().getParent()).setDisplayedChild(1);
					}
				} catch (Exception e) {
					LogMe.d("", "request timeout");
					timeout = true;
					notifyDataSetChanged();
					((ViewSwitcher) getParent().getParent()).setDisplayedChild(1);
					e.printStackTrace();
				}
			}

		};
		if (isCalledFromMainActivity) {
			Core.Instance().addAsyncTaskToList(c);
		}
		c.customExecute();
	}

	@Override
	public int getCount() {
		if (timeout) {
			return 1;
		} else if (context.getClass().getSimpleName().contains("SingleSubBrowse")) {
			return thumbnailUrls.size();
		} else if (displayType.equalsIgnoreCase("landscapeSingleRow")) {
			// A collection counts its catalogList; a catalog or recommendation row counts the
			// lists filled from its content list.
			if (!isMovieCollection && !isSeriesCollection) {
				// With 8 entries and numberOfItem 12 this gives 9, and the last one is the see-all
				// cell. An empty list gives 0, so no lone see-all cell appears.
				return (numberOfItem == 12 && !thumbnailUrls.isEmpty()) ? thumbnailUrls.size() + 1 : thumbnailUrls.size();
			} else if (catalogList == null) {
				return 0;
			} else if (catalogList.getBox().get(0).getChildnode() == null) {
				return 0;
			} else if (numberOfItem == 12) {
				// The extra position is the see-all cell for a short collection row.
				return catalogList.getBox().get(0).getChildnode().size() + 1;
			} else {
				return catalogList.getBox().get(0).getChildnode().size();
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int index) {
		// Before any load completes, or after a timeout, there is no item.
		if (contentId.size() == 0) {
			return null;
		} else {
			FlyContent flyContent = new FlyContent();
			flyContent.setCategory(category);
			try {
				// For collections the category becomes the child's name. For content rows
				// catalogList is null, the exception is caught and the category passed in is kept.
				flyContent.setCategory(catalogList.getBox().get(0).getChildnode().get(index).getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The modulo keeps the see-all index in range. With 8 entries, index 8 maps back to
			// entry 0.
			flyContent.setContentId(contentId.get(index % contentId.size()));
			flyContent.setEpisodeCount(episodeCount.get(index % contentId.size()));
			try {
				flyContent.setHasSubcategory(catalogList.getBox().get(0).getChildnode().get(index).getChildnode().size() > 0);
			} catch (Exception e) {
				e.printStackTrace();
				flyContent.setHasSubcategory(false);
			}

			try {
				// Only content rows have a contentList. Collections land in the catch and keep
				// FlyContent's defaults.
				flyContent.setContentType(contentList.getBox().get(index).getContentType());
				flyContent.setDRMType(contentList.getBox().get(index).getDrmType());
				flyContent.setPlayable(contentList.getBox().get(index).isPlayable());
			} catch (Exception e) {
				e.printStackTrace();
			}

			flyContent.setHasContent(!timeout);

			// Only content rows mark their last position as see-all.
			flyContent.setSeeAll(index == getCount() - 1 && !(isMovieCollection || isSeriesCollection));

			try {
				flyContent.setRestricted(catalogList.getBox().get(0).getChildnode().get(index).getRestict() == 1);
				// The Thai app language picks the Thai restriction message, and every other
				// language picks the English one.
				if (Core.Instance().getAppLanguage().equalsIgnoreCase("Thai")) {
					flyContent.setRestrictMessage(catalogList.getBox().get(0).getChildnode().get(index).getRestictMessageTh());
				} else {
					flyContent.setRestrictMessage(catalogList.getBox().get(0).getChildnode().get(index).getRestictMessageEn());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				flyContent.setSeries(contentIsSeries.get(index));
			} catch (Exception e) {
				flyContent.setSeries(false);
			}

			return flyContent;
		}
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (timeout) {
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			// A new placeholder is inflated each time, and any convertView is ignored.
			convertView = vi.inflate(R.layout.blank_item, null);
			((TextView) convertView.findViewById(R.id.textView1)).setText(context.getResources().getString(R.string.coming_soon));
		} else {
			if (convertView == null) {
				LayoutInflater vi = LayoutInflater.from(parent.getContext());
				convertView = vi.inflate(R.layout.landscape_grid_item, null);
			}

			ImageView mImageView = (ImageView) convertView.findViewById(R.id.imageView1);
			// The last position shows the see-all drawable only while the row is still short.
			if (numberOfItem == 12 && index == getCount() - 1) {
				mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.see_all));
			} else {
				String imageUrl = null;
				try {
					// An index past the list leaves imageUrl null, and that null is still passed
					// to GetGlide.
					imageUrl = thumbnailUrls.get(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
				boolean isSeries = false;
				try {
					isSeries = contentIsSeries.get(index);
				} catch(Exception e) {
					// Suppress exception.
				}
				// Setting the icon on every bind resets recycled views. INVISIBLE keeps the icon's
				// space in the layout.
				convertView.findViewById(R.id.seriesIcon).setVisibility(isSeries ? View.VISIBLE : View.INVISIBLE);
				GetGlide.show(context, imageUrl, mImageView, false);
			}
		}
		return convertView;
	}
}
