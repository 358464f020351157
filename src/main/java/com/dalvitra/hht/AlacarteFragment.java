/*
 * Shows a paged, filterable grid of content thumbnails with a parallax hero banner and a sorting
 * dropdown, fetching JSON through Core and parsing it into GsonData types. On the first onStart
 * the fragment wires pull-to-refresh and a scroll listener, then initData downloads the filter
 * categories. When they arrive, the sorting lists are built, the first category becomes the active
 * filter, the hero banner starts and getContentList loads page 0. Scrolling near the bottom
 * increments alacarteIndex and calls loadMoreAlacarteContents to append a page, while a filter
 * pick or a pull-to-refresh resets the paging fields and reloads from page 0. The flags
 * loadingMore, alacartOutOfContent and stopLoadingData are shared between the scroll listener and
 * the download callbacks, and they decide whether another page may be requested.
 */
package com.dalvitra.hht;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvitra.hht.customviews.ExpandableHeightGridView;
import com.dalvitra.hht.customviews.HerobannerHorizontalScrollview;
import com.dalvitra.hht.customviews.MyCustomScrollView;
import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyContent;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AlacarteFragment extends Fragment {
	/**
	 * Inflated once per fragment instance: later onCreateView calls return this same tree, so view
	 * references and listeners set up in onStart stay attached to the view that is shown.
	 */
	View rootView;
	/**
	 * Set on the first onStart so the one-time setup runs once per instance even when onStart is
	 * called again; the ViewStub inflation in initALaCarte depends on this, because a stub can be
	 * inflated only once.
	 */
	private boolean beenInit;
	/**
	 * Set when the server's page index equals its page total after an append; while true, the
	 * scroll listener starts no further page request.
	 */
	boolean stopLoadingData = false;
	/**
	 * Page number sent to retrieveAlacarteListForGSON: 0 after a filter change or refresh,
	 * incremented before each scroll-triggered load, and decremented when that load fails with -1.
	 */
	protected int alacarteIndex = 0;
    /**
     * Category id of the active filter, taken from filterCategoryListCatId; it stays 0 when the
     * filter list comes back empty.
     */
    protected int alacarteFilter = 0;

    /**
     * Becomes true when the server reports a single page or an append returns fewer than pageSize
     * items; it blocks scroll loads and makes the content spinner GONE instead of INVISIBLE.
     */
    public boolean alacartOutOfContent = false;

    /**
     * Kept so that a repeat call to getFilterList can cancel the previous filter download before
     * starting a new one.
     */
    private CustomAsync downloadFilterTask;
    /**
     * Shared by getContentList and loadMoreAlacarteContents, so starting either one cancels
     * whichever content request is still running.
     */
    private CustomAsync downloadContentTask;

    /**
     * Created in initALaCarte over thumbUrls. Download callbacks and filter clicks call
     * notifyDataSetChanged on it, so it must exist before any of them run.
     */
    public PhotosAdapter photoAdapter = null;
    /**
     * Backing list of the grid, passed by reference to PhotosAdapter. getContentList clears and
     * refills it, loadMoreAlacarteContents appends to it, and changes show once
     * notifyDataSetChanged is called.
     */
    ArrayList<FlyContent> thumbUrls = new ArrayList<FlyContent>();

    /**
     * Written in the filter download's background step and read in its onPostExecute.
     */
    GsonData.CatalogList catalogList;
    /**
     * Written by both content loaders, so the callback of either one reads whatever response was
     * stored last.
     */
    GsonData.ContentList contentList;
    /**
     * Refreshed from Core during each first-page or filter download when the user is logged in and
     * the splash screen is not displayed; when true, catalog nodes with restrict flag 1 are left
     * out of the filter list.
     */
    boolean parentalControlEnabled = false;

    SwipeRefreshLayout swipeLayout;
    /**
     * Items per page. initALaCarte replaces 9 with 20 on tablets and 12 otherwise, and it does so
     * before the first content request is made.
     */
    protected int pageSize = 9;
    /**
     * Tracks whether the dropdown is open. closeSortingList reads it, and the open handlers and
     * hideSortingList write it.
     */
    boolean sortingButtonExpanded = false;
    /**
     * True while a page request is in flight. It stops the scroll listener, which fires on every
     * scroll step near the bottom, from starting a second request; the content callbacks clear it.
     */
    boolean loadingMore = false;

    MyCustomScrollView mainScrollView;

    /**
     * Chooses in initALaCarte between the single redeem button layout and the ticket-plus-redeem
     * button layout, on both tablet and phone.
     */
    boolean THIS_VERSION_OF_ALACARTE_NEED_ONLY_ONE_BUTTON = true;

    /**
     * Parallel to filterCategoryListCatId: index i of both lists describes the same catalog node,
     * and a sorting list position indexes both.
     */
    public ArrayList<String> filterCategoryListName;
    public ArrayList<Integer> filterCategoryListCatId;

    /**
     * Reused rectangle, filled with the scroll view's hit rect on each scroll event to test
     * whether the sorting placeholder is on screen.
     */
    Rect scrollBounds = new Rect();

    /**
     * Returns null until the first onStart has looked up the scroll view.
     */
    public ScrollView getMainScrollView() {
        return mainScrollView;
    }

    /**
     * Closes the dropdown and leaves the swipe layout enabled but not refreshing. It needs
     * swipeLayout, so it must not be called before the first onStart.
     */
    public void swapFragmentCleanup() {
        hideSortingList();
        swipeLayout.setEnabled(false);
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(true);

    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AlacarteFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    	// Only the first call inflates; later calls return the existing tree, so lookups done in
    	// onStart keep pointing at the views on screen.
    	if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_alacarte, container, false);
        }

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The block relies on rootView being set, which means onCreateView has run before onStart.
        if (!beenInit)
        {
            beenInit = true;

            // The spinner is shown from the start. The main sorting button treats a VISIBLE
            // spinner as "loading" and will not open the dropdown while it shows.
            rootView.findViewById(R.id.contentProgressBar).setVisibility(View.VISIBLE);

            swipeLayout = (SwipeRefreshLayout) rootView
                    .findViewById(R.id.alacarteSwipeContainer);

            // Scheme colors for animation
            swipeLayout.setColorSchemeResources(
                    R.color.hollywood_gold
            );
            swipeLayout.setProgressBackgroundColorSchemeResource(R.color.hhd_background);

            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {

                    // Core's cache is cleared first, then refreshAlacarteContent resets paging and
                    // reloads after a 500 ms delay.
                    Core.Instance().clearCache();
                    refreshAlacarteContent();

                    // Blocks another pull while the reload runs; getContentList re-enables the
                    // layout 500 ms after its result arrives.
                    swipeLayout.setEnabled(false);
                }

            });

            // Starts the filter download and wires the grid and buttons. The scroll view is looked
            // up afterwards, which works because it is first used by the scroll listener and by
            // filter clicks that happen later.
            initData();

            mainScrollView = (MyCustomScrollView) rootView.findViewById(R.id.alacarteScrollView);
            mainScrollView.fullScroll(ScrollView.FOCUS_UP);


            alacarteIndex = 0;

            // Each scroll step moves the hero banner, may trigger an append, and toggles the
            // snapped sorting bar.
            mainScrollView.setScrollViewListener(new ScrollViewListener() {
                @Override
                public void onScrollChanged(MyCustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                    // Parallax: the banner is translated by half the scroll offset. At y = 300 it
                    // moves down 150 px, so it appears to scroll at half speed.
                    int HEROBANNER_SPEED = 2;
                    updateHeroBannerPosition(y / HEROBANNER_SPEED);

                    // Looked up on every scroll event rather than cached in a field.
                    ProgressBar contentProgressBar = (ProgressBar)rootView.findViewById(R.id.contentProgressBar);

                    // The bottom of the last child minus the viewport's bottom edge gives the
                    // distance left to scroll. With a content bottom of 2000, a height of 800 and
                    // scrollY 1150, that distance is 50, which is below 100, so a load starts.
                    if (
                            (mainScrollView.getChildAt( mainScrollView.getChildCount() - 1).getBottom() - ( mainScrollView.getHeight() + mainScrollView.getScrollY() ) < 100 )    // mainscroll position near bottom of it
                                    )
                    {
                        // unless it is still downloading, we execute ASyncTask again

                        if (!loadingMore && !alacartOutOfContent) {

                            // Set before the stopLoadingData check, so it stays true even when no
                            // request is made; only the download callbacks clear it.
                            loadingMore = true;

                            if (!stopLoadingData) {
                                contentProgressBar.setVisibility(View.VISIBLE);

                                // The page number is advanced before the request because
                                // loadMoreAlacarteContents reads alacarteIndex in its background
                                // step, and its append branch skips index 0.
                                alacarteIndex++;
                                loadMoreAlacarteContents();
                            } // if(!stopLoadingData)
                        }
                    }

                    // The snapped sorting bar is shown only when the in-page placeholder is off
                    // screen. That placeholder is the hero button row on phones and the hero
                    // banner frame on tablets, and getLocalVisibleRect returns false when no part
                    // of it is visible.
                    mainScrollView.getHitRect(scrollBounds);

                    View sortingPlaceholder = rootView.findViewById(R.id.mainMenuHeroButtonsLayoutMobile);
                    if (Core.Instance().isTablet())
                        sortingPlaceholder = rootView.findViewById(R.id.herobannerFrame);

                    if(sortingPlaceholder.getLocalVisibleRect(scrollBounds))
                        rootView.findViewById(R.id.mainSnappedSortingBar).setVisibility(View.INVISIBLE);
                    else
                        rootView.findViewById(R.id.mainSnappedSortingBar).setVisibility(View.VISIBLE);

                }
            });

            // HERO set ratio
            herobannerContainer = rootView.findViewById(R.id.herobannerFrame);
            // The hero frame height is derived from the screen width so that the banner keeps a
            // fixed width-to-height ratio.
            LinearLayout.LayoutParams heroFrameLP = (LinearLayout.LayoutParams) herobannerContainer.getLayoutParams();

            // Fallback used when the ratio string resource cannot be parsed as a float; parse
            // errors are swallowed and this value is kept.
            float ratio = 2.67f;
            try {
                ratio = Float.parseFloat( getResources().getString(R.string.herobannerHeightRatio) );
            } catch (Exception e) {
            }

            LogMe.d("Ratio", "ratio: " + ratio + ", w/h: " + Core.Instance().getScreenWidth() + ":" + (int)((float) Core.Instance().getScreenWidth() / ratio));

            // The cast truncates: a screen width of 1080 divided by 2.67 gives 404.49, so the
            // frame becomes 404 px tall.
            heroFrameLP.height = (int)((float) Core.Instance().getScreenWidth() / ratio);

            herobannerContainer.setLayoutParams(heroFrameLP);
        }
    }

    private void initData()
    {
        // The filter download is asynchronous, while initALaCarte runs right away and sets
        // photoAdapter and pageSize, which getContentList in the filter callback then relies on.
        getFilterList();

        initALaCarte();
    }

    final void updateHeroBannerPosition(int scrollViewChangedY)
    {
        // herobanner stays null until initializeHerobanner runs after the filter list arrives; any
        // exception from scroll events before that point is caught and the translation is skipped.
        try {
            herobanner.setTranslationY(scrollViewChangedY);
        }
        catch(Exception ex){

        }
    }

    private HerobannerHorizontalScrollview herobanner;
    private View herobannerContainer;
    /**
     * The varargs let callers omit the start index, which then defaults to 0. Both callers here
     * pass the active filter's category id, which reaches initHerobanner as its third argument.
     */
    final void initializeHerobanner(int... startSlideIndex)
    {
        herobanner = (HerobannerHorizontalScrollview) rootView.findViewById(R.id.alacarteHerobanner);
        herobanner.initHerobanner(getActivity(), "herobanner", startSlideIndex.length > 0 ? startSlideIndex[0] : 0, swipeLayout);
    }

    /**
     * Returns true only when the dropdown was open and this call closed it; when it was already
     * closed, no view is touched and false is returned.
     */
    public boolean closeSortingList()
    {
        boolean sortingListIsOpen = false;
        if(sortingButtonExpanded) {

            sortingButtonExpanded = false;
            rootView.findViewById(R.id.mainSortingExpanded).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.mainSnappedSortingExpanded).setVisibility(View.INVISIBLE);

            rootView.findViewById(R.id.mainSortingCollapsed).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mainSnappedSortingCollapsed).setVisibility(View.VISIBLE);

            sortingListIsOpen = true;
        }

        return sortingListIsOpen;
    }

    /**
     * Called from the filter callback after both parallel lists are filled. One adapter feeds both
     * the in-page list and the snapped list, so they always show the same entries.
     */
    final void initAlacarteSortingList()
    {
        LogMe.d("Fragment", "initAlacarteSortingList");
        final ListView mainSortingList = (ListView) rootView.findViewById(R.id.mainSortingList);
        final ListView mainSnappedSortingList = (ListView) rootView.findViewById(R.id.mainSnappedSortingList);

        rootView.findViewById(R.id.mainSortingListProgressBar).setVisibility(View.GONE);
        rootView.findViewById(R.id.mainSnappedSortingListProgressBar).setVisibility(View.GONE);

        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.main_filter_list_item, filterCategoryListName);

        LogMe.d("ALACARTE", "FILTER LIST: " + filterCategoryListName.size());
        // With an empty filter list, alacarteFilter keeps its value, no hero banner is started and
        // the collapsed labels keep their layout text; getContentList still runs afterwards.
        if(filterCategoryListName.size() > 0)
        {
            alacarteFilter = filterCategoryListCatId.get(0);
            initializeHerobanner(alacarteFilter);
            final String defaultFilterText = filterCategoryListName.get(0);
            LogMe.d("ALACARTE", "DEFAULT FILTER: " + alacarteFilter + "/" + defaultFilterText);
            ((TextView) rootView.findViewById(R.id.mainSortingCollapsedText)).setText(defaultFilterText);
            ((TextView) rootView.findViewById(R.id.mainSnappedSortingCollapsedText)).setText(defaultFilterText);
        }

        mainSortingList.setAdapter(adapter);
        mainSnappedSortingList.setAdapter(adapter);

        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

            // Selection, such as focus moving through the list, shows the pressed state; the click
            // handler clears it again.
            view.setPressed(true);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // The clicked position indexes both filterCategoryListName and filterCategoryListCatId.
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    view.setPressed(false);

                    final String filterListItemText =  filterCategoryListName.get(position);

                    LogMe.d("ALACARTE", "pos: " + String.valueOf(filterCategoryListCatId.get(position)) + ", filter: " + alacarteFilter);
                    // alacarteFilter is an int, so the Integer from the list is unboxed and
                    // compared by value. Picking the filter that is already active only updates
                    // the labels and closes the list.
                    if (alacarteFilter != filterCategoryListCatId.get(position)) {

                        // The smooth scroll to the top is posted first; the reset and reload are
                        // posted 500 ms later, after the scroll has started.
                        mainScrollView.post(new Runnable() {
                            public void run() {
                                mainScrollView.smoothScrollTo(0, 0);
                            }
                        });

                        mainScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The paging state is reset to page 0. loadingMore is set to true
                                // so that scroll events during the reload start no append, and
                                // getContentList clears it.
                                stopLoadingData = false;
                                alacarteIndex = 0;
                                alacartOutOfContent = false;
                                alacarteFilter = filterCategoryListCatId.get(position);
                                loadingMore = true;
                                thumbUrls.clear();
                                // The grid is notified right after the list is cleared, so it no
                                // longer draws positions past the end of the empty list.
                                photoAdapter.notifyDataSetChanged();
                                rootView.findViewById(R.id.contentProgressBar).setVisibility(View.VISIBLE);

                                // The banner is re-initialized with the new category id before the
                                // content for that category is requested.
                                initializeHerobanner(alacarteFilter);
                                getContentList();

                            }
                        }, 500);
                    }

                    ((TextView) rootView.findViewById(R.id.mainSortingCollapsedText)).setText(filterListItemText);
                    ((TextView) rootView.findViewById(R.id.mainSnappedSortingCollapsedText)).setText(filterListItemText);
                    // Runs for every click, including a click on the filter that is already
                    // active.
                    hideSortingList();

            }
        };

        mainSortingList.setOnItemSelectedListener( onItemSelectedListener );
        mainSnappedSortingList.setOnItemSelectedListener( onItemSelectedListener );

        mainSortingList.setOnItemClickListener( onItemClickListener );
        mainSnappedSortingList.setOnItemClickListener( onItemClickListener );

    }

    public void hideSortingList()
    {
        sortingButtonExpanded = false;
        rootView.findViewById(R.id.mainSortingExpanded).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.mainSnappedSortingExpanded).setVisibility(View.INVISIBLE);

        rootView.findViewById(R.id.mainSortingCollapsed).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.mainSnappedSortingCollapsed).setVisibility(View.VISIBLE);
    }

    /**
     * Fresh lists are created before the download, so the names and ids from an earlier call are
     * not kept.
     */
    private void getFilterList() {

    	LogMe.d("Fragment", "getFilterList Alacarte");

        filterCategoryListName = new ArrayList<String>();
        filterCategoryListCatId = new ArrayList<Integer>();

        if (downloadFilterTask != null)
            downloadFilterTask.cancel(true);
        downloadFilterTask = new CustomAsync() {

            @Override
            protected Integer doInBackground(Void... params) {
                // -1 reports any exception in the request or the parsing; 0 reports success.
                int iReturn = -1;
                // connect to the server to retrieve filter list
                try {

                        if (Core.Instance().isLogin()) {
                            Core.Instance().retrieveUserProfileForGSON();
                            if( ! Core.Instance().isSplashScreenIsDisplayed() )
                                parentalControlEnabled = Core.Instance().isParentalControlEnabled();
                        }

                        LogMe.d("Fragment", "retrieveFilterListForGSON Alacarte");

                        // The raw JSON from Core is parsed with the shared GsonData parser into a
                        // CatalogList.
                        catalogList = GsonData.parse().fromJson(
                        Core.Instance().retrieveFilterListForGSON(), GsonData.CatalogList.class);

                    iReturn = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return iReturn;
            }

            @Override
            protected void onPostExecute(Integer iResult) {
                // When the fragment is no longer attached, the result is dropped: no lists are
                // built and no content load starts.
                if (getActivity() != null) {

                    try {
                        if (iResult == 0) {

                            // Only the children of the first box are used. A missing or empty box
                            // list throws, the error is caught and printed, and the filter list
                            // stays empty with no content load.
                            final ArrayList<GsonData.Catalog> childnode = catalogList.getBox().get(0).getChildnode();
                            LogMe.d("ALACARTE", "CHILDNODE: " + childnode.size());
                            int i = 0;
                            for (GsonData.Catalog g : childnode) {
                                // Restricted nodes are skipped when parental control is on; i
                                // counts only the kept nodes and is used only for logging.
                                if(g.getRestict() == 1 && parentalControlEnabled)
                                    continue;
                                filterCategoryListName.add(g.getName());
                                filterCategoryListCatId.add(g.getId());
                                LogMe.d("ALACARTE", "CHILDNODE ("+i+"): " + g.getId() + "/" + g.getName());
                                i++;
                            }

                            // Order matters: initAlacarteSortingList sets alacarteFilter from the
                            // first id, and getContentList then requests content for that filter.
                            initAlacarteSortingList();
                            getContentList();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        downloadFilterTask.customExecute();
    }

    // This will be used also for update
    public void getContentList() {

        rootView.findViewById(R.id.contentProgressBar).setVisibility(View.VISIBLE);

        LogMe.d("Fragment", "getContentList Alacarte");

        // Cancelling here also stops an append that is in flight, so the two loaders never both
        // write to the grid for a request this method supersedes.
        if (downloadContentTask != null)
            downloadContentTask.cancel(true);
        downloadContentTask = new CustomAsync() {

            @Override
            protected Integer doInBackground(Void... params) {
                int iReturn = -1;

                // connect to the server to retrieve content list
                try {

                    if (Core.Instance().isLogin()) {
                        Core.Instance().retrieveUserProfileForGSON();
                        if( ! Core.Instance().isSplashScreenIsDisplayed() )
                            parentalControlEnabled = Core.Instance().isParentalControlEnabled();
                    }

                    LogMe.d("Fragment", "retrieveAlacarteList");
                    contentList = GsonData.parse().fromJson(
                            Core.Instance().retrieveAlacarteListForGSON(alacarteIndex,
                                    alacarteFilter, pageSize), GsonData.ContentList.class);

                    // The server's own code becomes the result: 0 means success, other codes are
                    // passed through, and -1 means the request or the parsing threw.
                    iReturn = contentList.getCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return iReturn;
            }

            @Override
            protected void onPostExecute(Integer iResult) {
                try {
                    // On any failure the spinner is hidden but keeps its space; on success its
                    // visibility is set after the list is filled.
                    if (iResult != 0) {
                        rootView.findViewById(R.id.contentProgressBar).setVisibility(View.INVISIBLE);
                    }

                    // The update check runs after every content load, whether it succeeded or not.
                    if (Core.Instance().needToUpdate()) {
                        Core.Instance().showUpdateSite(getActivity());
                    }

                    if (iResult == 0) {
                        // The list is replaced rather than appended, since this load defines the
                        // grid from the requested page.
                        thumbUrls.clear();
                        // Set data to our thumbnails
                        for (GsonData.Content g : contentList.getBox()) {

                            String thumb = g.getThumbImg();
                            FlyContent c = new FlyContent("", g.getId(), thumb, 1);
                            c.setPlayable(g.isPlayable());
                            c.setContentType(g.getContentType());
                            c.setSeries(g.isSeries());
                            thumbUrls.add(c);

                        }
                        // A page total of 1 means there is nothing more to page through. GONE
                        // frees the spinner's space, while INVISIBLE keeps it so that the spinner
                        // can reappear on the next load without shifting the layout.
                        if(contentList.getPageTotal() == 1)
                            alacartOutOfContent = true;

                        rootView.findViewById(R.id.contentProgressBar)
                                .setVisibility(alacartOutOfContent ? View.GONE : View.INVISIBLE );
                    }

                    // Notified and re-attached to the grid on every load, including failed ones;
                    // the adapter is attached to the grid only here.
                    photoAdapter.notifyDataSetChanged();

                    ExpandableHeightGridView gv = (ExpandableHeightGridView) rootView
                            .findViewById(R.id.alacarteGrid);

                    gv.setAdapter(photoAdapter);

                    // Re-enables pull-to-refresh 500 ms later, which pairs with the disable in
                    // onRefresh.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeLayout.setEnabled(true);
                        }}, 500L);


                    // Cleared on both success and failure so that the scroll listener may request
                    // pages again.
                    loadingMore = false;

                    // Check if there is a notification
                    Core.Instance().getNotificationIDFromPreference(getActivity());
                    // Runs after each content load; it reads the stored notification id first so
                    // that needToNotify can compare against it.
                    boolean needToNotify = Core.Instance().needToNotify();

                    if (needToNotify) {
                        Core.Instance().showNotification(getActivity());
                        // Save notification id so that
                        // app does not show this screen again and again
                        Core.Instance().saveNotificationIdToPreference(
                                getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
        downloadContentTask.customExecute();
    }

    /**
     * Appends page alacarteIndex for the current filter. Unlike getContentList, it does not
     * refresh the user profile or the parental control flag.
     */
    public void loadMoreAlacarteContents() {
        if (downloadContentTask != null)
            downloadContentTask.cancel(true);
        downloadContentTask = new CustomAsync() {

            @Override
            protected Integer doInBackground(Void... params) {
                int iReturn = -1;
                // Already set by the scroll listener; it is set again here for the duration of the
                // request.
                loadingMore = true;

                // connect to the server to retrieve content list
                try {
                    // Uses alacarteIndex as it stands when the background step runs, which the
                    // scroll listener has already incremented.
                    contentList = GsonData.parse().fromJson(
                            Core.Instance().retrieveAlacarteListForGSON(alacarteIndex,
                                    alacarteFilter, pageSize), GsonData.ContentList.class);

                    iReturn = contentList.getCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return iReturn;
            }

            @Override
            protected void onPostExecute(Integer iResult) {
                // When alacarteIndex is back at 0 because a refresh or filter change ran
                // meanwhile, the response is dropped and loadingMore is left for the page-0 load
                // to clear.
                try {

                    // Only append when loading a page after the first one
                    if(alacarteIndex != 0) {

                        // Set data to our thumbnails

                        if (iResult == 0) {
                            for (GsonData.Content g : contentList.getBox()) {

                                String thumb = g.getThumbImg();
                                int id = g.getId();
                                FlyContent c = new FlyContent("", id, thumb, 1);
                                c.setPlayable(g.isPlayable());
                                c.setContentType(g.getContentType());
                                c.setSeries(g.isSeries());
                                thumbUrls.add(c);

                            }

                            // A short page is treated as the last one: with pageSize 12 and 7
                            // items returned, no further page is requested.
                            if (contentList.getBox().size() < pageSize) {
                                alacartOutOfContent = true;

                            }
                            // If out of content, the progressBar might be invisible already
                            rootView.findViewById(R.id.contentProgressBar)
                                    .setVisibility(alacartOutOfContent ? View.GONE : View.INVISIBLE);

                        } else if (iResult == -1)
                        {
                            // -1 means the request or the parsing threw, so the spinner is
                            // removed and the page index is stepped back for the next scroll.
                            rootView.findViewById(R.id.contentProgressBar).setVisibility(View.GONE);
                            alacarteIndex--;
                        }


                        // Codes other than 0 and -1 add no items and keep the index advanced; the
                        // grid is notified either way.
                        photoAdapter.notifyDataSetChanged();

                        // Cleared here so the next near-bottom scroll may start another append.
                        loadingMore = false;

                        // Equal page index and page total mark the last page. For example,
                        // pageIndex 3 of pageTotal 3 sets stopLoadingData, so later scrolls make
                        // no request.
                        if(contentList.getPageIndex() == contentList.getPageTotal())
                            stopLoadingData = true;

                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
        downloadContentTask.customExecute();
    }

    /**
     * Same reset as a filter change, but it keeps the current filter and hero banner. The smooth
     * scroll to the top runs first and the reload follows 500 ms later.
     */
    final void refreshAlacarteContent()
    {
        mainScrollView.post(new Runnable(){
            public void run(){
                mainScrollView.smoothScrollTo(0, 0);
            }
        });

        mainScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {

                stopLoadingData = false;
                alacarteIndex = 0;
                alacartOutOfContent = false;
                loadingMore = true;
                thumbUrls.clear();
                photoAdapter.notifyDataSetChanged();
                rootView.findViewById(R.id.contentProgressBar).setVisibility(View.VISIBLE);

                getContentList();

                // The swipe spinner is dismissed as soon as the reload starts; from then on the
                // content spinner shows progress.
                swipeLayout.setRefreshing(false);

            }
        }, 500);
    }

    /**
     * Wires the two sorting buttons, the grid's item clicks and per-device sizing, then inflates
     * the device-specific hero button stub. onStart runs it once, guarded by beenInit.
     */
    private void initALaCarte() {

        rootView.findViewById(R.id.mainSortingCollapsed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main sorting button opens the dropdown only while the content spinner is not
                // VISIBLE; the snapped button below has no such check.
                boolean isLoadingDataForFilter = rootView.findViewById(R.id.contentProgressBar).getVisibility() == View.VISIBLE;

                if(!isLoadingDataForFilter) {

                    AlacarteFragment.this.sortingButtonExpanded = true;
                    rootView.findViewById(R.id.mainSortingExpanded).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.mainSnappedSortingExpanded).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.mainSortingCollapsed).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.mainSnappedSortingCollapsed).setVisibility(View.INVISIBLE);

                }

            }
        });

        // The snapped copy of the sorting button opens the same pair of expanded lists.
        rootView.findViewById(R.id.mainSnappedSortingCollapsed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlacarteFragment.this.sortingButtonExpanded = true;
                rootView.findViewById(R.id.mainSortingExpanded).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.mainSnappedSortingExpanded).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.mainSortingCollapsed).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.mainSnappedSortingCollapsed).setVisibility(View.INVISIBLE);

            }
        });

        ExpandableHeightGridView gridView = (ExpandableHeightGridView) rootView.findViewById(R.id.alacarteGrid);

        gridView.setExpanded(true);

        // Created here but attached to the grid only in getContentList's callback, so item clicks
        // cannot happen before content has loaded.
        photoAdapter = new PhotosAdapter(thumbUrls);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int idx,
                                    long id) {

                // Items come from PhotosAdapter.getItem, so each one is a FlyContent taken from
                // thumbUrls.
                final FlyContent fc = (FlyContent) parent.getItemAtPosition(idx);
                LogMe.d("", "episodeCheck episodeCount =" + fc.getEpisodeCount());
                // Users who are not logged in go to MyTheater on tablets or to ChooseLoginActivity
                // on phones, and the content id is passed along in both cases.
                if (!Core.Instance().isLogin()) {
                    Intent i = new Intent(getActivity(), (Core.Instance().isTablet()) ? MyTheater.class : ChooseLoginActivity.class);
                    // Pass content id
                    i.putExtra("contentId", fc.getContentId());
                    // start profile login activity
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), MovieDetail.class);


                    LogMe.d("", "contentType = "  + fc.getContentType() );
                    // Content type 2 goes straight to the player after a device authentication
                    // call, while other types open MovieDetail with the content id.
                    if(fc.getContentType() == 2)
                    {
                        new CustomAsync() {
                            GsonData auth;
                            @Override
                            protected Integer doInBackground(Void... paramss) {
                                int iReturn = -1;
                                try {
                                    auth = GsonData.parse().fromJson(
                                            Core.Instance().authenticateDeviceForGSON(),
                                            GsonData.class);

                                    // The code from the authentication response decides the path;
                                    // it stays -1 when the call or the parsing throws.
                                    iReturn = auth.getCode();

                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }

                                return iReturn;
                            }

                            @Override
                            protected void onPostExecute(Integer iResult) {
                                try {
                                    // Only code 0 starts the player. Any other code, including -1
                                    // from an exception, opens DeviceActivity.
                                    if(iResult == 0)
                                        CallPlayer.call(getActivity(), fc.getContentId(), null, true);
                                    else
                                    {
                                        // Show incompatible
                                        Intent i = new Intent(getActivity(), DeviceActivity.class);
                                        startActivity(i);

                                    }
                                }
                                catch(Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }

                        }.customExecute();
                    }
                    else {
                        i.putExtra("contentId", fc.getContentId());
                        startActivity(i);
                    }
                }

            }

        });

        // Tablets get 20 items in 4 columns, which is 5 full rows; phones get 12 in 3 columns,
        // which is 4 rows. This keeps each page a whole number of rows.
        if(Core.Instance().isTablet()) {
            pageSize = 20;
            gridView.setNumColumns(4);

            // The modifier resource must parse as a float: unlike the ratio in onStart it is not
            // wrapped in a try, so a bad value throws out of onStart.
            float modifier = Float.parseFloat(getResources().getString(R.string.modifier));
            LogMe.d("", "modifier : " + modifier);
            int imgWidth = (int)(getResources().getDimensionPixelSize(R.dimen.movie_thumb_width) * modifier);
            int imgHeight = (int)(getResources().getDimensionPixelSize(R.dimen.movie_thumb_height) * modifier);
            int imgTitleWidth = (int)(getResources().getDimensionPixelSize(R.dimen.title_width) * modifier);

            photoAdapter.setImageSize(imgWidth, imgHeight, imgTitleWidth);

        } else {
            pageSize = 12;
            gridView.setNumColumns(3);

            // Phone thumbnails are scaled by 1.2, so a 100 px base width becomes 120 px; the cast
            // truncates any fraction.
            int imgWidth = (int)(getResources().getDimensionPixelSize(R.dimen.movie_thumb_width) * 1.2f);
            int imgHeight = (int)(getResources().getDimensionPixelSize(R.dimen.movie_thumb_height) * 1.2f);
            int imgTitleWidth = (int)(getResources().getDimensionPixelSize(R.dimen.title_width) * 1.2f);

            photoAdapter.setImageSize(imgWidth, imgHeight, imgTitleWidth);
        }

        // Each stub is inflated once; after inflation it is removed from the hierarchy, so a
        // second lookup would return null, which the beenInit guard prevents.
        if (Core.Instance().isTablet()) {
            // Inflate our stub
            ((ViewStub) rootView.findViewById(R.id.mainMenuHeroButtonsLayoutTabletStub)).inflate();

            // With the flag true, only the single redeem button is shown and wired; the else
            // branch and the block below wire the ticket and redeem buttons instead.
            if(THIS_VERSION_OF_ALACARTE_NEED_ONLY_ONE_BUTTON)
            {
                rootView.findViewById(R.id.normalTabletHeroButton).setVisibility(View.GONE);
                rootView.findViewById(R.id.singleTabletHeroButton).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.redeemSingleButtonTablet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Core.Instance().isLogin()) {
                            // The same login check as for grid items: tablets are sent to
                            // MyTheater, phones to ChooseLoginActivity.
                            Intent i = new Intent(getActivity(), (Core.Instance().isTablet()) ? MyTheater.class : ChooseLoginActivity.class);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(getActivity(), Redeem.class);
                            startActivity(i);

                        }

                    }
                });
            }
            else
            {
                rootView.findViewById(R.id.packageButtonTablet).setVisibility(View.GONE);
                rootView.findViewById(R.id.ticketButtonTablet).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ticketButtonTablet).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!Core.Instance().isLogin()) {
                            Intent i = new Intent(getActivity(), (Core.Instance().isTablet()) ? MyTheater.class : ChooseLoginActivity.class);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(getActivity(),
                                    PackageListActivity.class);
                            startActivity(i);

                        }

                    }
                });
            }

            // Runs only when the two-button layout is in use, wiring the separate redeem button
            // next to the ticket button.
            if(!THIS_VERSION_OF_ALACARTE_NEED_ONLY_ONE_BUTTON)
            {
                // Set click listener for redeem button
                rootView.findViewById(R.id.redeemButtonTablet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Core.Instance().isLogin()) {
                            Intent i = new Intent(getActivity(), (Core.Instance().isTablet()) ? MyTheater.class : ChooseLoginActivity.class);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(getActivity(), Redeem.class);
                            startActivity(i);

                        }

                    }
                });
            }

        } else {
            ((ViewStub) rootView.findViewById(R.id.mainMenuHeroButtonsLayoutMobileStub)).inflate();

            // Phone equivalent of the tablet branch above, using the mobile view ids.
            if(THIS_VERSION_OF_ALACARTE_NEED_ONLY_ONE_BUTTON)
            {
                rootView.findViewById(R.id.normalMobileHeroButton).setVisibility(View.GONE);
                rootView.findViewById(R.id.singleMobileHeroButton).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.redeemSingleButtonMobile).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Core.Instance().isLogin()) {
                            Intent i = new Intent(getActivity(), (Core.Instance().isTablet()) ? MyTheater.class : ChooseLoginActivity.class);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(getActivity(), Redeem.class);
                            startActivity(i);

                        }

                    }
                });
            }
            else
            {
                rootView.findViewById(R.id.packageButtonMobile).setVisibility(View.GONE);
                rootView.findViewById(R.id.ticketButtonMobile).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ticketButtonMobile).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!Core.Instance().isLogin()) {
                            Intent i = new Intent(getActivity(), (Core.Instance().isTablet()) ? MyTheater.class : ChooseLoginActivity.class);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(getActivity(),
                                    PackageListActivity.class);
                            startActivity(i);

                        }

                    }
                });
            }

            // Runs only when the two-button layout is in use on phones.
            if(!THIS_VERSION_OF_ALACARTE_NEED_ONLY_ONE_BUTTON)
            {
                rootView.findViewById(R.id.redeemButtonMobile).setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        if (!Core.Instance().isLogin()) {
                            Intent i = new Intent(getActivity(), (Core.Instance().isTablet()) ? MyTheater.class : ChooseLoginActivity.class);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(getActivity(), Redeem.class);
                            startActivity(i);

                        }

                    }
                });
            }

        }
    }

    // Reflective handle used to clear the child fragment manager on detach
    private static final Field sChildFragmentManagerField;

    static {
        // If the platform Fragment class has no such field, f stays null and onDetach skips the
        // reflective reset.
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            // The field is private in Fragment, so it must be made accessible before it can be
            // set.
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            LogMe.e("FragmentManager", "Error getting mChildFragmentManager field");
            e.printStackTrace();
        }
        sChildFragmentManagerField = f;
    }

    /**
     * After the normal detach, this instance's mChildFragmentManager reference is set to null
     * through reflection; any failure is logged and does not stop the detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (sChildFragmentManagerField != null) {
            try {
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
                LogMe.e("FragmentManager", "Error setting mChildFragmentManager field");
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner class rather than a static one, so it can read the fragment's rootView and
     * getActivity; it is constructed after rootView is inflated.
     */
    public class PhotosAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        ArrayList<FlyContent> arrayContent;

        private int imgWidth, imgHeight;

        /**
         * The list is stored by reference, not copied, so the fragment's edits to thumbUrls show
         * up after notifyDataSetChanged.
         */
        public PhotosAdapter(ArrayList c) {
            // set images to Array Adapter
            super();
            arrayContent = c;
            inflater = (LayoutInflater) rootView.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrayContent.size();
        }

        @Override
        public Object getItem(int i) {
            return arrayContent.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are just positions, so an id identifies a row only until the list changes.
            return i;
        }

        class ViewHolder {
            ImageView imgPhoto;
            View lockIcon;
            View seriesIcon;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new holder is made on every bind and never stored on the view, so the child views
            // are looked up again each time.
            final ViewHolder adptVH = new ViewHolder();


            // Sizing is applied only when a row is first inflated; recycled rows keep the size
            // they were inflated with.
            if(view == null) {
                view = inflater.inflate(R.layout.portrait_grid_item, null);

                // When setImageSize has not been called, both sizes are 0 and the layout's own
                // dimensions are kept. Otherwise the glow and shadow strips get the image width
                // and a height of 1 dp.
                if(imgWidth > 0 || imgHeight > 0) {

                    FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(imgWidth, Core.Instance().getPixelFromDP(1));
                    view.findViewById(R.id.topGlow).setLayoutParams(llp);
                    view.findViewById(R.id.bottomShadow).setLayoutParams(llp);

                    llp = new FrameLayout.LayoutParams(imgWidth, imgHeight);
                    view.findViewById(R.id.imageView1).setLayoutParams(llp);
                }
            }
            adptVH.imgPhoto = (ImageView) view.findViewById(R.id.imageView1);
            adptVH.lockIcon = view.findViewById(R.id.lockIcon);
            adptVH.seriesIcon = view.findViewById(R.id.seriesIcon);
            // The lock icon shows for content that cannot be played, and the series icon shows for
            // series.
            adptVH.lockIcon.setVisibility(arrayContent.get(position).isPlayable() ? View.INVISIBLE: View.VISIBLE);
            adptVH.seriesIcon.setVisibility(arrayContent.get(position).isSeries() ? View.VISIBLE: View.INVISIBLE);

            String thumbUrl = arrayContent.get(position).getThumbnailUrl();

            // A null thumbnail URL gets the placeholder drawable; any other URL is loaded through
            // GetGlide, which needs the fragment to be attached so that getActivity is not null.
            if(thumbUrl != null)
            {
                GetGlide.show(getActivity().getBaseContext(),thumbUrl, adptVH.imgPhoto,true);
            }
            else
            {
                adptVH.imgPhoto.setImageResource(R.drawable.hhd_bg_portrait);
            }

            return view;
        }

        /**
         * Stores the sizes used for newly inflated rows, then notifies so the grid rebinds its
         * rows.
         */
        public void setImageSize(int imgWidth, int imgHeight, int imgTitleWidth) {
            this.imgWidth = imgWidth;
            this.imgHeight = imgHeight;
            notifyDataSetChanged();
        }

    }
}
