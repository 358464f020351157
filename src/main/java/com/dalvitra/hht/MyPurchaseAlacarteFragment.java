/*
 * Shows the user's purchased titles as a paged list. onCreateView inflates the layout and calls
 * getContentList, which fetches page 1, turns each content into an ALaCarteItem and installs a
 * fresh adapter. onResume installs a scroll listener: when the last row comes into view it
 * advances myPurchaseAlacarteIndex and calls loadMoreMyPurchaseAlacarteContents, which appends to
 * itemList and has the adapter re-copy it. The flags loadingMore, stopLoadingData,
 * myPurchaseAlacarteOutOfContent and listPreLast are shared by both fetch paths and the listener,
 * and together decide whether another page is requested. Parsing reads format and langIsThai,
 * which are set in onResume.
 */
package com.dalvitra.hht;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitra.hht.utils.AnimationHandler;
import com.dalvitra.hht.utils.AnimationHandler.Direction;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyPurchaseAlacarteFragment extends Fragment {
	
	/**
	 * Exposes the same ListView the scroll listener is attached to, so callers can act on it
	 * directly.
	 */
	public ListView getMainListView() {
		return alacarteListView;
	}
	
	private ViewGroup rootView;
	ListView alacarteListView;
	
	private View mobileCoinSpacer;
	
	/**
	 * On phones this decides whether the coin spacer is shown; tablets ignore it here.
	 */
	private boolean userHasCoin;
	
	private AbsListView.OnScrollListener onListScrollListener;
	
	private View loadMoreProgressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup)inflater.inflate(R.layout.my_purchase_alacarte_fragment, container, false);
		
		alacarteListView = (ListView)rootView.findViewById(R.id.alacarteListView);
		
		mobileCoinSpacer = rootView.findViewById(R.id.mobileCoinSpacer);
		noMovieText = rootView.findViewById(R.id.myPurchaseAlacarteNoMovieText);
		loadingProgressBar = rootView.findViewById(R.id.myPurchaseAlacarteProgressBar);
		loadMoreProgressBar = rootView.findViewById(R.id.myPurchaseAlacarteMoreProgressBar);
		
		// Slides the load-more bar out downward when the view is created; showLoadMoreProgressBar
		// slides it back in while a further page is fetched.
		AnimationHandler.getInstance()
			.translationOut(loadMoreProgressBar, 500, Direction.DOWN, false, null);
		
		// The first page is requested as soon as the views exist.
		getContentList();
		
		return rootView;
	}

	/**
	 * The null check covers calls made before onCreateView has found the spacer; the value is
	 * still stored, and onResume recomputes it on phones anyway.
	 */
	public void setUserHasCoin(boolean hasCoin) {
		userHasCoin = hasCoin;
		
		if (mobileCoinSpacer != null && !Core.Instance().isTablet())
			mobileCoinSpacer.setVisibility(userHasCoin ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Number of items requested per page; getContentList also compares the first page's size
	 * against it to decide whether more pages exist.
	 */
	int pageSize = 8;
	    	
	@Override
	public void onResume() {
		super.onResume();
		
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		langIsThai = Core.Instance().appLangIsThai();
		
		// On tablets the spacer is left untouched here.
		if (Core.Instance().isTablet())
			; // no need to do anything, it's initially set to gone, then
			  // changed to visible when user updates their credit at top bar
		else {
			// The host activity must be a MyPurchaseActivity, otherwise this cast throws.
			userHasCoin = ((MyPurchaseActivity) this.getActivity()).getUserCredit() > 0;
			mobileCoinSpacer.setVisibility(userHasCoin ? View.VISIBLE : View.GONE);
		}
		
		onListScrollListener = new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                        // Example: firstVisibleItem 3 and visibleItemCount 5 with 8 rows give
                        // lastItem 8, which equals totalItemCount, so the bottom is reached.
                        int lastItem = firstVisibleItem + visibleItemCount;
                        // listPreLast records the bottom that already triggered a load, so
                        // repeated onScroll calls at the same bottom do nothing until the row
                        // count grows.
                        if(lastItem == totalItemCount && listPreLast != lastItem) {
                        	listPreLast = lastItem;
                        	if (!loadingMore && !myPurchaseAlacarteOutOfContent) {
                        		loadingMore = true;
    
                        		// Once the last page is known (stopLoadingData), the page index is
                        		// no longer advanced and nothing is fetched.
                        		if (!stopLoadingData) {
                        			myPurchaseAlacarteIndex += 1;
	                            	loadMoreMyPurchaseAlacarteContents();	                            	
                        		}
                        	}
                        }
                }
        };
		
        alacarteListView.setOnScrollListener(onListScrollListener);
	}

    /**
     * Value of lastItem at the last bottom-of-list trigger.
     */
    int listPreLast;
	boolean loadingMore, stopLoadingData;
	
	GsonData.ContentList contentList;
	View loadingProgressBar;
	
	/**
	 * Resets all paging state to page 1 before fetching, so a reload starts from an empty
	 * itemList.
	 */
	public void getContentList() 
	{
		itemList.clear();
		myPurchaseAlacarteIndex = 1;
		stopLoadingData = false;
		myPurchaseAlacarteOutOfContent = false;
		
		new CustomAsync()
		{
			@Override
			protected Integer doInBackground(Void ... arg0) 
			{
				Integer ret = -1;
				
				try 
				{
					// contentList is a field shared with the load-more task; each fetch overwrites
					// it.
					contentList = GsonData.parse()
							.fromJson(Core.Instance().retrieveMyMovieALaCarteListForGSON(myPurchaseAlacarteIndex, pageSize),
								GsonData.ContentList.class);

					LogMe.d("Alacarte", "contentCode: "+contentList.getCode());
					// Any exception, including one from getBox() while logging, leaves contentList
					// null, which onPostExecute treats as no content.
					ret = 0;
					
					LogMe.d("Alacarte", "contentSize: "+contentList.getBox().size());
				}
				catch (Exception e)
				{
					contentList = null;
				}
				
				return ret;
			}
			
			protected void onPostExecute(Integer result) 
			{
				try 
				{
					// The initial spinner is hidden whatever the outcome.
					loadingProgressBar.setVisibility(View.GONE);
					
					if (contentList != null)
					{
						// The exceptions thrown here only route to the catch below, which shows
						// the no-movie text and stops paging.
						if (result != 0)
							throw new Exception("Get Alacarte Error");
						else 
						{
							if (contentList.getBox().size() == 0)
								throw new Exception("No Alacarte Item");
							else 
							{
								for (GsonData.Content c : contentList.getBox()) 
								{
									// Date chosen in order: the purchased date parsed as
									// "yyyy-MM-dd HH:mm"; if that fails, the redeem date, then the
									// sort date, both used as epoch milliseconds; otherwise null.
									// A missing purchased date gives null straight away.
									Date date = new Date();
									
									if (c.getPurchasedDate() != null) 
									{
										try 
										{ 
											date = format.parse(c.getPurchasedDate());

										} catch (Exception e) {
											if (c.getRedeemDate() > 0)
												date.setTime(c.getRedeemDate());
											else if (c.getSortDate() > 0)
												date.setTime(c.getSortDate());
											else
												date = null;
										}
										
									} else 
										date = null;
									
									
									boolean isTvod = false;
									boolean isAlacarte = false;
									long expire = 0;
									
									// A purchased package with typeBit 1 marks the item as TVOD,
									// replaces the date with its playable start date (null if
									// unparseable) and supplies expire; if several match, the last
									// one wins. A purchased typeBit 4 package sets isAlacarte.
									for (GsonData.Package p : c.getPackages()) 
									{
										if (p.getTypeBit() == 1 && p.isPurchased()) 
										{
											isTvod = true;
											date = null;
											
											try 
											{ 
												date = format.parse(p.getPlayableStartDate());	

											} catch (Exception e) {}
											
											expire = p.getPackageExpire();
									
										}
										
										if (p.getTypeBit() == 4 && p.isPurchased())
											isAlacarte = true;
									}
									
									// The TVOD flag passed here is true only when a purchased
									// type-1 package exists and no purchased type-4 one does.
									ALaCarteItem item = new ALaCarteItem(
											c.getId(),
											(isAlacarte || !isTvod) ? false : true,
											c.getPosterImg(),
											langIsThai ? c.getTitleAlt() : c.getTitle(),
											c.getViewCount() + "",
											langIsThai ? c.getGenreAlt() : c.getGenre(),
											date,
											expire);
									
									itemList.add(item);
								}

								// A new adapter takes a copy of itemList as it stands now.
								alacartAdapter = new ALaCarteItemAdapter();
								alacarteListView.setAdapter(alacartAdapter);
			
								loadingMore = false;			
								
								// A short first page means there are no more pages; for example 5
								// items with pageSize 8 sets the out-of-content flag.
								if (itemList.size() < pageSize)
									myPurchaseAlacarteOutOfContent = true;
							}
							
						}
					}
					else {
						myPurchaseAlacarteOutOfContent = true;
						noMovieText.setVisibility(View.VISIBLE);						
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					myPurchaseAlacarteOutOfContent = true;
					noMovieText.setVisibility(View.VISIBLE);
				}			
			}
		}.customExecute();
	}
	
	ALaCarteItemAdapter alacartAdapter;
	ArrayList<ALaCarteItem> itemList = new ArrayList<ALaCarteItem>();
	int myPurchaseAlacarteIndex = 1;
	boolean myPurchaseAlacarteOutOfContent = false;
	SimpleDateFormat format;
	View noMovieText;
	boolean langIsThai;
	
	/**
	 * Fetches page myPurchaseAlacarteIndex, which the scroll listener has already advanced, and
	 * appends its items to itemList.
	 */
	public void loadMoreMyPurchaseAlacarteContents()
	{		
		showLoadMoreProgressBar();

		new CustomAsync()
		{
			@Override
			protected Integer doInBackground(Void ... arg0) 
			{
				Integer ret = -1;
				loadingMore = true;
				
				try 
				{
					contentList = GsonData.parse()
							.fromJson(Core.Instance().retrieveMyMovieALaCarteListForGSON(myPurchaseAlacarteIndex, pageSize),
								GsonData.ContentList.class);
					
					ret = 0;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				return ret;
			}
			
			protected void onPostExecute(Integer result) 
			{
				if (myPurchaseAlacarteIndex != 0)
				{
					hideLoadMoreProgressBar();
					
					try {
						// On a failed fetch the page index is stepped back, so the next trigger
						// asks for the same page again.
						if (result == 0)
						{
							// An empty page stops further scroll-triggered loads.
							if (contentList.getBox().size() < 1)
							{
								myPurchaseAlacarteOutOfContent = true;
							}
	        	
							for (GsonData.Content c : contentList.getBox()) 
							{
								Date date = new Date();
								
								if (c.getPurchasedDate() != null) 
								{
									try 
									{ 
										date = format.parse(c.getPurchasedDate());
	            				
									} catch (Exception e) {
										if (c.getRedeemDate() > 0)
											date.setTime(c.getRedeemDate());
										else if (c.getSortDate() > 0)
											date.setTime(c.getSortDate());
										else
											date = null;
									}
								
								} else 
									date = null;
								
								
								boolean isTvod = false;
								boolean isAlacarte = false;
								long expire = 0;

								LogMe.w("ALaCarte", "content: " + c.getId() + " - " + c.getTitle());
								
								// Same package rules as in getContentList: purchased typeBit 1
								// gives TVOD date and expiry, purchased typeBit 4 cancels the TVOD
								// flag.
								for (GsonData.Package p : c.getPackages()) 
								{
									LogMe.d("ALaCarte", "-- package: " + p.getId() + " - "
													+ p.getName() + ", typeBit: " + p.getTypeBit());
									
									if (p.getTypeBit() == 1 && p.isPurchased()) 
									{
										isTvod = true;
										date = null;
	        							
										try 
										{ 
											date = format.parse(p.getPlayableStartDate());	
	        								
										} catch (Exception e) {}
	        							
										expire = p.getPackageExpire();
									}
									
									if (p.getTypeBit() == 4 && p.isPurchased())
										isAlacarte = true;									
								}
								
								ALaCarteItem item = new ALaCarteItem(
										c.getId(),
										(isAlacarte || !isTvod) ? false : true,
										c.getPosterImg(),
										langIsThai ? c.getTitleAlt() : c.getTitle(),
										c.getViewCount() + "",
										langIsThai ? c.getGenreAlt() : c.getGenre(),
										date,
										expire);
								
								itemList.add(item);
							}
							
							// Reaching the server's last page sets stopLoadingData, so the
							// listener stops advancing the index.
							if (contentList.getPageIndex() == contentList.getPageTotal())
								stopLoadingData = true;
						}
						else myPurchaseAlacarteIndex -= 1;
						
						// The adapter shows appended rows only after it re-copies itemList here.
						alacartAdapter.updateItemList();			
						// Cleared only after the results are applied, so the listener cannot
						// request the next page while this one is pending.
						loadingMore = false;
					
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
		}.customExecute();
	}
    
	private void showLoadMoreProgressBar()
    {    	  	
		AnimationHandler.getInstance()
			.translationIn(loadMoreProgressBar, 500, Direction.UP, true, null);
    }
    
    final void hideLoadMoreProgressBar()
    {    
    	AnimationHandler.getInstance()
			.translationOut(loadMoreProgressBar, 500, Direction.DOWN, true, null);
    }
    
	/**
	 * One row's data; expire is a count of minutes that the adapter renders as hh:mm when isTvod
	 * is set.
	 */
	class ALaCarteItem
	{
		int id;
		boolean isTvod;
		String thumbUrl, movieName, viewNumber, genre;
		Date purchaseDate;
		long expire;
		
		public ALaCarteItem(int id, boolean isTvod, 
				String thumbUrl, String movieName, String viewNumber, 
				String genre, Date purchaseDate, long expire)
		{
			this.id = id;
			this.isTvod = isTvod;
			
			this.thumbUrl = thumbUrl;
			this.movieName = movieName;
			this.viewNumber = viewNumber;
			this.genre = genre;
			this.purchaseDate = purchaseDate;
			this.expire = expire;
		}

	}
	
	/**
	 * Works on its own copy of itemList, so changes to itemList become visible only through
	 * updateItemList or a new adapter.
	 */
	class ALaCarteItemAdapter extends BaseAdapter
	{
		private ArrayList<ALaCarteItem> contentList;													
		private LayoutInflater inflater=null;
	    private Context mContext;
	    
	    public ALaCarteItemAdapter()
	    {
	    	contentList = new ArrayList<ALaCarteItem>(itemList);
	    	// The application context is used only to obtain the inflater.
	    	mContext = MyPurchaseAlacarteFragment.this.getActivity().getApplicationContext();
	    	inflater = LayoutInflater.from(mContext);
	    }
	    
	    public void updateItemList() 
	    {
	    	contentList = new ArrayList<ALaCarteItem>(itemList);
	    	notifyDataSetChanged();
	    }
	    
	    public int getCount() 
	    {
	    	// Any failure is reported as an empty list instead of propagating.
	    	try { return contentList.size(); } catch (Exception e) { return 0; }
	    }

	    public Object getItem(int position) 
	    {
	    	try { return contentList.get(position); } catch (Exception e) { return null; }
	    }

	    /**
	     * Row position doubles as the item id.
	     */
	    public long getItemId(int position) {
	        return position;
	    }

		/**
		 * Reuses convertView when given, but looks up each child view again on every call, since
		 * no holder is stored on the row.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
	        View rowView = convertView;
	        
	        if (rowView == null)
	        	rowView = inflater.inflate(R.layout.alacarte_item, null);
	        
			final ALaCarteItem item = contentList.get(position);
			
			ViewHolder holder = new ViewHolder();
			holder.thumb = (ImageView)rowView.findViewById(R.id.alacarteThumb);
			
			holder.movieName = (TextView)rowView.findViewById(R.id.alacarteMovieName);
			holder.genre = (TextView)rowView.findViewById(R.id.alacarteGenre);
			holder.purchaseDate = (TextView)rowView.findViewById(R.id.alacartePurchasedDate);
			holder.expireDate = (TextView)rowView.findViewById(R.id.alacarteExpireDate);
			
			holder.movieName.setText(item.movieName);
			holder.genre.setText(item.genre);
			holder.purchaseDate.setText((item.purchaseDate == null) 
					? "-" : Core.Instance().getDisplayDate(item.purchaseDate));
			
			if (item.isTvod) {
				// Example: expire 125 gives hour 2 and min 5, shown as "02:05"; values under 10
				// get a leading zero.
				long hour = item.expire / 60;
				long min = item.expire % 60;
				
				LogMe.d("ALaCarte", "hour: " + hour + ", min: " + min);
				
				holder.expireDate.setText(
						(hour < 10 ? "0" + hour : hour) + ":" +
						(min < 10 ? "0" + min : min));
				
				rowView.findViewById(R.id.alacarteExpireDateLayout).setVisibility(View.VISIBLE);
			}
			else
				rowView.findViewById(R.id.alacarteExpireDateLayout).setVisibility(View.GONE);
			
			// The poster is requested only when a URL is present.
			if (item.thumbUrl != null)	
				GetGlide.show(MyPurchaseAlacarteFragment.this.getActivity().getBaseContext(), item.thumbUrl, holder.thumb, true);

			rowView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					Intent intent = new Intent(getActivity(), MovieDetail.class);
                	
                	Core.Instance().setInBuffet(false);
                	intent.putExtra("fromMyTheater", true);
                	// position indexes itemList; it lines up with the adapter's copy because that
                	// copy holds the whole list in the same order.
                	intent.putExtra("contentId", itemList.get(position).id);
                	startActivity(intent);	
				}
			});
	        
	        return rowView;
		}
		
		/**
		 * Holds the row's child views for one getView call.
		 */
		class ViewHolder 
		{
			ImageView thumb;
			
			TextView movieName, genre, purchaseDate, expireDate;
		}	
	}
}
