/*
 * Shows the user's saved movies as a paged grid drawn over a stack of shelf backgrounds, with an
 * optional horizontal continue-watching row above it. Views and listeners are wired once, on the
 * first onResume. getContinueWatchingList then fetches the row and, while loadMoreFirstTime is
 * true, chains into getContentList, which reloads grid page 1. Scrolling near the bottom calls
 * loadMoreMyMovieContents to append later pages. thumbList and isBuffetMovie are parallel lists
 * indexed by grid position, read by the adapter, the item click handler and the delete-icon
 * toggle. Edit mode collects ids to remove; leaving it sends removal requests whose results reload
 * the lists, and addShelf runs after loads to keep one shelf per grid row.
 */
package com.dalvitra.hht;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvitra.hht.customviews.ContinueWatchingHorizontalScrollView;
import com.dalvitra.hht.customviews.ContinueWatchingItem;
import com.dalvitra.hht.customviews.ExpandableHeightGridView;
import com.dalvitra.hht.customviews.MyCustomScrollView;
import com.dalvitra.hht.utils.AnimationHandler;
import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyContent;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import java.util.ArrayList;
import java.util.Date;

public class MyMovieFragment extends Fragment {

    /**
     * Created in the first onResume, so it is null before then; it holds the same list object as
     * thumbList.
     */
    public PhotosAdapter photoAdapter = null;
    /**
     * Grid items in display order. Index i here matches index i in isBuffetMovie, and the adapter
     * reads this same list, so clear and add become visible after notifyDataSetChanged.
     */
    ArrayList<FlyContent> thumbList;

    /**
     * Last parsed grid page. Both getContentList and loadMoreMyMovieContents overwrite it, and a
     * failed fetch sets it to null.
     */
    GsonData.ContentList contentList;
    GsonData.ContentList continueList;

    /**
     * Ids picked for removal in the continue-watching row, as returned by setEditMode(false).
     */
    ArrayList<Integer> continueRemovingList;
    /**
     * Content ids toggled for removal in the grid. Recreated empty each time edit mode is entered,
     * and null until the first time.
     */
    ArrayList<Integer> contentRemovingList;

    boolean needRemoveContinueWatching;
    boolean needRemoveContent;
    TextView editButtonText;
    ViewGroup rootView;
    MyCustomScrollView myMovieScrollView;
    /**
     * Stops the scroll listener from starting another page load while one is pending; a finished
     * content load or load-more clears it.
     */
    boolean loadingMore = false;
    View overlay;
    /**
     * timeStart marks when a fetch finished; timeDiff adds the time from then until its result is
     * applied, and is reset to 0 in onCreateView.
     */
    long timeStart;
    long timeDiff;
    /**
     * While true, the next positive scroll is undone by jumping back to the top. Content reloads
     * and refreshSeektime set it again.
     */
    boolean firstScroll = true;
    /**
     * Decides whether a continue-watching load also reloads the grid, or only toggles the grid
     * spacer.
     */
    boolean loadMoreFirstTime = true;
    private boolean langIsThai = false;
    private boolean myMovieInited = false;
    /**
     * Set once the server reports the last page. The scroll listener then stops requesting pages.
     */
    boolean stopLoadingData = false;
    /**
     * 1-based page number of the last grid request; getContentList resets it to 1.
     */
    int myMovieIndex = 1;
    boolean myMovieOutOfContent = false;
    /**
     * Phone defaults; onResume switches tablets to 16 per page in 4 columns. A page of whole rows
     * keeps every shelf full.
     */
    int pageSize = 8;
    int columnSize = 2;

    View editButton;
    View editButtonProgressBar;
    /**
     * True once the overlay has been faded out. Leaving edit mode with work to send sets it false
     * so the next load fades the overlay only once.
     */
    boolean isFaded = false;
    boolean isInEditMode = false;
    boolean hasContinueWatchings = false;
    /**
     * Rebuilt from scratch on every continue-watching fetch and handed to the horizontal row.
     */
    ArrayList<ContinueWatchingItem> continueWatchingList = new ArrayList<ContinueWatchingItem>();
    ContinueWatchingHorizontalScrollView continueWatchingHorizontalScrollView;
    private LinearLayout shelfBg;
    /**
     * Poster height in pixels, set in onResume and used by addShelf to size the shelf spacers.
     */
    private int imageHeight = 0;
    /**
     * Number of shelf views currently inside shelfBg.
     */
    private int currentShelfNumber = 0;
    private int spacerHeight = 0;

