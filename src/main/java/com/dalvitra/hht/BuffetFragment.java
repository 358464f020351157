/*
 * Builds a home screen of horizontally scrolling category rows under a parallax hero banner,
 * inside a pull-to-refresh layout. On its first start the fragment wires the refresh, scroll and
 * button handlers, sizes the banner from the screen width, then starts the banner and a background
 * fetch of the catalog. A successful fetch fills three index-aligned lists of category id, name
 * and layout. A second background task turns those lists into one row view per category and posts
 * each row to the UI thread, while a failed fetch retries up to four times and then shows a
 * tap-to-reload view. Each row's adapter is given a shared counter callback that stops the refresh
 * spinner once it has run once per category. Item taps go to browse, detail, login or playback
 * screens depending on row layout, login state, restriction and content type.
 */
package com.dalvitra.hht;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvitra.hht.customviews.HerobannerHorizontalScrollview;
import com.dalvitra.hht.customviews.MyCustomScrollView;
import com.dalvitra.hht.customviews.TextViewWithFont;
import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyContent;
import com.dalvitra.hht.utils.FlyLandscapeAdapter;
import com.dalvitra.hht.utils.FlyPortraitAdapter;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

/**
 * Keeps its inflated root view across view recreation and does its setup once, guarded by
 * beenInit; all later loading runs through getContentList and initializeBuffetContents.
 */
public class BuffetFragment extends Fragment {
    /**
     * Reflective handle on the platform Fragment's private child fragment manager field, looked up
     * once when the class loads; it stays null when the lookup fails, and onDetach then skips
     * clearing it.
     */
    private static final Field sChildFragmentManagerField;

    static {
        Field f = null;
        try {
            // getDeclaredField finds the field only on Fragment itself, not on its subclasses, and
            // setAccessible is required because the field is not public.
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            LogMe.e("FragmentManager", "Error getting mChildFragmentManager field");
            e.printStackTrace();
        }
        sChildFragmentManagerField = f;
    }

    /**
     * Assigned in initializeHerobanner, which runs after the scroll listener is registered, so it
     * can still be null when the first scroll events arrive.
     */
    private HerobannerHorizontalScrollview herobanner;
    private View herobannerContainer;
    private MyCustomScrollView mainScrollView;
    /**
     * Most recent catalog fetch; getContentList cancels it before starting a new one, so only the
     * latest request rebuilds the rows.
     */
    private CustomAsync downloadContentTask;
    /**
     * Set on the first onStart so that the view setup and first data load run once per fragment
     * instance, not on every restart.
     */
    private boolean beenInit = false;
    /**
     * Most recent row-building task; a non-null value means rows may already be on screen, so a
     * rebuild clears the container and cancels this task first.
     */
    private CustomAsync addViewTask;
    LinearLayout mainContainer;
    View rootView;

    /**
     * Last parsed catalog response, written on the background thread and read in onPostExecute.
     */
    GsonData.CatalogList catalogList;
    SwipeRefreshLayout swipeLayout;

    // just tangible categories
    List<Integer> listOfId  = new Vector<Integer>();
    /**
     * The three lists are parallel: index i in each describes the same category, in catalog order,
     * and all three are replaced together after each successful fetch.
     */
    List<String> listOfName = new Vector<String>();
    List<String> listOfLayout = new Vector<String>();
    /**
     * Reread only when the user is logged in and the splash screen is not showing; otherwise the
     * previous value stays in force for the category filtering in getContentList.
     */
    boolean parentalControlEnabled = false;
    /**
     * Counts consecutive failed fetches; it is reset to 0 only on success and allows at most four
     * automatic retries after a first failure.
     */
    int getContentRetryCount = 0;

    /**
     * Null until the first onStart has run.
     */
    public ScrollView getMainScrollView(){
        return mainScrollView;
    }

