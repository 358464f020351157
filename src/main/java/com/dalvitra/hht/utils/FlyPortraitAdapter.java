/*
 * Adapter that fills a row or grid of portrait thumbnail cells from catalog data that Core fetches
 * through CustomAsync tasks. The int showTitle constructors load a series collection (the child
 * nodes of a catalog) or a content list (recommendations or catalog content), and the package
 * constructor pages through a package. Each result is appended to the parallel lists contentId,
 * episodeCount, title and thumbnailUrls, which getItem reads at the same index as catalogList or
 * contentList. When a fetch ends, the adapter refreshes and switches its parent's parent, cast to
 * ViewSwitcher, to child 1. A failed fetch sets timeout so the adapter shows a single "coming
 * soon" cell.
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

public class FlyPortraitAdapter extends BaseAdapter {
	/**
	 * Set by exact class-name match in the showTitle constructor; when true, getContent registers
	 * its loader with Core's async task list.
	 */
	private boolean isCalledFromMainActivity = false;
	Runnable mainActivityRun;
	/**
	 * Package page to request next, 1-based; each successful page before the stop point increments
	 * it and re-enters getPackageContent.
	 */
	int packagePageIndex = 1;
	
    String category;
    String displayType = "portraitSingleRow";
    
    GsonData.CatalogList catalogList;
    boolean isSeriesCollection;
    
    List<Integer> contentId = new Vector<Integer>();
    List<Integer> episodeCount = new Vector<Integer>();
	List<String> thumbnailUrls = new Vector<String>();
	List<String> title = new Vector<String>();
	/**
	 * Filled only for series collections, in step with the other lists; it stays null in package
	 * mode, so every read of it is wrapped in try/catch.
	 */
	ArrayList<Boolean> contentIsSeries;
	private boolean showSeriesName;
	
	/**
	 * Page size requested from the service and the switch for the see-all tile: only the value 12
	 * adds the extra see-all cell to content rows, and getContent raises it to 20 for
	 * SingleSubBrowse, MovieDetail and collections.
	 */
	int numberOfItem = 12;
	
    GsonData.ContentList contentList;
	Context context;
    private ViewGroup parent;
	/**
	 * Counts the entries getContent appends, one per catalog node or content item.
	 */
	public int counter = 0;
	private int titleWidth = 0;

	private int imgWidth = 0;
	private int imgHeight = 0;
	
	/**
	 * Once set by any failed or throwing fetch, getCount returns 1 and getView renders only the
	 * placeholder cell.
	 */
	boolean timeout = false; 
	
	public FlyPortraitAdapter(int showTitle, ViewGroup parent, Context context, String category){
		this.context = context;
		this.category = category;
		this.parent = parent;
		
		// showTitle 2 gives a collection without names, 1 gives a collection with names under each
		// tile, and any other value gives a plain content list.
		if(showTitle == 2){
			this.isSeriesCollection = true;
			this.showSeriesName = false;
		}
		else
			if(showTitle == 1){
				this.isSeriesCollection = true;
				this.showSeriesName = true;
			}
			else{
				this.isSeriesCollection = false;
				this.showSeriesName = false;
			}
		
		if(context.getClass().getName().equalsIgnoreCase("com.dalvitra.hht.MainActivity"))
    		isCalledFromMainActivity = true;
		else
			isCalledFromMainActivity = false;
		
		
    	getContent(this.category);
	}
	
	public FlyPortraitAdapter(int showTitle, ViewGroup parent, Context context, String category, Runnable mainActivityRun){
		// getContent has already been started by the delegated constructor; its onPostExecute runs
		// mainActivityRun before the lists are filled.
		this(showTitle, parent, context, category);
		
		this.mainActivityRun = mainActivityRun;
		
	}
	
	public ViewGroup getParent(){
		return parent;
	}
	
	public FlyPortraitAdapter(ViewGroup parent, Context context, String category, int id){
		this.context = context;
		this.category = category;
		this.parent = parent;
		
		//initialised package content
		if(this.category.compareToIgnoreCase("package") == 0){			
			// Only the category "package" loads anything; for any other category this constructor
			// leaves every list empty.
			getPackageContent(id + "");
			numberOfItem = 500; //large enough to hold the whole package
		}
	}
	
	/**
	 * Stores the sizes and forces a redraw through notifyDataSetChanged.
	 */
	public void setImageSize(int width, int height, int titleWidth){
		this.imgWidth = width;
		this.imgHeight = height;
		this.titleWidth = titleWidth;
		
		notifyDataSetChanged();
	}
	
	public void getContent(String catalogId){
		// Replaced on every call, so series flags from an earlier load are dropped while the other
		// lists keep growing.
		contentIsSeries = new ArrayList<>();
		
		CustomAsync loader = new CustomAsync(){
			GsonData.CatalogList loadedCatalog;

    		@Override
    		protected Integer doInBackground(Void... args0) {
    			Integer result = 0;
    			
        		try {
        			
        			// A SingleSubBrowse context asks for 20 items, which also removes the see-all
        			// tile from content rows.
        			if(context.getClass().getSimpleName().contains("SingleSubBrowse")){
    					numberOfItem = 20;
        			}
        			
        		    // Collections fetch page 1 of catalogId's children into loadedCatalog, which
        		    // is copied to catalogList only in onPostExecute.
        		    if (isSeriesCollection) {
        		    	
                		numberOfItem = 20;

                		
        		    	loadedCatalog = GsonData.parse().fromJson(Core.Instance().retrieveMovieCollectionForGSON(catalogId, 1, numberOfItem), GsonData.CatalogList.class);
        		    	if(loadedCatalog == null)
        		    		result = -1;
        		    }
        		    else{
            			
                		//got data from service;				
    					if(context.getClass().getSimpleName().contains("MovieDetail")){
                    		numberOfItem = 20;
    						
    	    		    	// MovieDetail screens show recommendations for catalogId instead of
    	    		    	// its catalog content.
    	    		    	contentList = GsonData.parse().fromJson(Core.Instance().retrieveRecommendForGSON(catalogId), GsonData.ContentList.class);
    	            		if(contentList == null)
    	            			result = -1;
    					}
    					else{
    						// Any other screen gets page 1 of the catalog's content, numberOfItem
    						// items long.
    						contentList = GsonData.parse().fromJson(Core.Instance().retrieveContentByCatalogIdForGSON(catalogId, 1, numberOfItem), GsonData.ContentList.class);
    	            		if(contentList == null)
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
		protected void onPostExecute(Integer result){
			// On failure loadedCatalog is null, so catalogList becomes null and the dereference
			// below throws into the catch, which shows the timeout cell.
			if(isSeriesCollection)
				catalogList = loadedCatalog;
			if(mainActivityRun != null)
		        mainActivityRun.run();

			LogMe.d("adaptor", "@GetContent catalogList = " + (catalogList == null));
			
			try{
				if(result == 0){

		            if (isSeriesCollection) {				            
						// drop restricted collections while parental control is on
						if(Core.Instance().isParentalControlEnabled()){
			            	// Removing at i shifts the next node down, so i-- makes the loop check
			            	// that index again; for nodes [restricted A, B], A is removed and B is
			            	// then checked at index 0.
			            	for(int i = 0; i < catalogList.getBox().get(0).getChildnode().size(); i++){
		            			if(catalogList.getBox().get(0).getChildnode().get(i).getRestict() == 1){
		            				catalogList.getBox().get(0).getChildnode().remove(i);
		            				i--;
		            			}
		            		}
			            }
			            // Collections have no episode counts, so each node records 1.
			            for (GsonData.Catalog catalog : catalogList.getBox().get(0).getChildnode()) {
		        			contentId.add(catalog.getId());
		        			episodeCount.add(1);
		                    title.add(catalog.getName());			                    
		                    thumbnailUrls.add(catalog.getThumbnail());
		                    contentIsSeries.add(catalog.isSeries());
		                    counter++;                                  	
		                }
			        } else {
	                    // Content rows add no contentIsSeries entries, so series lookups for them
	                    // fall into the catches in getView and getItem.
	                    for (GsonData.Content content : contentList.getBox()) {
	        				contentId.add(content.getId());
	        				episodeCount.add(content.getEpisodeCount());
		                    title.add(content.getTitle());
		                    		                    
		                    thumbnailUrls.add(content.getThumbImg());
		                    counter++;
	                    }
			        }
			        notifyDataSetChanged();
			        
			        LogMe.d("", "Switcher check @" + category + " displayType = " + displayType);
			        
			        // The heroBanner display type skips the switch on success, but the failure
			        // paths below always switch.
			        if(displayType.compareToIgnoreCase("heroBanner") != 0){
				        LogMe.d("", "Switcher fired @" + category + " displayType = " + displayType);
			        	((ViewSwitcher)getParent().getParent()).setDisplayedChild(1);
		        	}
				}
				else{
			        LogMe.d("", "request timeout");
		        	// The single placeholder cell replaces the row, and the switcher still moves
		        	// to child 1 so the placeholder becomes visible.
		        	timeout = true;
		        	notifyDataSetChanged();				        	
			        ((ViewSwitcher)getParent().getParent()).setDisplayedChild(1);
				}
			}catch(Exception e){
	        	LogMe.d("", "request timeout");
	        	timeout = true;
	        	notifyDataSetChanged();				        	
		        ((ViewSwitcher)getParent().getParent()).setDisplayedChild(1);
		        
				e.printStackTrace();
			}
			
		}
    	
    };
		
    	// The loader is registered with Core before it starts.
    	if(isCalledFromMainActivity)
    		Core.Instance().addAsyncTaskToList(loader);
    	
    	loader.customExecute();
	}
	  
	/**
	 * Requests 40 items per page; the first page becomes contentList and later pages are appended
	 * to its box, so it holds at most 80 items.
	 */
	public void getPackageContent(String packageId){        
        new CustomAsync(){
        	
        	GsonData.ContentList tempList;

    		@Override
    		protected Integer doInBackground(Void... args0) {
    			Integer result = 0;
    			LogMe.d("Package", "loading package - index: " + packagePageIndex);
    			
        		try {	        			
        		    		//got data from service;	
    		    	tempList = GsonData.parse().fromJson(Core.Instance().retrievePackageContentForGSON(packageId, packagePageIndex, 40), GsonData.ContentList.class);
    		    	// A null parse result or an exception returns -1, and onPostExecute turns that
    		    	// into the timeout cell.
    		    	if(tempList == null)
    		    		result = -1;
    		    
    		} catch (Exception e) {
    			e.printStackTrace();
    			result = -1;
    		} 
    		return result;
    	}

		@Override
		protected void onPostExecute(Integer result){
			try{
				if(result == 0){
					// Page 1 reuses the parsed list as contentList, so its items must not be added
					// to it again in the loop.
					if(packagePageIndex == 1)
						contentList = tempList;
					
					for (GsonData.Content content : tempList.getBox()) {
	        				contentId.add(content.getId());
	        				episodeCount.add(content.getEpisodeCount());
		                    title.add(content.getTitle());
		                                
		                    thumbnailUrls.add(content.getThumbImg());
		                    
		                    // Only pages after the first are copied into contentList, which keeps
		                    // getCount and getView in step with the id lists.
		                    if(packagePageIndex != 1)
		                    	contentList.getBox().add(content);
	                    }
					
					if(contentList == null){
						LogMe.d("Package", "content null");
					}
					else
						LogMe.d("Package", "content size:" + contentList.getBox().size());
					
					
					// at most two pages are loaded, then everything is shown as one page
					if((packagePageIndex >= 2) || (tempList.getPageIndex() >= tempList.getPageTotal())){
						// Rewrites the paging fields so the combined list reads as one page of
						// getTotal items.
						contentList.setPageIndex(1);
						contentList.setPageTotal(1);
						contentList.setPageSize(contentList.getTotal());
						
						notifyDataSetChanged();
						
						
				        if(displayType.compareToIgnoreCase("heroBanner") != 0){
				        	LogMe.d("Package", "notifying layout");
				        	((ViewSwitcher)getParent().getParent()).setDisplayedChild(1);
				        }
					}
					else{
						// Fetches the next page recursively; the switcher change waits for the
						// final page.
						packagePageIndex++;
						getPackageContent(packageId);
					}
					
				}
				else{
			        LogMe.d("", "request timeout");
		        	timeout = true;
		        	notifyDataSetChanged();				        	
			        ((ViewSwitcher)getParent().getParent()).setDisplayedChild(1);
				}
			}catch(Exception e){
	        	LogMe.d("", "request timeout");
	        	timeout = true;
	        	notifyDataSetChanged();				        	
		        ((ViewSwitcher)getParent().getParent()).setDisplayedChild(1);
		        
				e.printStackTrace();
			}
			
			
		}
    	
    }.execute();
    
}
	
	@Override
	public int getCount() {	
		int numberOfItemInThisRow = 0;
		
		if(timeout)
			numberOfItemInThisRow = 1;
		else
			if(context.getClass().getSimpleName().contains("SingleSubBrowse")){
				// SingleSubBrowse counts the URLs loaded so far, with no see-all cell.
				numberOfItemInThisRow =  thumbnailUrls.size();
			}
			else
				if (isSeriesCollection) {
					// The cell after the last child node is the see-all tile; 5 nodes give 6
					// cells, and index 5 shows see-all.
					numberOfItemInThisRow = (catalogList == null ? 0 : (catalogList.getBox().get(0).getChildnode().size() + 1));
			    }else{
			    	if(displayType.equalsIgnoreCase("portraitSingleRow"))
			    		if(contentList == null || contentList.getBox() == null)
			    			numberOfItemInThisRow = 0;
			    		else
			    			// one extra cell for the see-all tile
			    			numberOfItemInThisRow = ((numberOfItem == 12) ? contentList.getBox().size() + 1 : contentList.getBox().size());
			    }
		
		return numberOfItemInThisRow;
	}

	@Override
	public Object getItem(int index) {
		FlyContent cat = null;
		
		// With no loaded ids there is nothing to describe, so callers get null.
		if(contentId.size() == 0)
			cat = null;
		else{
			
			cat = new FlyContent();
			cat.setCategory(category);
			
			try {
				// Each catalog-node lookup throws when catalogList is null or the index is past
				// the nodes (for example the see-all cell); the catch keeps the category set just
				// above.
				if(Core.Instance().appLangIsThai())
					cat.setCategory(catalogList.getBox().get(0).getChildnode().get(index).getNameAlt());
				else
					cat.setCategory(catalogList.getBox().get(0).getChildnode().get(index).getName());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The modulo keeps the see-all index in range: with 5 ids, index 5 wraps to id 0.
			cat.setContentId(contentId.get(index % contentId.size()));
			cat.setEpisodeCount(episodeCount.get(index % contentId.size()));
			try {
				cat.setHasSubcategory((catalogList.getBox().get(0).getChildnode().get(index).getChildnode().size() > 0));
			} catch (Exception e) {
				cat.setHasSubcategory(false);
				e.printStackTrace();
			}
			try {
				// These fields exist only for content rows; for collections or the see-all index
				// the lookup throws and they stay unset.
				cat.setContentType(contentList.getBox().get(index).getContentType());
				cat.setDRMType(contentList.getBox().get(index).getDrmType());
				cat.setPlayable(contentList.getBox().get(index).isPlayable());
				cat.setAds(contentList.getBox().get(index).getAds());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			cat.setHasContent(!timeout);
			// Marks the last cell as see-all under the same rule getView uses to draw the tile,
			// except that SingleSubBrowse never gets one.
			cat.setSeeAll(index == (getCount() - 1) && !context.getClass().getSimpleName().contains("SingleSubBrowse") && ((numberOfItem == 12) || isSeriesCollection));

		    try {
		    	cat.setRestricted((catalogList.getBox().get(0).getChildnode().get(index).getRestict() == 1));

				if(Core.Instance().appLangIsThai())
					cat.setRestrictMessage(catalogList.getBox().get(0).getChildnode().get(index).getRestictMessageTh());
				else
					cat.setRestrictMessage(catalogList.getBox().get(0).getChildnode().get(index).getRestictMessageEn());

			} catch (Exception e2) {
			}
			
			try {
				// A missing entry (content rows or package mode) counts as not a series.
				cat.setSeries(contentIsSeries.get(index));
			} catch (Exception e) {
				cat.setSeries(false);
			}
			
		}
		
		return cat;
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View itemView = convertView;
		
		if(timeout){
			// A fresh blank_item is inflated for each cell instead of reusing convertView, since
			// that view may come from the other layout.
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_item, null);
			((TextView)itemView.findViewById(R.id.textView1)).setText(context.getResources().getString(R.string.coming_soon)); 
		}
		else{
			if (itemView == null) {
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.portrait_grid_item, null);
			}
			// The top spacer is hidden in every reused or new portrait cell.
			itemView.findViewById(R.id.gridItemTopSpacer).setVisibility(View.GONE);
			
			ImageView imageView = (ImageView)itemView.findViewById(R.id.imageView1);
			
			String path = "", titleText = "";
			

			// The see-all tile is drawn from a drawable, with the lock, series icon and title
			// cleared.
			if((index == (getCount() - 1)) && ((numberOfItem == 12) || isSeriesCollection)){	
				GetGlide.show(context, R.drawable.see_all, imageView, true);
				itemView.findViewById(R.id.lockIcon).setVisibility(View.GONE);	
				itemView.findViewById(R.id.seriesIcon).setVisibility(View.GONE);
				
                if (showSeriesName) {
                	TextView t1 = (TextView)itemView.findViewById(R.id.boxTitle); 
                	t1.setText("");
                	t1.setVisibility(View.VISIBLE);                                    
                }
				

			}
			else
			if((displayType.compareToIgnoreCase("portraitSingleRow") == 0) && !isSeriesCollection){
				
			    if(contentList != null){
			    	GsonData.Content content = contentList.getBox().get(index);
			        try {
						// Throws when contentIsSeries has no entry at this index, and the catch
						// keeps the icon unchanged.
						if(contentIsSeries.get(index))
							itemView.findViewById(R.id.seriesIcon).setVisibility(View.VISIBLE);  		   
					} catch (Exception e2) {
					}
			        path = content.getThumbImg();

					// Content that cannot be played shows the lock icon.
					itemView.findViewById(R.id.lockIcon).setVisibility(content.isPlayable() ? View.GONE : View.VISIBLE);
				}
			    else{
					try {
						if(contentIsSeries.get(index))
							itemView.findViewById(R.id.seriesIcon).setVisibility(View.VISIBLE);  		   
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}

				
				GetGlide.show(context, path, imageView, true);
			}
			else
				if (isSeriesCollection) {
					try {
						// The title and thumbnail come from the id-aligned lists; a missing index
						// leaves them at their empty defaults.
						titleText = title.get(index);
					} catch (Exception e) {
					}
					try {
						path = thumbnailUrls.get(index);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
	                    if (showSeriesName) {
	                    	TextView t1 = (TextView)itemView.findViewById(R.id.boxTitle); 
	                    	t1.setText(titleText);
	                    	t1.setVisibility(View.VISIBLE);
	                    }
						try {
							// Collections set the series icon both ways, and never show the lock.
							itemView.findViewById(R.id.seriesIcon).setVisibility(contentIsSeries.get(index) ? View.VISIBLE : View.GONE);
						} catch (Exception e2) {
						}
	                    
						itemView.findViewById(R.id.lockIcon).setVisibility(View.GONE);
					
					GetGlide.show(context, path, imageView, true);
				}
			
		}
		
		return itemView;
	}
	
	
}