    /**
     * Returns null until the first onResume has looked up the view.
     */
    public ScrollView getMainScrollView() {
        return myMovieScrollView;
    }

    /**
     * True where the content's payment type is 2. Only those positions show a delete icon and can
     * be marked for removal.
     */
    ArrayList<Boolean> isBuffetMovie = new ArrayList<Boolean>();

    public MyMovieFragment() {
        // Created here, before any view exists, so the adapter built in onResume can share the
        // list.
        thumbList = new ArrayList<FlyContent>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates. View lookups, listeners and data loading wait for the first onResume.
        rootView = (ViewGroup) inflater.inflate(R.layout.my_movie_fragment, container, false);
        timeDiff = 0;
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the screen view to the two analytics helpers each time the fragment pauses.
        MixPanelIntegration.trackView("My Movie", getClass().getSimpleName(), Integer.toString(this.hashCode()), getActivity().getTitle().toString());
        GAnalyticIntegration.sendScreenView(getActivity().getApplication(), "My Movie");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogMe.d("MYTHEATER", "MyMovie onResume");


        // The first resume wires every view and starts loading. Later resumes only scroll to the
        // top and refocus the continue row.
        if (!myMovieInited) {
            firstScroll = true;
            myMovieScrollView = (MyCustomScrollView) rootView.findViewById(R.id.myMovieScrollView);
            editButton = rootView.findViewById(R.id.myMovieEditButton);
            editButtonText = (TextView) rootView.findViewById(R.id.myMovieEditText);
            editButtonProgressBar = rootView.findViewById(R.id.myMovieEditProgressBar);
            shelfBg = (LinearLayout) rootView.findViewById(R.id.myMovieShelfBg);
            overlay = rootView.findViewById(R.id.myMovieOverlay);
            continueWatchingHorizontalScrollView = (ContinueWatchingHorizontalScrollView) rootView
                    .findViewById(R.id.myMovieContinueWatchingScrollView);
            // Stays hidden until a continue-watching fetch yields at least one item.
            continueWatchingHorizontalScrollView.setVisibility(View.GONE);
            langIsThai = Core.Instance().getAppLanguage().equalsIgnoreCase("Thai");

            // Swallows clicks while the overlay is shown
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving edit mode sends the collected removals; entering it, in the else
                    // branch, starts a fresh selection.
                    if (isInEditMode) {
                        isInEditMode = false;
                        if (hasContinueWatchings) {
                            // The row is asked for its picked ids only when it is shown.
                            continueRemovingList = continueWatchingHorizontalScrollView.setEditMode(false);
                        }
                        editButtonText.setText(getActivity().getResources().getString(R.string.my_movie_edit_movie));
                        // The button text is swapped for a spinner. The reload that follows the
                        // removals restores it when it finishes.
                        editButtonText.setVisibility(View.INVISIBLE);
                        editButtonProgressBar.setVisibility(View.VISIBLE);
                        changeDeleteIconsVisibility(View.INVISIBLE);
                        needRemoveContinueWatching = (continueRemovingList != null && continueRemovingList.size() > 0);
                        needRemoveContent = (contentRemovingList != null && contentRemovingList.size() > 0);
                        if (needRemoveContent || needRemoveContinueWatching) {
                            // The overlay's empty click listener blocks taps while requests run.
                            // The next content load fades it out.
                            myMovieScrollView.smoothScrollTo(0, 0);

                            AnimationHandler.getInstance().fadeIn(overlay, null);
                            isFaded = false;
                        }
                        // A continue removal reloads the row, which chains into a content reload.
                        // A content removal reloads the grid itself.
                        if (needRemoveContinueWatching) {
                            requestToRemoveContinueWatchingList();
                        }
                        if (needRemoveContent) {
                            requestToRemoveContent();
                        }
                        // Nothing was picked, so the button is restored at once and no overlay was
                        // shown.
                        if (!needRemoveContent && !needRemoveContinueWatching) {
                            editButtonProgressBar.setVisibility(View.GONE);
                            editButtonText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        editButtonText.setText(getActivity().getResources().getString(
                                R.string.my_movie_edit_movie_done));
                        isInEditMode = true;
                        if (hasContinueWatchings) {
                            continueWatchingHorizontalScrollView.setEditMode(true);
                        }
                        // A new list discards picks from any earlier edit session.
                        contentRemovingList = new ArrayList<Integer>();

                        changeDeleteIconsVisibility(View.VISIBLE);
                    }
                }
            });
            myMovieScrollView.fullScroll(ScrollView.FOCUS_UP);
            ExpandableHeightGridView gridview = (ExpandableHeightGridView) rootView.findViewById(R.id.myMovieGrid);
            gridview.setExpanded(true);
            // The adapter is attached to the grid only once data arrives, in getContentList or
            // loadMoreMyMovieContents.
            photoAdapter = new PhotosAdapter(getActivity(), thumbList);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // In edit mode a tap only toggles removal, and only for positions whose
                    // isBuffetMovie entry is true. Tapping id 42 once adds it and dims the cell to
                    // 0.5; tapping again removes it and restores full alpha.
                    if (isInEditMode) {
                        int currentRemoveContentId = thumbList.get(position).getContentId();
                        if (isBuffetMovie.get(position)) {
                            if (contentRemovingList.contains(currentRemoveContentId)) {
                                // Removes by index from indexOf, since passing the int id would
                                // pick the remove(int index) overload.
                                contentRemovingList.remove(contentRemovingList.indexOf(currentRemoveContentId));
                                v.setAlpha(1.0f);
                            } else {
                                contentRemovingList.add(currentRemoveContentId);
                                v.setAlpha(0.5f);
                            }
                        }
                    } else {


                        final FlyContent itemAtPosition = (FlyContent) parent.getItemAtPosition(position);
                        LogMe.d("", "episodeCheck episodeCount =" + itemAtPosition.getEpisodeCount());
                        Intent intent = new Intent(getActivity(), MovieDetail.class);
                        // Content type 2 goes straight to the player after a device check. Every
                        // other type opens MovieDetail with its id.
                        if (itemAtPosition.getContentType() == 2) {
                            new CustomAsync() {
                                GsonData data;

                                @Override
                                protected Integer doInBackground(Void... params) {
                                    // Stays -1 if the request or parsing throws.
                                    int code = -1;
                                    try {
                                        String json = Core.Instance().authenticateDeviceForGSON();
                                        data = GsonData.parse().fromJson(json, GsonData.class);
                                        code = data.getCode();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    return code;
                                }

                                @Override
                                protected void onPostExecute(Integer code) {
                                    try {
                                        // Code 0 plays the item. Any other code, including the -1
                                        // failure value, opens DeviceActivity.
                                        if (code == 0) {
                                            CallPlayer.call(getActivity(), itemAtPosition.getContentId(), null, true);
                                        } else {
                                            Intent i = new Intent(getActivity(), DeviceActivity.class);
                                            startActivity(i);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.customExecute();
                        } else {

                            intent.putExtra("contentId", itemAtPosition.getContentId());
                            // The flag for this position is stored in Core before MovieDetail
                            // starts.
                            Core.Instance().setInBuffet(isBuffetMovie.get(position));
                            startActivity(intent);
                        }

                    }
                }
            });
            myMovieScrollView.setScrollViewListener(new ScrollViewListener() {
                @Override
                public void onScrollChanged(MyCustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                    // The first positive scroll after a load is undone and consumed.
                    if (y > 0 && firstScroll) {
                        LogMe.d("MYMOVIE", "firstScroll");
                        myMovieScrollView.scrollTo(0, 0);
                        firstScroll = false;
                    } else {
                        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.myMovieProgressBar);
                        // Pixels left between the bottom of the last child and the bottom of the
                        // visible area. For example, child bottom 3000, height 1800 and scrollY
                        // 1150 leave 50, which is under 100 and starts a load.
                        int scrollViewHeight = (myMovieScrollView.getChildAt(myMovieScrollView.getChildCount() - 1)
                                .getBottom() - (myMovieScrollView.getHeight() + myMovieScrollView.getScrollY()));
                        // Load the next page once the bottom is nearly reached
                        if (scrollViewHeight < 100 && !loadingMore && !myMovieOutOfContent) {
                            // Set even when stopLoadingData is true, so after the last page the
                            // listener stays idle until getContentList resets it.
                            loadingMore = true;
                            if (!stopLoadingData) {
                                pb.setVisibility(View.VISIBLE);
                                // The page number rises before the load, because
                                // loadMoreMyMovieContents reads myMovieIndex when it requests.
                                myMovieIndex++;
                                loadMoreMyMovieContents();
                            }
                        }
                    }
                }
            });

            // Tablets use 16 items in 4 columns at 0.9 times the thumbnail dimensions. Phones use
            // 8 in 2 columns at 1.6 times.
            if (Core.Instance().isTablet()) {
                pageSize = 16;
                columnSize = 4;
                gridview.setNumColumns(columnSize);
                int contentWidth = (int) (0.9f * getResources().getDimensionPixelSize(R.dimen.movie_thumb_width));
                int contentHeight = (int) (0.9f * getResources().getDimensionPixelSize(R.dimen.movie_thumb_height));
                int titleWidth = (int) (0.9f * getResources().getDimensionPixelSize(R.dimen.title_width));
                imageHeight = contentHeight;
                photoAdapter.setImageSize(contentWidth, contentHeight, titleWidth);
            } else {
                pageSize = 8;
                columnSize = 2;
                gridview.setNumColumns(columnSize);
                int contentWidth = (int) (1.6f * getResources().getDimensionPixelSize(R.dimen.movie_thumb_width));
                int contentHeight = (int) (1.6f * getResources().getDimensionPixelSize(R.dimen.movie_thumb_height));
                int titleWidth = (int) (1.6f * getResources().getDimensionPixelSize(R.dimen.title_width));
                imageHeight = contentHeight;
                photoAdapter.setImageSize(contentWidth, contentHeight, titleWidth);
            }

            // Set before the fetch starts, so a resume during loading does not wire the views
            // again.
            myMovieInited = true;
            // Starts the load chain: continue row first, then the grid.
            getContinueWatchingList();

            CallPlayer.clearHBThread();
        } else {
            try {
                // Scrolls back to the top on return and gives the continue row focus when it is
                // shown.
                myMovieScrollView.scrollTo(0, 0);
                if (hasContinueWatchings) {
                    continueWatchingHorizontalScrollView.requestFocus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing before the first onResume has found the views.
     */
    public void scrollToTop() {

        try {
            if (myMovieInited) {
                myMovieScrollView.scrollTo(0, 0);
                if (hasContinueWatchings) {
                    continueWatchingHorizontalScrollView.requestFocus();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request code 311 is handled. The "finish" extra is in milliseconds, so 95500 is
        // sent as 95 seconds.
        if (requestCode == 311) {
            LogMe.d("ContinueWatching", "Watching ended, data: " + data);
            if (data != null) {
                final int savePos = data.getIntExtra("finish", 0) / 1000;
                if (savePos != -1) {
                    // The id is read now, on the UI side, and captured by the background task.
                    final int lastPlayedContentId = continueWatchingHorizontalScrollView.getLastPlayedContentId();
                    LogMe.d("ContinueWatching", "SavePos: " + savePos);
                    new CustomAsync() {
                        @Override
                        protected Integer doInBackground(Void... params) {
                            Core.Instance().sendUserVideoAction("" + lastPlayedContentId, "close", savePos);
                            return 0;
                        }
                    }.customExecute();

                }
            }
        }
    }

    /**
     * Reloads the continue row to pick up new seek positions; that reload can also reload the
     * grid.
     */
    public void refreshSeektime() {
        try {
            firstScroll = true;
            getContinueWatchingList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Treats child i as list position i, which holds because the expanded grid lays out every item
     * as a child.
     */
    public void changeDeleteIconsVisibility(int visibility) {
        ExpandableHeightGridView gridview = (ExpandableHeightGridView) rootView.findViewById(R.id.myMovieGrid);
        int childs = gridview.getChildCount();
        for (int i = 0; i < childs; i++) {
            if (isBuffetMovie.get(i)) {
                gridview.getChildAt(i).findViewById(R.id.overlayButton).setVisibility(visibility);
            }


        }
    }

    /**
     * Joins ids with ", " and trims the final separator: [3, 7] gives "3, 7", and an empty list
     * gives "".
     */
    public String stringOfContinueRemovingList() {
        String returnString = "";
        for (int i : continueRemovingList) {
            returnString += i + ", ";
        }
        return continueRemovingList.size() > 0 ? returnString.substring(0, returnString.length() - 2) : returnString;
    }

    /**
     * Same joining as above, for the grid removal list.
     */
    public String stringOfContentRemovingList() {
        String returnString = "";
        for (int i : contentRemovingList) {
            returnString += i + ", ";
        }
        return contentRemovingList.size() > 0 ? returnString.substring(0, returnString.length() - 2) : returnString;
    }

    /**
     * Sends the continue-row removals, clears the list whatever the result, then reloads the row.
     */
    public void requestToRemoveContinueWatchingList() {
        LogMe.d("MYMOVIE", "Removing ContinueWatching list: " + stringOfContinueRemovingList());
        new CustomAsync() {
            @Override
            protected Integer doInBackground(Void... params) {
                int code = -1;
                try {
                    String json = Core.Instance().deleteFromMyMovieWatchedListForGSON(continueRemovingList);
                    GsonData data = GsonData.parse().fromJson(json, GsonData.class);
                    LogMe.d("MYMOVIE_REMOVE", data.getCode() + " message: " + data.getMessage());
                    code = data.getCode();
                } catch (Exception e) {
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                try {
                    if (code == 0) {
                        LogMe.d("MYMOVIE", "Removed ContinueWatching: " + stringOfContinueRemovingList());
                        continueRemovingList.clear();
                    } else {
                        LogMe.d("MYMOVIE", "Removing ContinueWatching Err");
                        continueRemovingList.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reloading the row also reloads the grid, and that reload fades out the overlay
                // and restores the button.
                needRemoveContinueWatching = false;
                getContinueWatchingList();
            }
        }.customExecute();
    }

    /**
     * With nothing to remove, this only restores the button and fades the overlay. Otherwise it
     * deletes on the server and then reloads the grid.
     */
    public void requestToRemoveContent() {

        if (contentRemovingList == null || contentRemovingList.size() < 1) {
            if (!isFaded) {
                editButtonProgressBar.setVisibility(View.GONE);
                editButtonText.setVisibility(View.VISIBLE);
                // Here the overlay is faded by starting the fade animation and hiding it directly,
                // not through AnimationHandler.
                overlay.startAnimation(AnimationUtils.loadAnimation(getView().getContext(), R.anim.activity_fade_out));
                overlay.setVisibility(View.GONE);
                isFaded = true;
            }
        } else {
            LogMe.d("MYMOVIE", "Removing list: " + stringOfContentRemovingList());

            new CustomAsync() {
                @Override
                protected Integer doInBackground(Void... params) {
                    int code = -1;
                    try {
                        String json = Core.Instance().deleteFromMyMovieFavoriteListForGSON(contentRemovingList);
                        GsonData data = GsonData.parse().fromJson(json, GsonData.class);
                        code = data.getCode();
                        LogMe.d("remove_movie", data.getCode() + " " + data.getMessage());
                    } catch (Exception e) {

                    }
                    return code;
                }

                @Override
                protected void onPostExecute(Integer code) {
                    try {
                        // On success the following getContentList fades the overlay. On failure it
                        // is faded here first, and isFaded stops getContentList from fading it
                        // again.
                        if (code == 0) {
                            LogMe.d("MYMOVIE", "Removed: " + stringOfContentRemovingList());
                        } else {
                            if (!isFaded) {
                                editButtonProgressBar.setVisibility(View.GONE);
                                editButtonText.setVisibility(View.VISIBLE);
                                overlay.startAnimation(AnimationUtils.loadAnimation(getView().getContext(),
                                        R.anim.activity_fade_out));
                                overlay.setVisibility(View.GONE);
                                isFaded = true;
                            }
                            LogMe.d("MYMOVIE", "Removing Err");
                        }
                        // Cleared in both cases, so failed removals are not retried.
                        contentRemovingList.clear();
                        getContentList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    needRemoveContent = false;
                }
            }.customExecute();
        }
    }

    /**
     * Fetches the first 10 watched items and rebuilds the horizontal row from them.
     */
    public void getContinueWatchingList() {
        new CustomAsync() {
            @Override
            protected Integer doInBackground(Void... params) {
                int code = -1;
                try {
                    String json = Core.Instance().retrieveMyMovieWatchedListForGSON(1, 10);
                    continueList = GsonData.parse().fromJson(json, GsonData.ContentList.class);
                    timeStart = new Date().getTime();
                    code = 0;
                } catch (Exception e) {
                    continueList = null;
                    e.printStackTrace();
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                try {
                    // The list and flag are reset before parsing, so any failure below leaves the
                    // row empty.
                    continueWatchingList.clear();
                    hasContinueWatchings = false;
                    if (continueList == null) {
                        // A failed fetch is thrown into the shared catch, which hides the row.
                        throw new Exception("continueWatchingList size is " + 0 + ".");
                    }
                    if (code == 0) {
                        hasContinueWatchings = true;
                        LogMe.d("ContinueWatching", "size: " + continueList.getBox().size());
                        for (GsonData.Content cont : continueList.getBox()) {
                            // Items of content type 2 never enter the row.
                            if (cont.getContentType() != 2 ) {
                                int id = cont.getId();
                                String title = cont.getTitle();
                                // The first banner's image is the thumbnail. An empty value or the
                                // text "null" is normalised to null.
                                String thumbImg = cont.getBanners().get(0).getImgUrl();
                                if (thumbImg == null || thumbImg.isEmpty() || thumbImg.equalsIgnoreCase("null")) {
                                    thumbImg = null;
                                }
                                String featureImg = cont.getPosterImg();
                                int drmType = cont.getDrmType();
                                int maxSeek = cont.getRuntime();
                                // Stays -1 when reading the seek value throws.
                                int currentSeek = -1;
                                try {
                                    currentSeek = (int) cont.getSeek();
                                } catch (Exception e) {
                                }
                                boolean isPlayable = cont.isPlayable();
                                LogMe.d("ContinueWatching", "seek: " + currentSeek + "/" + maxSeek + " for " + title);
                                continueWatchingList.add(new ContinueWatchingItem(id, title, thumbImg, featureImg, drmType,
                                        maxSeek, currentSeek, isPlayable));
                            }
                        }
                        // If every item was skipped, or none came back, the row is hidden through
                        // the catch.
                        if (continueWatchingList.size() < 1) {
                            throw new Exception("continueWatchingList size is " + 0 + ".");
                        }
                        continueWatchingHorizontalScrollView.setFeatureItems(continueWatchingList);
                        continueWatchingHorizontalScrollView.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.myMovieContinueText).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.myMovieNoMovieText).setVisibility(View.GONE);
                    }
                    timeDiff += new Date().getTime() - timeStart;
                } catch (Exception e) {
                    e.printStackTrace();
                    hasContinueWatchings = false;
                    try {
                        if (loadMoreFirstTime) {
                            continueWatchingHorizontalScrollView.setVisibility(View.GONE);
                            rootView.findViewById(R.id.myMovieContinueText).setVisibility(View.GONE);
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }
                // Kept in its own try, so a shelf failure cannot stop the grid load that follows.
                try {
                    addShelf();
                } catch (Exception e) {
                }
                if (loadMoreFirstTime) {
                    getContentList();
                } else {
                    // The grid spacer is shown only when there is no continue row.
                    rootView.findViewById(R.id.myMovieGridSpacer).setVisibility(
                            hasContinueWatchings ? View.GONE : View.VISIBLE);
                }
            }
        }.customExecute();

    }

    /**
     * Reloads the grid from page 1 and discards everything loaded before.
     */
    public void getContentList() {
        if (thumbList == null) {
            thumbList = new ArrayList<FlyContent>();
        }
        new CustomAsync() {
            @Override
            protected Integer doInBackground(Void... params) {
                int code = -1;
                try {
                    String json = Core.Instance().retrieveMyMovieListForGSON(1, pageSize);
                    contentList = GsonData.parse().fromJson(json, GsonData.ContentList.class);
                    timeStart = new Date().getTime();
                    code = 0;
                } catch (Exception e) {
                    contentList = null;
                    e.printStackTrace();
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                try {
                    rootView.findViewById(R.id.myMovieProgressBar).setVisibility(View.GONE);
                    // Resets all paging state, so scrolling can resume from page 2 after this
                    // load.
                    thumbList.clear();
                    isBuffetMovie.clear();
                    photoAdapter.notifyDataSetChanged();
                    myMovieIndex = 1;
                    stopLoadingData = false;
                    myMovieOutOfContent = false;
                    if (contentList != null) {
                        rootView.findViewById(R.id.myMovieGridSpacer).setVisibility(
                                hasContinueWatchings ? View.GONE : View.VISIBLE);
                        if (code == 0) {
                            firstScroll = true;
                            for (GsonData.Content cont : contentList.getBox()) {
                                FlyContent fly = new FlyContent("", cont.getId(), cont.getThumbImg(),
                                        1);
                                fly.setPlayable(cont.isPlayable());
                                fly.setContentType(cont.getContentType());
                                thumbList.add(fly);
                                // Added in the same order as thumbList to keep the two lists
                                // aligned.
                                isBuffetMovie.add(cont.getPaymentType() == 2);

                            }
                        }
                        // A short first page means there is nothing more to load. On a phone, 5
                        // items against a page size of 8 sets this flag.
                        if( thumbList.size() < pageSize){
                            myMovieOutOfContent = true;
                        }
                        ExpandableHeightGridView gridview = (ExpandableHeightGridView) rootView.findViewById(R.id.myMovieGrid);
                        // The adapter is set again so the expanded grid re-measures its new rows.
                        gridview.setAdapter(photoAdapter);
                        loadingMore = false;
                        rootView.findViewById(R.id.myMovieNoMovieText).setVisibility(View.GONE);
                        addShelf();
                        timeDiff += new Date().getTime() - timeStart;
                    } else {
                        // With neither a grid nor a continue row, the edit button is hidden and
                        // the empty-list text is shown.
                        if (!hasContinueWatchings) {
                            editButton.setVisibility(View.GONE);
                            rootView.findViewById(R.id.myMovieNoMovieText).setVisibility(View.VISIBLE);
                        }
                    }
                    // The overlay is faded at most once, on both the success and failure paths.
                    if (!isFaded) {
                        editButtonProgressBar.setVisibility(View.GONE);
                        editButtonText.setVisibility(View.VISIBLE);
                        AnimationHandler.getInstance().fadeOut(overlay, true, null);
                        isFaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isFaded) {
                        editButtonProgressBar.setVisibility(View.GONE);
                        editButtonText.setVisibility(View.VISIBLE);
                        AnimationHandler.getInstance().fadeOut(overlay, true, null);
                        isFaded = true;
                    }
                }
            }
        }.customExecute();

    }

    /**
     * Appends page myMovieIndex to the grid.
     */
    public void loadMoreMyMovieContents() {
        new CustomAsync() {
            @Override
            protected Integer doInBackground(Void... params) {
                int code = -1;

                // Set again from inside the task, so it stays set until onPostExecute.
                loadingMore = true;
                try {
                    String json = Core.Instance().retrieveMyMovieListForGSON(myMovieIndex, pageSize);
                    contentList = GsonData.parse().fromJson(json, GsonData.ContentList.class);
                    code = 0;
                } catch (Exception e) {
                    contentList = null;
                    e.printStackTrace();
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                if (myMovieIndex != 0) {
                    try {
                        rootView.findViewById(R.id.myMovieProgressBar).setVisibility(View.GONE);
                        int previousCount =  thumbList.size();
                        if (code == 0) {
                            for (GsonData.Content cont : contentList.getBox()) {
                                FlyContent fly = new FlyContent("", cont.getId(), cont.getThumbImg(),
                                        1);
                                fly.setPlayable(cont.isPlayable());
                                fly.setContentType(cont.getContentType());
                                thumbList.add(fly);
                                isBuffetMovie.add(cont.getPaymentType() == 2);
                            }
                        }

                        // Fewer new items than a page means no more content. For page 1, a
                        // shortfall of one row is still accepted. For example, on a phone page 2
                        // adding 6 items is under 8, so the flag is set.
                        if (thumbList.size() - previousCount < pageSize - ((myMovieIndex == 1) ? columnSize : 0 )) {
                            myMovieOutOfContent = true;
                        }

                        ExpandableHeightGridView gridview = (ExpandableHeightGridView) rootView.findViewById(R.id.myMovieGrid);
                        photoAdapter.notifyDataSetChanged();
                        loadingMore = false;
                        gridview.setAdapter(photoAdapter);
                        // The server's own page counters decide when scrolling stops loading.
                        if (contentList.getPageIndex() == contentList.getPageTotal()) {
                            stopLoadingData = true;
                        }
                        // Adds shelves for any rows the appended items created.
                        addShelf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }.customExecute();
    }

    /**
     * Grid adapter over the shared list. Each cell also reads the fragment's edit mode,
     * isBuffetMovie and contentRemovingList.
     */
    public class PhotosAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater = null;
        ArrayList<FlyContent> arrayContent;
        private int imgWidth;
        private int imgHeight;

        /**
         * Keeps the list reference it is given, so the fragment's changes to thumbList show up
         * here.
         */
        public PhotosAdapter(Activity activity, ArrayList arrayContent) {

            this.activity = activity;
            this.arrayContent = arrayContent;
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Positions act as ids.
            return position;
        }

        class ViewHolder {
            ImageView imgPhoto;
        }

        @Override
        public View getView(final int position, View vi, ViewGroup parent) {
            // A new holder is built on every call; only a null vi causes a new inflate.
            ViewHolder holder = new ViewHolder();
            View vv = vi;
            if (vi == null)
                vv = inflater.inflate(R.layout.my_movie_item, parent, false);

            // Sizes apply only after setImageSize. The glow and shadow lines are 1dp high and as
            // wide as the poster, with a 6dp top margin.
            if (imgWidth > 0 || imgHeight > 0) {
                int shadowHeight = Core.Instance().getPixelFromDP(1);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(imgWidth, shadowHeight);
                params2.setMargins(0, Core.Instance().getPixelFromDP(6), 0, 0);
                vv.findViewById(R.id.topGlow).setLayoutParams(params2);
                vv.findViewById(R.id.bottomShadow).setLayoutParams(params2);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgWidth, imgHeight);
                vv.findViewById(R.id.itemSpotlight).setLayoutParams(params);
                params.setMargins(0, Core.Instance().getPixelFromDP(6), 0, 0);
                vv.findViewById(R.id.moviePoster).setLayoutParams(params);
            }
            holder.imgPhoto = (ImageView) vv.findViewById(R.id.moviePoster);
            // The lock icon shows on items that are not playable.
            vv.findViewById(R.id.lockIcon).setVisibility(
                    arrayContent.get(position).isPlayable() ? View.INVISIBLE : View.VISIBLE);

            // The delete overlay shows only in edit mode, and only on positions whose
            // isBuffetMovie entry is true.
            vv.findViewById(R.id.overlayButton).setVisibility(
                    isInEditMode && isBuffetMovie.get(position) ? View.VISIBLE : View.GONE);

            vv.setTag(holder);


            // The poster loads only when a thumbnail URL is present.
            if (arrayContent.get(position).getThumbnailUrl() != null) {
                GetGlide.show(getActivity().getBaseContext(), arrayContent.get(position).getThumbnailUrl(),
                        holder.imgPhoto, true);
            }

            // Ids already marked are dimmed again whenever a cell is rebound, so the selection
            // survives refreshes.
            if (contentRemovingList != null
                    && contentRemovingList.contains(arrayContent.get(position).getContentId())) {
                vv.setAlpha(0.5f);
            }

            return vv;
        }

        /**
         * Stores the poster size and redraws the cells with it.
         */
        public void setImageSize(int width, int height, int titleWidth) {
            imgWidth = width;
            imgHeight = height;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Removes every shelf and resets the count, so addShelf rebuilds from zero.
     */
    public void clearShelf() {
        shelfBg.removeAllViews();
        currentShelfNumber = 0;
        LogMe.d("MYMOVIE", "Shelf cleared");

    }

    /**
     * Target is one shelf per grid row, plus one for the continue row. On a phone, 5 items in 2
     * columns give ceil(2.5) = 3 rows, plus 1 gives 4 shelves.
     */
    public void addShelf() {
        int targetShelfNumber = (int) Math.ceil(
                thumbList.size() / (double) columnSize) + (hasContinueWatchings ? 1 : 0);
        // Shelves are only added one by one. When fewer are needed, all are removed and rebuilt.
        if (targetShelfNumber < currentShelfNumber) {
            clearShelf();
        }
        int neededShelves = targetShelfNumber - currentShelfNumber;
        boolean isTablet = Core.Instance().isTablet();
        // The extra margin is hidden when exactly one of tablet and continue row is true, and
        // shown when both or neither are.
        rootView.findViewById(R.id.myMovieMobileExtraShelfMargin).setVisibility(
                isTablet ^ hasContinueWatchings ? View.GONE : View.VISIBLE);
        // Spacer height is the poster height minus the double grid margin, plus 6dp.
        spacerHeight = imageHeight - getResources().getDimensionPixelOffset(R.dimen.grid_margin_double)
                + Core.Instance().getPixelFromDP(6);
        LogMe.d("MYMOVIE", "Shelf target: " + targetShelfNumber + ", current: " + currentShelfNumber + ", needed: "
                + neededShelves);
        LinearLayout.LayoutParams lpForShelfSpacer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, spacerHeight);
        LogMe.d("MYMOVIE", "Shelf spacing: " + spacerHeight);

        while (neededShelves > 0) {
            View shelf = LayoutInflater.from(getActivity()).inflate(R.layout.my_movie_shelf, null);
            shelf.findViewById(R.id.myMovieShelfSpacer).setLayoutParams(lpForShelfSpacer);
            shelfBg.addView(shelf);
            LogMe.d("MYMOVIE", "Shelf added, remaining: " + neededShelves);
            neededShelves--;
            currentShelfNumber++;
        }
        // shelfBg's width and height come from its last layout pass, before the shelves just added
        // have been measured.
        LinearLayout.LayoutParams lpForMyMovieGrid = new LinearLayout.LayoutParams(shelfBg.getWidth(), shelfBg.getHeight()
                + getResources().getDimensionPixelOffset(R.dimen.grid_margin_six));
        ExpandableHeightGridView gridview = (ExpandableHeightGridView) rootView.findViewById(R.id.myMovieGrid);
        gridview.setLayoutParams(lpForMyMovieGrid);

    }
}