    /**
     * clear up stage for holding the swipe layout
     */
    public void swapFragmentCleanup(){
        // Stops any running refresh indicator and leaves pull-to-refresh enabled afterwards;
        // swipeLayout must already exist, so this only works after the first onStart.
        swipeLayout.setEnabled(false);
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(true);
    }

    /**
     * Shifts the banner down by the given amount for a parallax effect. The scroll listener passes
     * half the scroll offset, so scrolling 300 px moves the banner 150 px and it appears to move
     * at half speed. Exceptions, such as herobanner still being null, are ignored.
     */
    final void updateHeroBannerPosition(int scrollPosition){
        try{
            herobanner.setTranslationY(scrollPosition);
        }catch (Exception e){
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only once and returns the same hierarchy afterwards, so the rows and handlers
        // built in onStart survive the view being destroyed and recreated.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_buffet, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        LogMe.d("Fragment","onStart");
        super.onStart();
        // All setup below runs only on the first start; rootView must already have been set by
        // onCreateView.
        if(!beenInit){
            beenInit = true;
            // The progress bar stays visible until the first successful fetch, or until the
            // retries run out.
            rootView.findViewById(R.id.contentProgressBar).setVisibility(View.VISIBLE);
            swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.buffetSwipeContainer);
            swipeLayout.setColorSchemeResources(R.color.hollywood_gold);
            swipeLayout.setProgressBackgroundColorSchemeResource(R.color.hhd_background);

            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Core.Instance().clearCache();
                    // when swiping to refresh, clear the cache and reload all content
                    getContentList();
                    // Pull-to-refresh stays off while content reloads. It is turned back on when
                    // every row has reported, when retries are exhausted, or when a touch on a row
                    // ends.
                    swipeLayout.setEnabled(false);
                }
            });
            mainScrollView = (MyCustomScrollView) rootView.findViewById(R.id.buffetScrollView);
            mainScrollView.fullScroll(View.FOCUS_UP); // start at the top of the scroll view
            mainScrollView.setScrollViewListener(new ScrollViewListener(){
                @Override
                public void onScrollChanged(MyCustomScrollView scrollView,
                                            int x, int y, int oldx, int oldy) {
                    //actual scroll x,y
                    updateHeroBannerPosition(y / 2);
                }
            });
            mainContainer = (LinearLayout) rootView.findViewById(R.id.buffetContainer);

            // Tablet and phone layouts use different button stubs and ids but behave the same: the
            // ticket button is hidden, the package button is shown, and both package and redeem
            // send a logged-out user to the login screen instead.
            if(Core.Instance().isTablet()){
                ViewStub buttonSection = (ViewStub) rootView.findViewById(R.id.mainMenuHeroButtonsLayoutTabletStub);
                buttonSection.inflate();
                rootView.findViewById(R.id.ticketButtonTablet).setVisibility(View.GONE);
                rootView.findViewById(R.id.packageButtonTablet).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.packageButtonTablet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!Core.Instance().isLogin()) {
                            // Inside this tablet-only branch isTablet is true, so a logged-out
                            // user goes to MyTheater; in the mobile branch below the same
                            // expression resolves to ChooseLoginActivity.
                            Intent jumpIntent = new Intent(getActivity(), Core.Instance().isTablet() ? MyTheater.class : ChooseLoginActivity.class);
                            startActivity(jumpIntent);
                        }else{
                            //jump to package page
                            Intent jumpIntent = new Intent(getActivity(), PackageListActivity.class);
                            startActivity(jumpIntent);
                        }
                    }
                });

                rootView.findViewById(R.id.redeemButtonTablet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!Core.Instance().isLogin()) {
                            Intent jumpIntent = new Intent(getActivity(), Core.Instance().isTablet() ? MyTheater.class : ChooseLoginActivity.class);
                            startActivity(jumpIntent);
                        }else{
                            //jump to redeem page
                            Intent jumpIntent = new Intent(getActivity(), Redeem.class);
                            startActivity(jumpIntent);
                        }
                    }
                });
            }else{
                ViewStub buttonSection = (ViewStub) rootView.findViewById(R.id.mainMenuHeroButtonsLayoutMobileStub);
                buttonSection.inflate();
                rootView.findViewById(R.id.ticketButtonMobile).setVisibility(View.GONE);
                rootView.findViewById(R.id.packageButtonMobile).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.packageButtonMobile).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!Core.Instance().isLogin()) {
                            Intent jumpIntent = new Intent(getActivity(), Core.Instance().isTablet() ? MyTheater.class : ChooseLoginActivity.class);
                            startActivity(jumpIntent);
                        }else{
                            //jump to package page
                            Intent jumpIntent = new Intent(getActivity(), PackageListActivity.class);
                            startActivity(jumpIntent);
                        }
                    }
                });

                rootView.findViewById(R.id.redeemButtonMobile).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!Core.Instance().isLogin()) {
                            Intent jumpIntent = new Intent(getActivity(), Core.Instance().isTablet() ? MyTheater.class : ChooseLoginActivity.class);
                            startActivity(jumpIntent);
                        }else{
                            //jump to redeem page
                            Intent jumpIntent = new Intent(getActivity(), Redeem.class);
                            startActivity(jumpIntent);
                        }
                    }
                });
            }

            // The banner height is derived from the screen width, so the banner keeps a fixed
            // aspect ratio across devices.
            herobannerContainer = rootView.findViewById(R.id.herobannerFrame);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)herobannerContainer.getLayoutParams();
            // Fallback kept when the resource string is missing or not a number, because the catch
            // below leaves this value untouched.
            float ratio = 2.67f;
            try{
                ratio = Float.parseFloat(getResources().getString(R.string.herobannerHeightRatio));
            }catch (Exception e){
            }
            LogMe.d("Ratio","ratio: " + ratio +", w/h: " + Core.Instance().getScreenWidth() + ":" + (int)((float)Core.Instance().getScreenWidth() / ratio));
            // Worked example: a 1080 px wide screen with the default ratio gives 1080 / 2.67 =
            // 404.49, which is truncated to a height of 404 px.
            layoutParams.height = (int)((float)Core.Instance().getScreenWidth() / ratio);
            herobannerContainer.setLayoutParams(layoutParams);

            // Runs last, after swipeLayout and mainContainer are set, because both the banner
            // setup and the fetch use them.
            initData();
        }
    }

    /**
     * Starts the hero banner and the category fetch; reloadMainlist repeats the same two steps.
     */
    private void initData(){
        /**
         * this will get herobanner contents
         */
        initializeHerobanner();
        getContentList();
    }
    /**
     * Uses the first optional background id, or 0 when none is given; every caller here passes
     * none.
     */
    private void initializeHerobanner(final int... backgroundResourceIds) {
        herobanner = (HerobannerHorizontalScrollview) rootView.findViewById(R.id.buffetHerobanner);
        herobanner.initHerobanner(getActivity(), "herobanner", backgroundResourceIds.length > 0 ? backgroundResourceIds[0] : 0, swipeLayout);
    }

    /**
     * Rebuilds one row per category from the parallel lists on a background task and adds each row
     * to layout on the UI thread in catalog order. For each row it sets the adapter, the See All
     * button, the item routing and the touch handling, and all rows share one refresh counter.
     */
    final void initializeBuffetContents(final LinearLayout layout) {
        // A previous build may still be running or may have left rows behind, so those rows are
        // removed and the old task is cancelled before the counter is reset.
        if(addViewTask != null){
            layout.removeAllViews();
            addViewTask.cancel(true);
        }
        // foreach of our desired category, need to load content
        countRefresh = 0;
        // Rows are inflated off the UI thread with this inflater; only the addView calls are
        // posted back to the UI thread.
        final LayoutInflater layoutInflater = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passed to every row adapter. Each run adds one, and the run that makes the count equal
        // the number of categories stops the indicator. With three categories the third run stops
        // it, and any later runs push the count past the size and do nothing.
        final Runnable refreshCounter = new Runnable() {
            @Override
            public void run() {
                ++countRefresh;
                LogMe.d("count to refresh check", countRefresh+" < "+ listOfId.size());
                if(countRefresh == listOfId.size()){
                    // every category row has loaded, stop the refresh indicator
                    swipeLayout.setEnabled(true);
                    swipeLayout.setRefreshing(false);
                    LogMe.d("count to refresh check", "stop refresh");
                }
            }
        };

        addViewTask = new CustomAsync(){
            @Override
            protected Integer doInBackground(
                    Void... params) {
                // Nothing reads this result; an exception ends the loop and leaves the rows added
                // so far.
                int result = -1;
                try {


                    // Reads the field lists on each pass; getContentList assigns new lists before
                    // it starts this task.
                    for(int i = 0;i<listOfId.size();i++){
                        final int pos = i;
                        // Inflated without a parent, so the row only receives layout params from
                        // the container when addView runs on the UI thread.
                        final View v = layoutInflater.inflate(R.layout.dynamic_content_item, null);
                        ((TextViewWithFont) v.findViewById(R.id.category1)).setText(listOfName.get(pos));


                        final int id = listOfId.get(i);
                        final String name = listOfName.get(i);

                        final HListView listView = (HListView) v.findViewById(R.id.list1);

                        BaseAdapter adapter = null;
                        final boolean isPortraitCatalog;
                        LogMe.d("POSITIONLAYOUT","pos: "+pos+" layout "+listOfLayout.get(pos));

                        // Each row chooses its adapter and See All target from its layout string.
                        // Landscape rows get FlyLandscapeAdapter and a fixed height, "portrait"
                        // rows get FlyPortraitAdapter with 2 and open SingleSerieBrowse, and any
                        // other value gets FlyPortraitAdapter with 0 and opens SingleSubBrowse.
                        if(isLandscapeLayout(pos) ){
                            adapter = new FlyLandscapeAdapter(listView,getActivity(), id + "",true,refreshCounter);
                            isPortraitCatalog = false;
                            // The height comes from a dimension resource, so landscape rows share
                            // one fixed height; other rows keep their inflated params.
                            listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.single_row_landscape_height)));
                            v.findViewById(R.id.seeAll).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), CollectionListActivity.class);
                                    intent.putExtra("type", "seriesCollection");
                                    intent.putExtra("category", id + "");
                                    intent.putExtra("categoryName", name + "");
                                    startActivity(intent);
                                }
                            });
                        }else if(listOfLayout.get(pos).equalsIgnoreCase("portrait")){
                            adapter = new FlyPortraitAdapter(2,listView, getActivity(), id + "",refreshCounter);
                            v.findViewById(R.id.seeAll).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(getActivity(), SingleSerieBrowse.class);
                                    intent.putExtra("type", "seriesCollection");
                                    intent.putExtra("category", id + "");
                                    intent.putExtra("categoryName", name + "");
                                    startActivity(intent);
                                }
                            });

                            // Only this branch marks the row as a portrait catalog, which decides
                            // where the See All tile leads in the click handler.
                            isPortraitCatalog = true;
                        }else{
                            adapter = new FlyPortraitAdapter(0,listView, getActivity(), id + "",refreshCounter);
                            isPortraitCatalog = false;
                            v.findViewById(R.id.seeAll).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only this See All button reports a tracking event.
                                    MixPanelIntegration.trackAction("See All","Button","Link","Home","Catalog",name,"Click");
                                    Intent intent = new Intent(getActivity(), SingleSubBrowse.class);
                                    intent.putExtra("category", id + "");
                                    intent.putExtra("categoryName", name + "");
                                    startActivity(intent);
                                }
                            });
                        }


                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> a, View view,
                                                    int position, long rowId) {

                                // Null items are ignored; otherwise the item is either the See All
                                // tile or real content.
                                FlyContent content = ((FlyContent)a.getItemAtPosition(position));
                                if(content!=null) {

                                    Intent i = null;
                                    // The See All tile opens the whole category, not a single
                                    // item: portrait catalogs go to CategoryBrowseActivity as a
                                    // series collection, and all other rows go to SingleSubBrowse.
                                    if(content.isSeeAll()){
                                        MixPanelIntegration.trackAction("See All","Sub Button","Link","Home","Catalog",name,"Click");
                                        if (isPortraitCatalog) { // portrait catalogs open the category browser
                                            i = new Intent(getActivity(), CategoryBrowseActivity.class);
                                            i.putExtra("type", "seriesCollection");
                                        }else{
                                            i = new Intent(getActivity(), SingleSubBrowse.class);
                                        }

                                        i.putExtra("category", id + "");
                                        i.putExtra("categoryName", name + "");

                                        // Restricted targets go through the host's restriction
                                        // popup with the prepared intent, and a null or empty
                                        // message falls back to the default text. Outside
                                        // MainActivity the popup call does nothing, so nothing
                                        // opens.
                                        if (content.isRestricted()) {
                                            String restrictMessage = content.getRestrictMessage();
                                            if (restrictMessage == null || restrictMessage.isEmpty())
                                                restrictMessage = getResources().getString(R.string.main_restriction_text);
                                            showRestrictionPopup(i, restrictMessage);
                                        }
                                        else
                                            startActivity(i);
                                    }else if(content.isHasContent()) {
                                        // Only rows that are neither landscape nor portrait
                                        // require login; taps from a logged-out user in those rows
                                        // go to the login screen with the content id attached.
                                        if(Core.Instance().isLogin() || isLandscapeLayout(pos) || isPortraitLayout(pos)) {
                                            // JUMP TO MOVIE DETAIL
                                            i = new Intent(getActivity(), MovieDetail.class);

                                            // The intent starts as MovieDetail and each branch may
                                            // replace it. Landscape items always open a
                                            // collection: CategoryBrowseActivity when they have
                                            // subcategories, SingleSubBrowse otherwise.
                                            if(isLandscapeLayout(pos)){
                                                LogMe.d("", "id = "+content.getContentId()+",hasSubcate = "+content.hasSubcategory());
                                                if(content.hasSubcategory()){ // LANDSCAPECATEGORY
                                                    i = new Intent(getActivity(), CategoryBrowseActivity.class);
                                                    i.putExtra("type", "movieCollection");
                                                    i.putExtra("category", content.getContentId() + "");
                                                    i.putExtra("categoryName", content.getCategory() + "");
                                                }else{
                                                    i = new Intent(getActivity(), SingleSubBrowse.class);
                                                    i.putExtra("type", "movieCollection");
                                                    i.putExtra("category", content.getContentId() + "");
                                                    i.putExtra("categoryName", content.getCategory() + "");
                                                }

                                            }else if(isPortraitLayout(pos)){ // SERIESCATEGORY
                                                // Portrait items with subcategories open a
                                                // collection typed by isSeries. Series without
                                                // subcategories stay on MovieDetail in series-list
                                                // mode. The remaining case always reaches
                                                // SingleSubBrowse, because isHasContent is already
                                                // true here.
                                                if(content.hasSubcategory()){
                                                    i = new Intent(getActivity(), CategoryBrowseActivity.class);
                                                    i.putExtra("type", content.isSeries() ? "seriesCollection" : "movieCollection");
                                                    i.putExtra("category", content.getContentId() + "");
                                                    i.putExtra("categoryName", content.getCategory() + "");
                                                } else if (content.isSeries()) {
                                                    i.putExtra("isSeriesList", true);
                                                    i.putExtra("contentId", content.getContentId());
                                                } else if (content.isHasContent()) {
                                                    i = new Intent(getActivity(), SingleSubBrowse.class);
                                                    i.putExtra("type", "movieCollection");
                                                    i.putExtra("category", content.getContentId() + "");
                                                    i.putExtra("categoryName", content.getCategory() + "");
                                                }
                                            }else{ // POLYCATEGORY
                                                // In other rows a subcategory opens
                                                // CategoryBrowseActivity typed by isSeries, a series
                                                // stays on MovieDetail in series-list mode, and
                                                // anything else stays a plain MovieDetail.
                                                if (content.hasSubcategory()){
                                                    if(content.isSeries()){
                                                        i = new Intent(getActivity(), CategoryBrowseActivity.class);
                                                        i.putExtra("type", "seriesCollection");
                                                        i.putExtra("category", content.getContentId() + "");
                                                        i.putExtra("categoryName", content.getCategory() + "");
                                                    }
                                                    else{
                                                        i = new Intent(getActivity(), CategoryBrowseActivity.class);
                                                        i.putExtra("type", "movieCollection");
                                                        i.putExtra("category", content.getContentId() + "");
                                                        i.putExtra("categoryName", content.getCategory() + "");
                                                    }

                                                } else if (content.isSeries()) {
                                                    i.putExtra("isSeriesList", true);
                                                    i.putExtra("contentId", content.getContentId());
                                                }
                                            }
                                            // Content type 2 ignores the intent built above and
                                            // goes straight to playback after a device check that
                                            // runs off the UI thread.
                                            if (content.getContentType() == 2) {
                                                final FlyContent c = content;
                                                new CustomAsync() {
                                                    int movieId;
                                                    String movieUrl;
                                                    GsonData auth;

                                                    @Override
                                                    protected Integer doInBackground(Void... params) {
                                                        int result = -1;
                                                        try {
                                                            movieId = c.getContentId();
                                                            // The device check and the play URL lookup run in
                                                            // doInBackground; any exception leaves result at -1.
                                                            auth = GsonData.parse().fromJson(Core.Instance().authenticateDeviceForGSON(), GsonData.class);
                                                            movieUrl = Core.Instance().getPlayUrl(movieId, -1);
                                                            result = auth.getCode();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        return result;
                                                    }

                                                    protected void onPostExecute(Integer result) {
                                                        try {
                                                            // Only code 0 starts the player; -1 from an
                                                            // exception, or any other code, opens
                                                            // DeviceActivity.
                                                            if (result == 0) { // success
                                                                CallPlayer.call(getActivity(), c.getContentId(), null, true);
                                                            } else { // authentication failed, go to DeviceActivity
                                                                Intent intent = new Intent(getActivity(), DeviceActivity.class);
                                                                startActivity(intent);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }.customExecute();

                                            } else {
                                                // Other content types pass the content id to
                                                // whichever screen was chosen above, under the same
                                                // restriction popup rule as the See All tile.
                                                i.putExtra("contentId", content.getContentId());
                                                if (content.isRestricted()) {
                                                    String restrictMessage = content.getRestrictMessage();
                                                    if (restrictMessage == null || restrictMessage.isEmpty())
                                                        restrictMessage = getResources().getString(R.string.main_restriction_text);
                                                    showRestrictionPopup(i, restrictMessage);
                                                }
                                                else
                                                    startActivity(i);
                                            }
                                        }else{
                                            //NOT LOGIN YET, do jump to login page
                                            i = new Intent(getActivity(), Core.Instance().isTablet()?MyTheater.class:ChooseLoginActivity.class);
                                            i.putExtra("contentId", content.getContentId());
                                            startActivity(i);
                                        }
                                    }
                                }
                            }
                        });

                        // While a finger is down on a row, pull-to-refresh is disabled so that
                        // horizontal drags are not read as a refresh pull. It is re-enabled when
                        // the gesture ends, is cancelled or moves outside, and returning false
                        // lets the list handle the event as usual.
                        listView.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int action = event.getAction();

                                switch (action) {
                                    case MotionEvent.ACTION_CANCEL:
                                    case MotionEvent.ACTION_UP:
                                    case MotionEvent.ACTION_OUTSIDE:
                                        //enables swiperefreshlayout
                                        swipeLayout.setEnabled(true);
                                        break;
                                    default:
                                        swipeLayout.setEnabled(false);
                                        break;
                                }
                                return false;
                            }
                        });
                        // The first row to arrive clears the container, so old rows stay visible
                        // until new content is ready; it also hides the splash screen when the
                        // host is MainActivity.
                        final boolean firstAdd = (pos == 0);

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (firstAdd){
                                    layout.removeAllViews();
                                    if(getActivity() instanceof MainActivity)
                                        ((MainActivity)getActivity()).hideSplashScreen();
                                }

                                layout.addView(v);
                            }
                        });
                        // Rows are posted one at a time with a 50 ms pause between them, so they
                        // appear in sequence; for example, twenty categories take about a second.
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        };
        addViewTask.customExecute();
        // The refresh flags in Core are cleared as soon as the build starts, not when it finishes.
        Core.Instance().needToRefresh = false;
        Core.Instance().needToRefreshMylist = false;
    }

    /**
     * Fetches the catalog in the background, filters the first box's child categories into the
     * parallel lists and rebuilds the rows on success. On failure it calls itself again up to four
     * times and then shows a tap-to-reload view.
     */
    public void getContentList(){
        // Only one fetch is kept pending; a newer call replaces the older one.
        if(downloadContentTask != null){
            downloadContentTask.cancel(true);
        }
        downloadContentTask = new CustomAsync(){
            @Override
            protected Integer doInBackground(
                    Void... params) {
                LogMe.d("fragment","start getContent() " + (getActivity() == null));
                int result = -1;
                try{
                    // The profile is refreshed only for logged-in users, and parental control is
                    // reread only when the splash screen is not displayed.
                    if(Core.Instance().isLogin()) {
                        Core.Instance().retrieveUserProfileForGSON();

                        if(!Core.Instance().isSplashScreenIsDisplayed()){
                            parentalControlEnabled = Core.Instance().isParentalControlEnabled();
                        }
                    }
                    // Any exception, including an unparsable response, leaves result at -1 and
                    // takes the retry path.
                    catalogList = GsonData.parse().fromJson(Core.Instance().retrieveBuffetListForGSON(), GsonData.CatalogList.class);
                    result = catalogList.getCode();
                }catch(Exception e){
                    e.printStackTrace();
                }
                return result;
            }
            protected void onPostExecute(Integer result) {
                // A result that arrives after the fragment has left its activity is dropped, which
                // skips both the rows and the notification check.
                if(getActivity() != null){
                    try{
                        if(Core.Instance().needToUpdate()){
                            // ask the user to update the app
                            Core.Instance().showUpdateSite(getActivity());
                        }

                        if (result == 0) {
                            // success
                            getContentRetryCount = 0;
                            // Categories are filtered into local lists first and then copied into
                            // the fields, so the fields change in one step after the loop.
                            List<Integer> localListOfId = new Vector<Integer>();
                            List<String> localListOfName = new Vector<String>();
                            List<String> localListOfLayout = new Vector<String>();

                            localListOfId.clear();
                            localListOfName.clear();
                            localListOfLayout.clear();

                            /**
                             * Here, we parse catalogList to find main categories only,
                             * skipping type 4 and, under parental control, restricted ones
                             */
                            List<GsonData.Catalog> catList = catalogList.getBox();
                            // Only the first box's direct children become rows. Worked example:
                            // children A (type 1), B (type 4) and C (restrict 1) give rows for A
                            // and C when parental control is off, and for A alone when it is on.
                            // An empty box list throws here, and the outer catch then also skips
                            // the notification check.
                            for(GsonData.Catalog c : catList.get(0).getChildnode()){
                                if(c.getType() != 4 && (c.getRestict() != 1 || parentalControlEnabled == false)){
                                    localListOfId.add(c.getId());
                                    localListOfName.add(c.getName());
                                    localListOfLayout.add(c.getLayout());
                                }
                            }
                            listOfId = new Vector<Integer>(localListOfId);
                            listOfName = new Vector<String>(localListOfName);
                            listOfLayout = new Vector<String>(localListOfLayout);
                            // The progress bar is hidden just before the rows are rebuilt.
                            rootView.findViewById(R.id.contentProgressBar).setVisibility(View.GONE);
                            initializeBuffetContents(mainContainer);

                        } else {

                            // A failed fetch still hides the splash screen, so the user is not
                            // left on it while retries run.
                            if(getActivity() instanceof MainActivity)
                                ((MainActivity)getActivity()).hideSplashScreen();
                            // Starting from 0, a first failure is followed by retries at counts 1
                            // to 4, five requests in all, and the fifth failure shows the reload
                            // view. Because only a success resets the counter, a later failed
                            // reload goes straight to that view.
                            if(getContentRetryCount < 4){
                                getContentRetryCount++;
                                getContentList();
                            }else{
                                // With retries exhausted, the rows are cleared, the spinner is
                                // hidden, refresh is re-enabled, and a single tappable blank row
                                // replaces the content.
                                mainContainer.removeAllViews();
                                rootView.findViewById(R.id.contentProgressBar).setVisibility(View.INVISIBLE);
                                swipeLayout.setEnabled(true);
                                swipeLayout.setRefreshing(false);
                                View blankView = ((LayoutInflater)rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                        R.layout.blank_item, null);
                                TextView tv = (TextView)blankView.findViewById(R.id.textView1);
                                tv.setText(getResources().getString(R.string.press_to_refresh));

                                // Tapping the blank row reruns the full load through
                                // reloadMainlist, including the banner.
                                blankView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        reloadMainlist();

                                    }
                                });
                                mainContainer.addView(blankView);
                            }
                        }
                        // Runs after either branch: the stored notification id is loaded before
                        // needToNotify is checked, and the id is saved after the notification is
                        // shown.
                        Core.Instance().getNotificationIDFromPreference(getActivity());
                        if(Core.Instance().needToNotify()){
                            //show notification confirm
                            Core.Instance().showNotification(getActivity());
                            Core.Instance().saveNotificationIdToPreference(getActivity());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        };
        downloadContentTask.customExecute();
    }


    /**
     * Case-insensitive match on the row's layout string. pos must be a valid index into
     * listOfLayout and its entry must be non-null; isPortraitLayout works the same way.
     */
    public boolean isLandscapeLayout(int pos){
        return listOfLayout.get(pos).compareToIgnoreCase("landscape") == 0;
    }
    /**
     * Delegates to MainActivity; under any other host activity, or with no activity, nothing
     * happens.
     */
    final void showRestrictionPopup(final Intent intent, final String message) {
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).showRestrictionPopup(intent, message);
        }
    }

    public boolean isPortraitLayout(int pos){
        return listOfLayout.get(pos).compareToIgnoreCase("portrait") == 0;
    }
    /**
     * Used by the blank reload row; it calls initMktOverlay when the host is MainActivity, then
     * restarts the banner and the fetch.
     */
    final void reloadMainlist(){
        if(getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).initMktOverlay();
        }
        initializeHerobanner();
        getContentList();
    }
    /**
     * Shared by the refreshCounter runnable and reset to 0 at the start of each row build.
     */
    int countRefresh;

    @Override
    public void onDetach() {
        super.onDetach();

        // After detaching, the platform Fragment's child fragment manager field is set to null by
        // reflection. This is skipped when the field lookup failed at class load, and any failure
        // here is only logged.
        if (sChildFragmentManagerField != null) {
            try {
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
                LogMe.e("FragmentManager", "Error setting mChildFragmentManager field");
                e.printStackTrace();
            }
        }
    }
}
