/*
 * Runs a movie search screen that sends the typed query, optionally narrowed to one category such
 * as an actor or a year, and shows the results as a paged, endlessly scrolling grid. Typing waits
 * one second after the last change before searching. Each request goes through doRequestSearch,
 * whose async task fetches one page and whose onPostExecute appends it to contentCachedArrayList,
 * advances pageNumber and picks which ViewFlipper child to show. From the same response
 * initCategoryList builds per-category name lists that CategoryResultAdapter flattens into a
 * header-and-item list, and tapping an item starts a new search narrowed to that entry. Shared
 * fields such as pageNumber, callNewSearch, categoryString and categoryDefined carry state between
 * these calls.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalvitra.hht.customviews.ExpandableHeightGridView;
import com.dalvitra.hht.customviews.GreyScaledProgressBar;
import com.dalvitra.hht.customviews.MyCustomScrollView;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdvancedSearchActivity extends FragmentActivity {
	
	/**
	 * Children are picked by index through switchView: 0 holds the message text, 1 the loading
	 * screen, 2 the category list and 3 the results grid.
	 */
	ViewFlipper switcher; // to display "no content", content loading and content
	long timeStart;
	private long timeDiff;
	TextView searchNoResult;
	Timer searchTimer;
	private EditText searchQuery;
	/**
	 * Wait after the last edit before a search fires, so typing "abc" quickly sends one request,
	 * not two.
	 */
	long delaymillsec = 1000;
	String searchingQuery;
    private CustomAsync requestSearchTask;
    AdvSearchResultAdapter advSearchResultAdapter;
    int totalResult;
    
	/**
	 * Lists of names with summed result counts, kept sorted by name; only actor, year, writer and
	 * director receive entries in initCategoryList.
	 */
	List<dataWithNum> listOfGenre;
	List<dataWithNum> listOfYear;
	List<dataWithNum> listOfWriter;
	List<dataWithNum> listOfActor;
	List<dataWithNum> listOfDirector;
	List<dataWithNum> listOfProduction;
	
	/**
	 * Set by switchView only, true exactly while child 2 is showing, so back and title taps act on
	 * the category list there.
	 */
	boolean inCategoryView; 
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before setContentView so the inflated layout picks up the chosen
        // language's strings.
        super.onCreate(savedInstanceState);
        Core.Instance().applyLocale(this);
        overridePendingTransition(R.anim.activity_slide_up,R.anim.activity_fade_out);
        // Starts false so the first response with results fills the category lists.
        categoryDefined = false;
        setContentView(R.layout.advanced_search);
        // init action bar
        final ActionBar actionbar = getActionBar();
    	actionbar.setCustomView(R.layout.actionbar);
    	actionbar.setHomeButtonEnabled(false);
    	actionbar.setDisplayHomeAsUpEnabled(false);
    	actionbar.setDisplayShowHomeEnabled(false);
    	actionbar.setDisplayShowTitleEnabled(false);
    	actionbar.setDisplayShowCustomEnabled(true);
    	
    	// Built once and reused for every search; it reads contentCachedArrayList on each call, so
    	// replacing that list needs no new adapter.
    	advSearchResultAdapter = new AdvSearchResultAdapter(this);
  
    	// The back arrow is hidden and the search slot shows a close icon instead, which leaves
    	// the screen via onBackPressed.
    	View v =findViewById(R.id.actionbarBackButton);
    	v.setVisibility(View.INVISIBLE);
    	((ImageView) findViewById(R.id.actionbarSearchImg)).setImageResource(R.drawable.icon_action_close);
    	
    	View backgnd = findViewById(R.id.actionbarBackground);
    	// Tapping the action bar scrolls whichever list is showing back to its top; a missing view
    	// or wrong cast is swallowed.
    	backgnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	try {
            		if (inCategoryView)
            			((ListView) findViewById(R.id.searchCategoryGenreList)).smoothScrollToPosition(0);
            		else
            			((ExpandableHeightGridView) findViewById(R.id.searchResultList)).smoothScrollToPosition(0);
            	} catch (Exception e) {
            		
            	}
            }
    	});
    	
        final ExpandableHeightGridView grid = (ExpandableHeightGridView) findViewById(R.id.searchResultList);
        grid.setExpanded(true);
        
     // Scroll View implement for dynamic loading
		MyCustomScrollView scroll = (MyCustomScrollView) findViewById(R.id.scroll_result_search);
		final MyCustomScrollView scrollViewResult = scroll;
		// Loads the next page when the user scrolls near the bottom of the results.
		scroll.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(MyCustomScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				// The scroll view's last child is its content; diff is how many pixels of it
				// remain below the visible area, e.g. bottom 2000, height 800 and scrollY 1150
				// give 50, which is under 100 and so triggers a load.
				View view = scrollViewResult.getChildAt(scrollViewResult.getChildCount() - 1);
				int diff = (view.getBottom() - (scrollViewResult.getHeight() + scrollViewResult.getScrollY()));

				// A visible progress bar stands for "more pages remain", since setLoadingProcress
				// shows it only when further pages exist and hides it after the last one.
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.myMovieProgressBar);
				if (diff < 100 && progressBar.getVisibility() == View.VISIBLE) {
					// Last element
					doRequestSearch(categoryString);
				}
			}
			
		});	
		
		View applyBtn = findViewById(R.id.actionbarSearch);
        applyBtn.setVisibility(View.VISIBLE);
		applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The close icon behaves like the back key, so from the category view it returns
            	// to the results rather than closing.
            	onBackPressed();
            }
		});
        
        searchNoResult = (TextView) findViewById(R.id.searchNoResult);
        
        switcher = (ViewFlipper)findViewById(R.id.searchViewFlipper);
        switcher.setDisplayedChild(0);
        
        searchQuery = (EditText)findViewById(R.id.searchQuery);
        // Hides the keyboard once the query field loses focus.
        searchQuery.setOnFocusChangeListener(new View.OnFocusChangeListener() {     
            public void onFocusChange(View v, boolean hasFocus) {
                switch(v.getId()) {
                    case R.id.searchQuery:         
                        if(!hasFocus) {
                            hideSoftKeyboard();
                        }
                        break;
                }
            }
        });
        searchQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {   
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	 boolean handled = false;
            	    // The keyboard's search key bypasses the one-second delay and searches right
            	    // away with no category.
            	    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            	    	finishSearch = false;
            	    	requestSearch(null);
            	    	hideSoftKeyboard();
            	        handled = true;
            	    }
            	    return handled;
            }
        });
        searchQuery.addTextChangedListener(new TextWatcher(){
        	@Override
        	public void afterTextChanged(Editable s) {
                // Any pending timer is cancelled first so only the newest text triggers a search.
                queryChanged=true;
        		if (searchTimer != null) {
                    searchTimer.cancel();
                }

        		// One character or none is too short to search: the message view is shown with its
        		// text cleared, and no timer is started.
        		if (s.length()<2) {
        			switchView(0);
                    runOnUiThread(new Runnable() {
                        public void run() {
                        	searchNoResult.setText("");
                        }
                    });
                    
        		} else {
               		// The Timer runs on its own daemon thread, so requestSearch is posted to the
               		// UI thread from here.
               		searchTimer = new Timer(true);
               		searchTimer.schedule(new TimerTask() {
               			@Override
               			public void run() {
               				runOnUiThread(new Runnable() {
               					public void run() {
               						finishSearch = false;
               						requestSearch(null);
               					}
               				});
               			}
               		}, delaymillsec);
               	}
        	}

        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	}

        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
        	}
        	
        });
        // Clearing the text also fires afterTextChanged with an empty string, which returns the
        // screen to the empty message view.
        findViewById(R.id.searchClearButton).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		clearQueryText();
        	}
        });
        
        // Tapping the selected-category bar opens the category list; the bar is enabled only after
        // a results page has loaded.
        findViewById(R.id.searchSelectedCategoryBar).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		LogMe.d("search", "searchSelectedCategoryBar touched");
        		switchView(2); // goes to category view
        	}
        });

        findViewById(R.id.searchCategoryTop).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		LogMe.d("search", "searchCategoryTop touched, old header: " + getSearchResultHeader());
        		// If the header already reads "all movies" there is nothing to widen, so it just
        		// goes back to the results; otherwise it reruns the query without a category
        		// ("all/all").
        		if (getSearchResultHeader().equals(getResources().getString(R.string.advanced_search_all_movie)))
        			switchView(3); // goes back to the search result view (last state)
        		else
        			changeCategory("all","all");
        	}
        });
        
        // Created here, before any search can call initCategoryList, which clears and fills them.
        listOfGenre = new ArrayList<dataWithNum>();
       	listOfYear = new ArrayList<dataWithNum>();
       	listOfWriter = new ArrayList<dataWithNum>();
       	listOfActor = new ArrayList<dataWithNum>();
       	listOfDirector = new ArrayList<dataWithNum>();
       	listOfProduction = new ArrayList<dataWithNum>();
    }
    
    /**
     * Linear search by exact, case-sensitive name; returns the index of the first match, or -1 for
     * a null list, an empty list or no match.
     */
    public int searchCategoryInList(List<dataWithNum> _list, String _item) {
    	if (_list == null || _list.size() == 0)
    		return -1;
		int i=0;
		for (dataWithNum strnum : _list) { // dup insert so increment same item
			if (strnum.getName().equals(_item))
				return i;
			i++;
		}
		return -1;
	}
    
    /**
     * Set false before every typed search and true before every category search.
     */
    boolean finishSearch=false;
    
    
    /**
     * A category entry pairing a display name with a count; entries with count 0 are drawn as
     * section headers by CategoryResultAdapter.
     */
    static class dataWithNum implements Comparable<dataWithNum> {
    	final AdvancedSearchActivity activity;
    	private String name, nameEn;
    	private int num;
  
    	public dataWithNum(AdvancedSearchActivity activity, String source, int num) {
    		this.activity = activity;
    		this.name = source;
    		this.nameEn = source;
    		this.num = num;
    	}

    	String getName() { 
    		return this.name; 
    	}
    	
    	int getNum() { 
    		return this.num; 
    	}
    	
    	/**
    	 * Adds another sub-item's total when the same name appears twice, so two entries of 3 and
    	 * 4 become one of 7.
    	 */
    	void incr(int n) { 
    		this.num += n; 
    	}
    	
        /**
         * Orders by name with String.compareTo, which is case-sensitive: uppercase letters sort
         * before lowercase.
         */
        @Override
        public int compareTo(dataWithNum arg0) {
            return this.name.compareTo(arg0.getName());
        }
    }
    
    /**
     * Rebuilds the category lists from the last response only while categoryDefined is false, i.e.
     * after an unfiltered search; after a category search the previous lists are kept, then sorted
     * and shown again.
     */
    final void initCategoryList() { //Get Category
         if(!categoryDefined) {

				listOfGenre.clear();
				listOfYear.clear();
				listOfWriter.clear();
				listOfActor.clear();
				listOfDirector.clear();
				listOfProduction.clear();

             try {

                 // If contentGsonList is null or its categories are missing, the exception is
                 // caught below and the lists stay empty.
                 List<GsonData.SearchCategoryItem> searchCategoryItemList = contentGsonList.getCategory();

                 for (GsonData.SearchCategoryItem i : searchCategoryItemList) {
                     List<dataWithNum> currentList = null;
                     // Only these four labels are matched, case-insensitively; other labels leave
                     // currentList null and are skipped.
                     if (i.getLabel().equalsIgnoreCase("actor")) {
                         currentList = listOfActor;
                     }
                     if (i.getLabel().equalsIgnoreCase("year")) {
                         currentList = listOfYear;
                     }
                     if (i.getLabel().equalsIgnoreCase("writer")) {
                         currentList = listOfWriter;
                     }
                     if (i.getLabel().equalsIgnoreCase("director")) {
                         currentList = listOfDirector;
                     }
                     if (currentList != null) {
                         for (GsonData.SearchCategoryItem subItem : i.getSubs()) {
                             // Takes the part after the first slash when there is one: "actor/Jane
                             // Roe" splits into 2 parts, tmpSize becomes 1 and tmp[1] is used; a
                             // label without a slash gives 1 part, tmpSize 0 and tmp[0].
                             String[] tmp = subItem.getLabel().split("/");

                             int tmpSize = tmp.length;
                             tmpSize--;

                             final String preProcessData = tmp[(tmpSize >= 1) ? 1 : 0];
                             // Names are trimmed before lookup so " Jane Roe" and "Jane Roe" merge
                             // into one entry.
                             int inSearched = searchCategoryInList(currentList, preProcessData.trim());
                             if (inSearched < 0) {
                                 currentList.add(new dataWithNum(AdvancedSearchActivity.this, preProcessData.trim(), subItem.getTotal()));
                             } else {
                                 currentList.get(inSearched).incr(subItem.getTotal());
                             }


                         }
                     }
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
      	} 
      	Collections.sort(listOfGenre);
       	Collections.sort(listOfYear);
       	Collections.sort(listOfWriter);
       	Collections.sort(listOfActor);
       	Collections.sort(listOfDirector);
       	Collections.sort(listOfProduction);
       	((ListView) findViewById(R.id.searchCategoryGenreList)).setAdapter(new CategoryResultAdapter(AdvancedSearchActivity.this));
       	((ListView) findViewById(R.id.searchCategoryGenreList)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
           	if (listOfActor.size() > 0) position--; // accounts for the "Actor" header row
           	// A negative position here means the tap landed on a header row, which does nothing.
           	if (position < 0) return;
           	if (position < listOfActor.size()) {
           		changeCategory(listOfActor.get(position),catNameList[3]);
           	} else { 
           		position-=listOfActor.size(); 
           		if (listOfYear.size() > 0) position--; // same deal
           		if (position < 0) return;
           		else if (position < listOfYear.size()) {
           			changeCategory(listOfYear.get(position),catNameList[1]);
           		} else {
               		position-=listOfYear.size();
               		if (listOfWriter.size() > 0) position--; // accounts for the "Distributor" header row
               		if (position >= 0) {
                       if (position < listOfWriter.size()) {
                           changeCategory(listOfWriter.get(position),catNameList[2]);
                       } else {
                           position-=listOfWriter.size();
                           if (listOfDirector.size() > 0) position--; // accounts for the "Director" header row
                           if (position >= 0) {
                               if (position < listOfDirector.size()) {
                                   changeCategory(listOfDirector.get(position),catNameList[4]);
                               } else {
                                   position-=listOfDirector.size();
                                   if (listOfGenre.size() > 0) position--; // accounts for the "Genre" header row
                                   if (position >= 0) {
                                       if (position < listOfGenre.size()) {
                                           changeCategory(listOfGenre.get(position),catNameList[0]);
                                       } else {
                                           position-=listOfGenre.size();
                                           if (listOfProduction.size() > 0) position--; // accounts for the "Production" header row
                                           if (position >= 0 && position < listOfDirector.size()) {
                                               changeCategory(listOfProduction.get(position),catNameList[5]);
                                           }
                                       }
                                   }
                               }
                           }
                       }
                   }
           		}
           	}
       	}});
       	
       	String listOfGenreString="";
       	for(dataWithNum s: listOfGenre) listOfGenreString+="["+s.getName()+", "+s.getNum()+"], ";
       	LogMe.d("search","Genre list: " + listOfGenreString);
       	
    }
    private boolean categoryCounted;
    /**
     * Category keys sent with the query, indexed as the click handler expects: 0 genre, 1 year, 2
     * writer, 3 actor, 4 director, 5 production.
     */
    String[] catNameList = new String[] { "genre", "year", "writer", "actor", "director", "production" };
    
    /**
     * Holds the row's text views; attached as the view tag.
     */
    static class CategoryMenuViewHolder {
    	int id;
    	TextView namestr;
    	TextView numberstr;
    }
    
    /**
     * Flattens the category lists into one list with a header entry of count 0 before each
     * non-empty group.
     */
    public static class CategoryResultAdapter extends BaseAdapter {
    	final AdvancedSearchActivity activity;
    	Context mContext;
		LayoutInflater l_Inflater;
		List<dataWithNum> currList;
      
		public CategoryResultAdapter (AdvancedSearchActivity a) {
			super();
			activity = a;
           mContext = activity.getApplicationContext();
           l_Inflater = LayoutInflater.from(mContext);
           currList = new ArrayList<dataWithNum>();
           // Group order here must match the order the click handler in initCategoryList walks, or
           // taps select the wrong entry.
           if (activity.listOfActor.size() > 0) {
           	currList.add(new dataWithNum(activity,"Actor",0));
           	for (dataWithNum s: activity.listOfActor) currList.add(s);
           }
           if (activity.listOfYear.size() > 0) {
              	currList.add(new dataWithNum(activity,"Year",0));
              	for (dataWithNum s: activity.listOfYear) currList.add(s);
           }
           if (activity.listOfWriter.size() > 0) {
              	// The writer list is shown under the "Distributor" header.
              	currList.add(new dataWithNum(activity,"Distributor",0));
              	for (dataWithNum s: activity.listOfWriter) currList.add(s);
           }
           if (activity.listOfDirector.size() > 0) {
              	currList.add(new dataWithNum(activity,"Director",0));
              	for (dataWithNum s: activity.listOfDirector) currList.add(s);
           }
           if (activity.listOfGenre.size() > 0) {
              	currList.add(new dataWithNum(activity,"Genre",0));
              	for (dataWithNum s: activity.listOfGenre) currList.add(s);
           }
           if (activity.listOfProduction.size() > 0) {
              	currList.add(new dataWithNum(activity,"Production",0));
              	for (dataWithNum s: activity.listOfProduction) currList.add(s);
           }
		}
		
		@Override
		public int getCount() {
			// The list is built once in the constructor, so later changes to the category lists
			// show only after a new adapter is set.
			return (currList==null)?0:currList.size();
		}
      	
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entry; callers look entries up in the
			// activity's lists.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh, because header and item rows hide different child views.
			final View view = l_Inflater.inflate(R.layout.search_category_layout, null);
			final CategoryMenuViewHolder holder = new CategoryMenuViewHolder();
            holder.id = position;
            holder.namestr =(TextView)view.findViewById(R.id.catNameView);
            holder.numberstr =(TextView)view.findViewById(R.id.catNumView);
            view.setTag(holder);

            // entries with no count are the category header rows
            if (currList.get(position).getNum()==0) {
            	holder.namestr.setVisibility(View.GONE);
            	holder.numberstr.setVisibility(View.GONE);
            	
            	// Header rows show their name in a separate header text view, indented with two
            	// spaces.
            	holder.namestr =(TextView)view.findViewById(R.id.catHeaderNameView);
            	holder.namestr.setVisibility(View.VISIBLE);
            	holder.namestr.setText("  "+ currList.get(position).getName());
            } else {
            	holder.namestr.setText(currList.get(position).getName());
            	holder.numberstr.setText("" + currList.get(position).getNum());
            }
            return view;
		}
		
	}
    
    /**
     * Feeds the results grid straight from the activity's contentCachedArrayList, which grows as
     * pages load.
     */
    public static class AdvSearchResultAdapter extends BaseAdapter {
    	final AdvancedSearchActivity activity;
    	private Context mContext;
		private LayoutInflater l_Inflater;
      
		public AdvSearchResultAdapter (AdvancedSearchActivity a) {
			super();
			activity = a;
           mContext = activity.getApplicationContext();
           l_Inflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			// Returns 0 for a null or empty cache, so the grid shows no rows before the first page
			// arrives.
			return ((activity.contentCachedArrayList == null) || (activity.contentCachedArrayList.size()==0))?0:activity.contentCachedArrayList.size();
		}
      	
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            View temp_msg_view = convertView;
            
            // Guards against being asked for a row while the cache is empty; it returns a blank
            // row without touching the data.
            if (activity.contentCachedArrayList.size()==0) {
            	if (temp_msg_view == null) {
            		temp_msg_view = l_Inflater.inflate(R.layout.search_object_layout, null);
            	}
            	return temp_msg_view;
            }
            
			GsonData.Content item = activity.contentCachedArrayList.get(position); 
            // convertView is reused when given, so every field below is set again to overwrite the
            // previous row's data.
            if(temp_msg_view == null) {
            	temp_msg_view = l_Inflater.inflate(R.layout.search_object_layout, null);
            }
            final ResultMenuViewHolder holder = new ResultMenuViewHolder();
            holder.id = position;
            holder.name = (TextView) temp_msg_view.findViewById(R.id.searchItemName);
            holder.genre = (TextView) temp_msg_view.findViewById(R.id.searchItemGenre);
            holder.genreText = (TextView) temp_msg_view.findViewById(R.id.searchItemGenreText);
            holder.length = (TextView) temp_msg_view.findViewById(R.id.searchItemLength);
            holder.movieImage = (ImageView) temp_msg_view.findViewById(R.id.movieImageView);
            temp_msg_view.setTag(holder);
            
            try {
            	final String movName2 = item.getTitleAlt2();
            	// The alternate genre text is used when the app language is Thai, the plain one
            	// otherwise.
            	final String genreSrc = (activity.langIsThai)?item.getGenreAlt():item.getGenre();
            	
                final String imgURL=item.getPosterImg();
            	// With no poster URL the image is cleared, so a reused row does not keep another
            	// movie's poster.
            	if((imgURL!=null) && (!imgURL.equals("")))
              		GetGlide.show(activity.getBaseContext(), imgURL, holder.movieImage, true);
            	else
            		holder.movieImage.setImageDrawable(null);
                
                holder.name.setText(movName2);
                holder.genreText.setText(genreSrc);
                // Runtime is divided by 60 with integer division, so 5430 shows as 90 followed by
                // the minutes string.
                holder.length.setText(activity.getResources().getString(R.string.movie_info_page_length) + (item.getRuntime()/60) + " " + activity.getResources().getString(R.string.minutes));
                
            } catch(Exception e) { e.printStackTrace(); }
            
            return temp_msg_view;
		}
	}
  
    /**
     * Holds the result row's views; attached as the view tag.
     */
    static class ResultMenuViewHolder {
    	int id;
    	TextView name;
    	TextView genre;
    	TextView genreText;
    	TextView length;
    	ImageView movieImage;
    }
    
    /**
     * Needs a focused view for its window token; with nothing focused it does nothing.
     */
    public void hideSoftKeyboard() {
        if(getCurrentFocus() !=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }
    
    /**
     * Resets the field and categoryDefined so the next search rebuilds the category lists, then
     * puts focus back in the field with the keyboard shown.
     */
    final void clearQueryText () {
    	LogMe.d("search","querytext clear");
		searchingQuery = "";
		searchQuery.setText("",null);
		categoryDefined = false;
		showSoftKeyboard(searchQuery);
	}
    /**
     * Last parsed response; written by the fetch step and read by onPostExecute and
     * initCategoryList.
     */
    GsonData.SearchResult contentGsonList;
	/**
	 * Only the page just fetched; reset to null at the start of each fetch.
	 */
	ArrayList<GsonData.Content> contentArrayList;
	/**
	 * Every result loaded so far for the current search; replaced with an empty list whenever a
	 * new search starts.
	 */
	ArrayList<GsonData.Content> contentCachedArrayList;
    /**
     * Page to fetch next; reset to 1 for a new search and advanced in onPostExecute while pages
     * remain.
     */
    int pageNumber = 1;
    /**
     * Category filter as "key/name", e.g. "actor/Jane Roe"; null or "all/all" means none.
     */
    String categoryString;
    boolean categoryDefined, queryChanged, searchScheduled;
    boolean langIsThai;
    
    /**
     * inCategoryView is updated right away, while the flip itself is posted to the UI thread.
     */
    final void switchView(final int index) {
    	inCategoryView = (index == 2);
    	runOnUiThread(new Runnable() {
            public void run() {
            	switcher.setDisplayedChild(index);
            }
    	});
    }
    
    /**
     * Marks the request as a fresh search so doRequestSearch drops the cached results and starts
     * again from page 1.
     */
    final void requestSearch(String category) {
    	callNewSearch = true;
    	LogMe.d("search","start search");
    	doRequestSearch(category);
    	
    }
    
    /**
     * Showing the bar also makes the scroll listener load more pages; hiding it stops them.
     */
    public void setLoadingProcress(boolean shown) {
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.myMovieProgressBar);

		if (shown) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}
    
    private boolean callNewSearch = true;

	/**
	 * Starts one page request for the current query; new searches come through requestSearch, and
	 * the scroll listener calls this directly to append the next page.
	 */
	final void doRequestSearch(final String category) {
        categoryString = category;
        final String query = searchQuery.getText().toString();
        final GreyScaledProgressBar pB = new GreyScaledProgressBar(this);
    	
    	timeDiff = 0;
       	// Only a fresh search clears the cache, resets the page to 1 and shows the loading screen;
       	// page loads keep the results on screen.
       	if ( callNewSearch ) {
           	contentCachedArrayList = new ArrayList<GsonData.Content>();
           	pageNumber = 1;
           	callNewSearch = false;
                switchView(1); // cool loading screen
       	} 
       	
       	categoryCounted = false;
       	
        searchingQuery = query;
        
        LogMe.d("search","requestSearch: " +searchingQuery + " cat:"+categoryString);
        
        // Cancels any earlier task that has not been cancelled, so a newer request replaces an
        // older one.
        if ((requestSearchTask != null) && (!requestSearchTask.isCancelled())) {
            requestSearchTask.cancel(true);
        }
		  
		requestSearchTask = new CustomAsync() {
			
			@Override
			protected Integer doInBackground(Void... params) {
				searchScheduled=true;
				contentArrayList = null;
				
				 LogMe.d("search", "sending query");
				    
		        try {
		        	// A real category is sent with the query and marks categoryDefined, which
		        	// keeps initCategoryList from replacing the lists; otherwise the category is
		        	// sent empty.
		        	if ((categoryString != null) && (categoryString.equals("all/all") == false) ) {
		        	
		        	
		        	contentGsonList = GsonData.parse().fromJson(Core.Instance().retrieveAdvancedSearchResultForGSON(searchingQuery,categoryString,pageNumber),GsonData.SearchResult.class);
		        	LogMe.d("search","API complete");
		        	AdvancedSearchActivity.this.categoryDefined = true;
		        	
		        	} else {
			        	contentGsonList = GsonData.parse().fromJson(Core.Instance().retrieveAdvancedSearchResultForGSON(searchingQuery,"",pageNumber),GsonData.SearchResult.class);
			        	LogMe.d("search","API complete");
			        	AdvancedSearchActivity.this.categoryDefined = false;
		        	}
				} catch (Exception e) {
					LogMe.d("search", "Error requesting query");
					e.printStackTrace();
					// A failed fetch or parse leaves contentGsonList null, so onPostExecute keeps
					// total at -1 and shows the connection error.
					contentGsonList = null;
				}
				timeStart = new Date().getTime();
				return 0;
			}
			
        	protected void onPostExecute(Integer arg) {
            	LogMe.d("search","arg: " + arg);
				int total =-1, totalpage = -1;

						// A null response throws NullPointerException, caught silently so total
						// and totalpage stay -1.
						try {
        	        	total = contentGsonList.getTotal();
        	        	totalpage =contentGsonList.getPageTotal();
        	        	LogMe.d("search","got total");
        	            contentArrayList = contentGsonList.getBox();
        	            
        	        	LogMe.d("search time",pageNumber + " out of "+ totalpage);
        	        } catch (NullPointerException e) {
        	        } catch (Exception e) {
        	        	LogMe.d("search","cannot get total/data");
        	        	e.printStackTrace();
        	        }
						
					// The new page is appended to the cache, since the grid reads only from
					// contentCachedArrayList.
					if (contentArrayList != null) {
	    				for(GsonData.Content s: contentArrayList) contentCachedArrayList.add(s);
					}
	    			
					// Middle pages: with totalpage 3, page 2 lands here and pageNumber moves to 3;
					// page 1 and the last page take the branches below.
					if (total > 0 && pageNumber > 1 && pageNumber < totalpage) { // further page loaded, more to come
	    				pageNumber++;
	    				advSearchResultAdapter.notifyDataSetChanged();
	    				initCategoryList();
	    			} else
	    			if (total > 0 && pageNumber == 1) { // called when FIRST got the data 
	    				LogMe.d("search","categoryDefined: " + categoryDefined);
	    				
	        	        	totalResult = total;
	        	        	initCategoryList();
	    	                	((ExpandableHeightGridView)findViewById(R.id.searchResultList)).setAdapter(advSearchResultAdapter);
	                	
		                ((ExpandableHeightGridView) findViewById(R.id.searchResultList)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,	View v, int position, long id) {
		    			 			// Content with payment type 2 is marked playable; if the
		    			 			// lookup fails, content id 1 and playable are used.
		    			 			boolean playable = false;

		    			 			int content_id = 1;
		    			 			                  
		    			 			try {
		    			 				content_id = contentCachedArrayList.get(position).getId();
		    			 				if (contentCachedArrayList.get(position).getPaymentType() == 2)
		    			 					playable = true;
		    			 				else
		    			 					playable = false;
		    			 			} catch (Exception e) {
		    			 		    	e.printStackTrace();
		    			 		    	playable = true;
		    			 		    }
		    			 	    	// Signed-in users go to the detail screen; others go to the
		    			 	    	// tablet screen or the login chooser, with the same content
		    			 	    	// id.
		    			 	    	if (Core.Instance().isLogin()) {
		    			 					Core.Instance().setInBuffet(playable);
		    			 					Intent intent = new Intent(AdvancedSearchActivity.this, MovieDetail.class);
		    			 					intent.putExtra("contentId", content_id);
		    			 					startActivity(intent);
		    			 	    	} else {
		    			 					Core.Instance().setInBuffet(playable);
		    			 					Intent intent = new Intent(AdvancedSearchActivity.this,
		    			 							Core.Instance().isTablet() ? MyTheater.class	: ChooseLoginActivity.class);
		    			 					intent.putExtra("contentId", content_id);
		    			 					startActivity(intent);
		    			 	    	}
								}
							});
		                // Without a category the header reads "all movies" and both count labels
		                // are set; with one, the header is the name after the slash in
		                // categoryString.
		                if (!categoryDefined) {
	    					setSearchResultHeader(getResources().getString(R.string.advanced_search_all_movie),total);
	    					setSearchResultTotal(total);
	    				}
	    				else setSearchResultHeader(categoryString.split("/")[1],total);
	                    
						switchView(3); // show search results
                    
						// display the progress circle if needed
						if (totalpage > 1) {
							pageNumber++;
							setLoadingProcress(true);
						} else {
							setLoadingProcress(false);
						}
                    
						// enable the header clicks
						if (pageNumber == 1) {
							View sv = findViewById(R.id.searchSelectedCategoryBar);
							sv.setEnabled(true);
							sv = findViewById(R.id.menu_button_result);
							sv.setVisibility(View.VISIBLE);
						}
                    
	    			} else if (total > 0 && pageNumber == totalpage) { // last page loaded
	        			// enable the header clicks
						View sv = findViewById(R.id.searchSelectedCategoryBar);
						sv.setEnabled(true);
						sv = findViewById(R.id.menu_button_result);
						sv.setVisibility(View.VISIBLE);
	                    initCategoryList();
	                    advSearchResultAdapter.notifyDataSetChanged();
	                    setLoadingProcress(false);
	            	} else 
	            		if (total == 0) {
	            			runOnUiThread(new Runnable() {
	            				public void run() {
	            					searchNoResult.setText(getResources().getString(R.string.search_page_sorry));
	            				}
	            			});
	            			switchView(0);
	            		} else
		            			{
		        	            	runOnUiThread(new Runnable() {
		        	            		public void run() {
		        	            			searchNoResult.setText(getResources().getString(R.string.search_page_connection_error));
		        	            		}
		        	            	});
		        	            	switchView(0);

		            			}
				// Cleared once the response has been handled; onResume also resets it.
				searchScheduled=false;
            }
				
    	};
		
		requestSearchTask.customExecute();
    }

	final void setSearchResultHeader (String str, int total) {
		((TextView) findViewById(R.id.selectedCategory)).setText(str);
		// The plural suffix is used only for totals above 1, so 0 and 1 both get the singular.
		String suff = getResources().getString((total>1)?R.string.movie_posfix_multiple:R.string.movie_posfix_single);
		((TextView) findViewById(R.id.selectedCategoryMovieNum)).setText(total + " " + suff);
	}
	
	String getSearchResultHeader () {
		return ((TextView) findViewById(R.id.selectedCategory)).getText().toString();
	}
	
	/**
	 * Writes the same count text to both the selected-category label and the all-movies label.
	 */
	final void setSearchResultTotal (int total) {
		String suff = getResources().getString((total>1)?R.string.movie_posfix_multiple:R.string.movie_posfix_single);
		((TextView) findViewById(R.id.selectedCategoryMovieNum)).setText(total + " " + suff);
		((TextView) findViewById(R.id.allCategoryMovieNum)).setText(total + " " + suff);
	}
	
	/**
	 * Empty or null names start no search; others become a "cat/name" filter, e.g. "all/all".
	 */
	private void changeCategory (String name, String cat) {
       	if((name != null) && (!name.equals(""))) {
       		finishSearch=true;
        	requestSearch(cat + "/" + name);
        }
	}
	
	/**
	 * Builds the filter from the tapped entry, e.g. key "actor" and name "Jane Roe" give
	 * "actor/Jane Roe".
	 */
	private void changeCategory (dataWithNum catdata, String cat) {
	       	finishSearch=true;
	       	requestSearch(cat + "/"+catdata.getName());
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Clears the timer reference without cancelling it; onPause has already cancelled any
    	// pending timer.
    	searchScheduled=false;
    	searchTimer = null;
    	searchingQuery = "";
    	
   	 // With an empty query the field gets focus and the keyboard is kept visible so the user can
   	 // type right away.
   	 if (searchQuery.getText().toString().equals("")) {
   		 
   		 	searchQuery.requestFocus();
   		 this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);  	 
   	 }
   	 
      // The language flag is set here, before results can draw, and picks which genre text each
      // result row shows.
      langIsThai=(Core.Instance().getAppLanguage().compareTo("Thai")==0);
	 
   	 TextView v = (TextView)findViewById(R.id.actionbarText);
     v.setText(R.string.top_bar_search);
     v.getPaint().setShader(Core.Instance().getTextGradientShader(this));
	}
    
    @Override
    public void onBackPressed() {
    		// From the category list, back returns to the results instead of closing the screen.
    		if (inCategoryView) {
       			switchView(3);
    		} else {
    			finish();
            	overridePendingTransition(R.anim.activity_fade_in,R.anim.activity_slide_down);
    		}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
 	   // Cancels a pending search so its timer does not fire while the screen is paused.
 	   if ((searchTimer != null)) {
       	searchTimer.cancel();
       	searchTimer.purge();
       	LogMe.d("search","searchTIme purged");
       }
    }
}
