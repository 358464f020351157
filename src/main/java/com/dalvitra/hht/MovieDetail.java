/*
 * Shows the detail screen for one movie or one series, chosen by isSeriesList from the launching
 * intent or from saved state. onCreate binds the views and click listeners, inflates either the
 * episode-list stub or the recommendations stub, and starts loader objects that receive this
 * activity and fill the package-private fields they share with it (movieData, seriesData,
 * isBuffet, packageId and others). Playback always starts through callPlayer, which records
 * playingContentId (and, for series, episodePlayingIndex) before handing off to CallPlayer;
 * onActivityResult reads the same fields to report the stop position or continue after ads.
 * Scrolling moves the header at half speed and keeps the add-to-list overlay lined up with the
 * poster.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvitra.hht.customviews.MovieDetailBackgroundHorizontalScrollView;
import com.dalvitra.hht.customviews.MyCustomScrollView;
import com.dalvitra.hht.customviews.ScrollViewListener;
import com.dalvitra.hht.customviews.SeriesEpisodeListItem;
import com.dalvitra.hht.utils.AnimationHandler;
import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyAdapter;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MovieDetail extends BaseActivity {

    /**
     * Request codes that onActivityResult switches on to tell a return from the video player apart
     * from a return from the ads screen.
     */
    private static final int ACTIVITY_VIDEO = 311;
    private static final int ACTIVITY_ADS = 312;

    /**
     * Parser used by packageDateIsValid for package start and end dates; when a parse throws, that
     * method substitutes the current time instead.
     */
    SimpleDateFormat packageDateFormat;

    FrameLayout movieDetailHeader;
    /**
     * Assigned only in displayBanners, and only when at least one usable banner URL exists, so it
     * can still be null when onStop runs.
     */
    MovieDetailBackgroundHorizontalScrollView bgScrollview; // glide gallery

    MyCustomScrollView movieDetailScrollView;

    TextView audio, subtitle, fullDescription;

    /**
     * Restored from saved state or read from the intent; it decides which stub is inflated, which
     * loader runs, and how callPlayer and onActivityResult behave.
     */
    boolean isSeriesList = false;
    int contentId;
    boolean isTablet = false;

    /**
     * Cleared when the episode list request either completes or fails.
     */
    boolean loadingMore;
    boolean stopLoadingData;

    private boolean fromMyTheater;

    View moreDescriptionButton;

    private ArrayList<String> bannerList;

    String description;
    ImageView soundImage;
    ImageView ratingImage;
    ImageView watchTrailerButtonImg;
    TextView watchTrailerButtonText;

    HListView recommendList;

    int movieId;
    int packageId = 0;

    View watchTrailerButton;
    private View.OnClickListener watchTrailerButtonClickListener;
    View.OnClickListener watchNowButtonClickListener;
    View.OnClickListener rentButtonClickListener;
    View.OnClickListener buyButtonClickListener;

    /**
     * Position in episodeItemList of the episode the user tapped; callPlayer and the ads result
     * read it to find the matching list item.
     */
    int episodePlayingIndex;

    int episodeListPageNum;

    /**
     * Recomputed on each episode list load: true when at least one loaded episode had a matching
     * package.
     */
    boolean playable;

    String mpaaRating = "";
    boolean onMyList = false;

    String trailerUrl;
    String movieUrl;
    /**
     * Set to 140 once the title has been added to My List.
     */
    float addFaveTranslationDistance = 0.0f;

    ArrayList<Integer> qualities = new ArrayList<>();

    boolean inMyList = false;

    // Buy A la Carte stuff
    View buyMovieDialog;
    /**
     * While true, the back button closes the buy dialog instead of finishing the activity.
     */
    boolean inAlacarteBuyPackage = false;
    boolean creditCardSelected = true;
    boolean otherSelected = false;
    GsonData.Package estPackage;
    GsonData.Package tvodPackage;
    int drmType;
    boolean getCoins;
    int userCoin;
    GsonData.Content movieData;
    GsonData.Catalog seriesData;
    GsonData.ContentList seriesContentList;

    private boolean expandMore = false;

    ProgressDialog progressDialog;

    GsonData buyMovie;

    String movieTitle;
    String thumbUrl = "";

    private int notificationNum = 0;
    /**
     * Set after ads finish for a series; onResume then reloads the episode list once and clears
     * the flag.
     */
    boolean needToRefreshEpisodeList = false;
    /**
     * Content id handed to the player; reused to report the close position and to retry playback
     * after device registration.
     */
    int playingContentId;
	/**
	 * Guards the fade animations so repeated show or hide calls do not restart an animation that
	 * has already run.
	 */
	private boolean addOverlayIsShown = false;

	private View addOverlay;
	private View addOverlayBackground;
	View addOverlayBackgroundTop;
	View addOverlayBackgroundHole;
	View addOverlayExtraLeftSpace;
	View addOverlayLineContainer;
	View addOverlayCircle;
	View addOverlayCurve;
	View addOverlayMiddleLine;
	View addOverlayEndLine;
	ImageView moviePoster;

	/**
	 * Side margin applied to the overlay line container by updateMovieBackgroundPosition.
	 */
	int addOverlayLineLeftRightMargin;

	/**
	 * Subtracted from the poster's window Y in updateMovieBackgroundPosition to size the overlay's
	 * top spacer.
	 */
	int addOverlayHoleTopOffset;

    /**
     * Starts the single-content loader; it is handed this activity so it can fill movieData and
     * the screen.
     */
    public void getGSONContent(final int id) {
        new SingleContentLoader(this, id).customExecute();
    }

    /**
     * Series counterpart of getGSONContent; the loader receives the catalog id instead of a
     * content id.
     */
    private void getGSONCatalog(final int id) {
        new SeriesCatalogLoader(this, id).customExecute();
    }

    /**
     * Requests the catalog's contents (passing 1 and 20 to the core call) and rebuilds the episode
     * list from the reply. It is called again from onResume after ads, so it must reset all state
     * it builds.
     */
    final void getGSONContentList(final int id) {
        new CustomAsync(() -> Core.Instance().retrieveContentByCatalogIdForGSON("" + id, 1, 20)) {

            @Override
            public void done(JSONObject jsonObject) {
                super.done(jsonObject);
                seriesContentList = GsonData.parse().fromJson(jsonObject.toString(), GsonData.ContentList.class);
                ArrayList<GsonData.Content> contentList = seriesContentList.getContentList();

                // Reusing and clearing both the item list and the container views keeps a refresh
                // from showing duplicate episodes.
                if (episodeItemList == null) {
                    episodeItemList = new ArrayList<>();
                } else {
                    episodeItemList.clear();
                }
                episodeListView.removeAllViews();
                // Reset so the value only reflects the episodes in this reply.
                playable = false;

                for (GsonData.Content content : contentList) {
                    final int episodeContentId = content.getContentId();
                    boolean episodePlayable = false;

                    // An episode is playable if any package's payment type matches SVOD in buffet
                    // mode or TVOD otherwise, ignoring case; for example, a TVOD-only episode is
                    // playable outside buffet mode but not inside it.
                    if (content.getPackages() != null) {
                        for (GsonData.Package pkg : content.getPackages()) {
                            if (pkg.getPaymentType().compareToIgnoreCase(isBuffet ? Const.SVOD : Const.TVOD) == 0) {
                                episodePlayable = true;
                            }
                        }
                    }

                    // Taken before the add, so it equals the item's final position; the click
                    // handler stores it as episodePlayingIndex, and callPlayer then looks up the
                    // same item.
                    final int index = episodeItemList.size();
                    SeriesEpisodeListItem item = new SeriesEpisodeListItem(MovieDetail.this);
                    item.setImageUrl(content.getStreamingImage());
                    item.setTitle(content.getTitle());
                    item.setDescription(content.getDescription());
                    item.setPlayable(episodePlayable);
                    episodeItemList.add(item);
                    episodeListView.addView(item);

                    // Non-playable items get no click listener, so tapping them does nothing.
                    if (episodePlayable) {
                        playable = true;
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                episodePlayingIndex = index;
                                callPlayer(episodeContentId);
                            }
                        });
                    }
                }
                findViewById(R.id.episodeListProgressbar).setVisibility(View.GONE);
                loadingMore = false;
            }

            @Override
            public void fail(String errorMessage) {
                super.fail(errorMessage);
                findViewById(R.id.episodeListProgressbar).setVisibility(View.GONE);
                loadingMore = false;
            }
        }.customExecute();
    }

    /**
     * The adapter receives the list and the id as a string and fills the recommendations row
     * itself.
     */
    final void getGSONMoreContentList(final int id) {
        recommendList.setAdapter(new FlyAdapter(recommendList, this, id + ""));
    }

    final void checkOnMyList() {
        new MyListStatusLoader(this).customExecute();
    }

    /**
     * Looks up the platform's status bar dimension by name; returns 0 when the resource id is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Called from the scroll listener with half the scroll offset; besides moving the header it
     * re-aligns the add overlay with the poster, but only while the favourite layout is visible.
     */
    final void updateMovieBackgroundPosition(int translation) {
        try {
            movieDetailHeader.setTranslationY(translation);
        } catch (Exception e) {
        }
        if (findViewById(R.id.favLayout).getVisibility() == View.VISIBLE) {
			int[] positions = {0, 0};
			moviePoster.getLocationInWindow(positions);

			// Uses four fifths of the poster height. With a 500 px poster at window Y 300 and a
			// 100 px action bar, the line container gets a top margin of 400 + 300 - 100 = 600.
			int half = (moviePoster.getHeight() * 4) / 5;
			int actionBarHeight = getActionBar() != null ? getActionBar().getHeight() : 0;
			int top = half + positions[1] - actionBarHeight;
			LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
			lineLayout.setMargins(addOverlayLineLeftRightMargin, top, addOverlayLineLeftRightMargin, 0);
			addOverlayLineContainer.setLayoutParams(lineLayout);

			// While the poster is below the hole offset, the top spacer takes up that gap and the
			// background keeps the overlay's height.
			int marginTop = positions[1] - addOverlayHoleTopOffset;
			if( marginTop > 0 ){
				LinearLayout.LayoutParams backgroundTopLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, marginTop);
				addOverlayBackgroundTop.setLayoutParams(backgroundTopLayout);
				FrameLayout.LayoutParams backgroundLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, addOverlay.getHeight(), Gravity.BOTTOM);
				addOverlayBackground.setLayoutParams(backgroundLayout);
			} else {
				LinearLayout.LayoutParams backgroundTopLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
				addOverlayBackgroundTop.setLayoutParams(backgroundTopLayout);
				int offset = addOverlay.getHeight() - marginTop;
				FrameLayout.LayoutParams backgroundLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, offset, Gravity.BOTTOM);
				addOverlayBackground.setLayoutParams(backgroundLayout);
			}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale is applied before setContentView so the inflated layout uses the chosen language.
        Core.Instance().applyLocale(this);
        isTablet = Core.Instance().isTablet();

        overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);

        Intent intent = getIntent();

        // Saved state uses its own keys ("contentID", "mytheater"), which must match those written
        // in onSaveInstanceState; the intent uses "contentId" and "fromMyTheater".
        if (savedInstanceState != null) {
            contentId = savedInstanceState.getInt("contentID");
            fromMyTheater = savedInstanceState.getBoolean("mytheater");
            isSeriesList = savedInstanceState.getBoolean("isSeriesList");
        } else {
            contentId = intent.getIntExtra("contentId", 0);
            fromMyTheater = intent.getBooleanExtra("fromMyTheater", false);
            isSeriesList = intent.getBooleanExtra("isSeriesList", false);
        }

        // Read before any view is set up; onResume and the package checks use it to pick between
        // buffet and à la carte.
        isBuffet = Core.Instance().isInBuffet();

        setContentView(R.layout.activity_movie_detail);

        ActionBar bar = getActionBar();
        bar.setCustomView(R.layout.actionbar);
        bar.setHomeButtonEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        View backButton = findViewById(R.id.actionbarBackButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View barFrame = findViewById(R.id.actionbarBackground);
        barFrame.setOnClickListener(new View.OnClickListener() {
            private long lastClicked;

            @Override
            public void onClick(View v) {
                // lastClicked starts at 0, so the first tap never scrolls; a second tap within 750
                // ms of the first scrolls to the top.
                long now = System.currentTimeMillis();
                long elapse = now - lastClicked;

                lastClicked = now;

                // Double tap on the action bar scrolls back to the top
                if (elapse < 750) {
                    movieDetailScrollView.smoothScrollTo(0, 0);
                }
            }
        });

        showNotificationNum();

        if (isTablet) {
            findViewById(R.id.tabletSpacer).setVisibility(View.VISIBLE);
        }

        moviePoster = (ImageView) findViewById(R.id.movieDetailPoster);
        addOverlay = findViewById(R.id.movieDetailAddOverlay);
        addOverlayBackground = findViewById(R.id.movieDetailAddOverlayBackground);
        addOverlayBackgroundTop = findViewById(R.id.movieDetailAddOverlayBackgroundTop);
        addOverlayBackgroundHole = findViewById(R.id.movieDetailAddOverlayBackgroundHole);
        addOverlayExtraLeftSpace = findViewById(R.id.movieDetailAddOverlayExtraLeftSpace);
        addOverlayLineContainer = findViewById(R.id.movieDetailAddOverlayLineContainer);
        addOverlayCircle = findViewById(R.id.movieDetailAddOverlayCircle);
        addOverlayCurve = findViewById(R.id.movieDetailAddOverlayCurve);
        addOverlayMiddleLine = findViewById(R.id.movieDetailAddOverlayMiddleLine);
        addOverlayEndLine = findViewById(R.id.movieDetailAddOverlayEndLine);
        // Acts only when the touch is released, once per gesture. It hides the overlay first, then
        // toggles the list state. Returning true consumes the event so it does not reach the views
        // below. For series it only hides the overlay.
        addOverlay.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View view, MotionEvent event) {
        		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
        			return true;
        		}
        		hideAddOverlay();
        		if (!isSeriesList && !onMyList) {
        			addToMyList();
        		} else if (!isSeriesList) {
        			removeFromMyList();
        		}
        		return true;
        	}
        });
		// Posting defers AddOverlayLayoutRunnable until after onCreate has returned and the view
		// is attached, rather than running it during setup.
		addOverlayCurve.post(new AddOverlayLayoutRunnable(this));

        movieDetailHeader = (FrameLayout) findViewById(R.id.movieDetailHeader);

        movieDetailScrollView = (MyCustomScrollView) findViewById(R.id.movieDetailScrollView);
        movieDetailScrollView.setScrollViewListener(new ScrollViewListener() {

            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Header moves at half the scroll speed
                updateMovieBackgroundPosition(y / 2);
                // Only downward scrolling hides the overlay; scrolling back up leaves it as it is.
                if (y > oldy) {
                    hideAddOverlay();
                }
            }
        });

        fullDescription = (TextView) findViewById(R.id.videoDescription);

        moreDescriptionButton = findViewById(R.id.moreDescriptionButton);

        final ImageView favBar = (ImageView) findViewById(R.id.favBar);
        // The list, share, trailer, watch, rent and buy handlers are separate classes that hold
        // this activity and read its fields when clicked.
        favBar.setOnClickListener(new MyListToggleClickListener(this));

        View shareButton = findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new ShareClickListener(this));

        watchTrailerButtonClickListener = new WatchTrailerClickListener(this);

        watchNowButtonClickListener = new WatchNowClickListener(this);

        rentButtonClickListener = new RentClickListener(this);

        buyButtonClickListener = new BuyClickListener(this);

        // Only one trailer button is used; on tablets the mobile one is removed and the tablet one
        // starts invisible until content arrives.
        if (isTablet) {
            findViewById(R.id.watchTrailerButtonMobile).setVisibility(View.GONE);
            watchTrailerButton = findViewById(R.id.watchTrailerButtonTablet);
            watchTrailerButton.setVisibility(View.INVISIBLE);
            watchTrailerButton.setOnClickListener(watchTrailerButtonClickListener);
            watchTrailerButtonImg = (ImageView) findViewById(R.id.watchTrailerButtonTabletImg);
            watchTrailerButtonText = (TextView) findViewById(R.id.watchTrailerButtonTabletText);
        } else {
            watchTrailerButton = findViewById(R.id.watchTrailerButtonMobile);
            watchTrailerButton.setOnClickListener(watchTrailerButtonClickListener);
            watchTrailerButtonImg = (ImageView) findViewById(R.id.watchTrailerButtonMobileImg);
            watchTrailerButtonText = (TextView) findViewById(R.id.watchTrailerButtonMobileText);
        }

        findViewById(R.id.h_button).setOnClickListener(new MyTheaterClickListener(this));

        // Each ViewStub is inflated once here; episodeListView exists only for series and
        // recommendList only for movies.
        if (isSeriesList) {
            ViewStub stub = (ViewStub) findViewById(R.id.episodeListContainerStub);
            stub.inflate();
            episodeListView = (LinearLayout) findViewById(R.id.episodeList);

            // Series pages hide score, sharing and the favourite bar and detach their listeners,
            // so those controls cannot act on a catalog id.
            findViewById(R.id.scoreAndSharingLayout).setVisibility(View.INVISIBLE);
            shareButton.setOnClickListener(null);
            findViewById(R.id.favLayout).setVisibility(View.INVISIBLE);
            favBar.setOnClickListener(null);

            getGSONCatalog(contentId);
        } else {
            ViewStub stub = (ViewStub) findViewById(R.id.youMayAlsoLikeBoxStub);
            stub.inflate();

            recommendList = (HListView) findViewById(R.id.recommendList);
            recommendList.setOnItemClickListener(new RecommendItemClickListener(this));

            getGSONContent(contentId);
        }
        // Coins are fetched only for logged-in users; otherwise userCoin stays 0 and getCoins
        // stays false.
        if (Core.Instance().isLogin()) {
            getUserCoins();
        }
    }

    /**
     * Drawable for each digit, indexed by the digit value 0 to 9.
     */
    int[] graphicalNum = { R.drawable.num0, R.drawable.num1, R.drawable.num2, R.drawable.num3, R.drawable.num4,
            R.drawable.num5, R.drawable.num6, R.drawable.num7, R.drawable.num8, R.drawable.num9 };
    ArrayList<SeriesEpisodeListItem> episodeItemList;
    LinearLayout episodeListView;

    /**
     * Sets only the action bar title; unlike initALaCarte it inflates no buy dialog.
     */
    final void initBuffet() {
        TextView actionbarText = (TextView) findViewById(R.id.actionbarText);
        actionbarText.setText(R.string.top_bar_buffet);
    }

    final void initALaCarte() {
        TextView actionbarText = (TextView) findViewById(R.id.actionbarText);
        actionbarText.setText(R.string.top_bar_alacarte);

        ViewStub stub = (ViewStub) findViewById(R.id.buyMovieDialogStub);
        // A ViewStub can be inflated only once, so initALaCarte must run at most once per
        // activity. buyMovieDialog stays null in buffet mode, where the buy listener opens the
        // package list instead.
        buyMovieDialog = stub.inflate();
        ((ImageView) buyMovieDialog.findViewById(R.id.closeButton)).setOnClickListener(new BuyDialogCloseClickListener(this));
        // Consumes taps on the dialog's own area so they do not fall through to the screen behind
        // it.
        buyMovieDialog.setOnClickListener(new BuyDialogTapBlocker(this));
        buyMovieDialog.findViewById(R.id.creditPayment).setOnClickListener(new CreditCardPaymentClickListener(this));
        buyMovieDialog.findViewById(R.id.atmPayment).setOnClickListener(new AtmPaymentClickListener(this));
        // Choosing coins only selects it; the next button checks the balance and asks to confirm.
        buyMovieDialog.findViewById(R.id.coinPayment).setOnClickListener(new CoinPaymentClickListener(this));
    }

    /**
     * Shows the bubble only when the count is positive; a zero count leaves the bubble as the
     * layout defines it.
     */
    private void showNotificationNum() {
        notificationNum = Core.Instance().retrieveNewMyNotificationNumber();
        if (notificationNum > 0) {
            ((TextView) findViewById(R.id.notificationBubbleText)).setText("" + notificationNum);
            findViewById(R.id.notificationBubbleText).setVisibility(View.VISIBLE);
            LogMe.d("NOTI", "bubble shown");
        }
    }

    /**
     * Requires movieData to be set, since isDisneyTheme reads it directly.
     */
    final void checkForSpecialTheme() {
        LogMe.d("DISNEY", "isDisneyTheme : " + isDisneyTheme());
        if (isDisneyTheme()) {
            applyTheme("disney");
        }
    }

    /**
     * Only the name "disney" (any case) has an effect; any other name leaves the screen unchanged.
     * Views are chosen by isTablet, so the tablet and mobile ids must both exist in the layout.
     */
    private void applyTheme(String themeName) {
        if (themeName.compareToIgnoreCase("disney") == 0) {
            findViewById(R.id.youMayAlsoLikeBox).setBackgroundResource(R.color.disney_background_dark_blue);
            findViewById(R.id.movieDetailScrollView).setBackgroundResource(R.color.disney_background_blue);
            findViewById(R.id.movieDetailFooterSpace).setBackgroundResource(
                    isSeriesList ? R.color.disney_background_blue : R.color.disney_background_dark_blue);
            if (isTablet) {
                findViewById(R.id.movieDetailLanguageInfoTablet).setBackgroundResource(R.color.disney_background_blue);
                findViewById(R.id.movieDetailSubtitleInfoTablet).setBackgroundResource(R.color.disney_background_blue);
                findViewById(R.id.videoAudioTablet).setBackgroundResource(R.color.disney_background_blue);
                findViewById(R.id.videoSubtitleTablet).setBackgroundResource(R.color.disney_background_blue);
                findViewById(R.id.soundImageTablet).setBackgroundResource(R.color.disney_background_blue);
                findViewById(R.id.ratingImageTablet).setBackgroundResource(R.color.disney_background_blue);
            } else {
                findViewById(R.id.movieDetailLanguageInfoMobile).setBackgroundResource(R.color.disney_background_blue);
                findViewById(R.id.movieDetailSubtitleInfoMobile).setBackgroundResource(R.color.disney_background_blue);
                findViewById(R.id.videoAudioMobile).setBackgroundResource(R.color.disney_background_blue);
                findViewById(R.id.videoSubtitleMobile).setBackgroundResource(R.color.disney_background_blue);
                findViewById(R.id.soundImageMobile).setBackgroundResource(R.color.disney_background_blue);
                findViewById(R.id.ratingImageMobile).setBackgroundResource(R.color.disney_background_blue);
            }
            RatingView mScore = (RatingView) findViewById(R.id.score);
            TextView mCast = (TextView) findViewById(R.id.videoCast);
            TextView mDirector = (TextView) findViewById(R.id.videoDirector);
            TextView mGenre = (TextView) findViewById(R.id.videoGenre);
            TextView mLength = (TextView) findViewById(R.id.videoLength);
            TextView mYear = (TextView) findViewById(R.id.yearText);

            mScore.changeTheme(MovieDetail.this, 1);
            // The score is set inside a try so a missing or bad score does not stop the rest of
            // the theme from applying.
            try {
                mScore.setScore(movieData.getImdbScore());
            } catch (Exception e) {
                e.printStackTrace();
            }
            fullDescription.setTextColor(getResources().getColor(R.color.white));
            mCast.setTextColor(getResources().getColor(R.color.white));
            mDirector.setTextColor(getResources().getColor(R.color.white));
            mGenre.setTextColor(getResources().getColor(R.color.white));
            mYear.setTextColor(getResources().getColor(R.color.white));
            // audio and subtitle must already be assigned when this runs, as they are used here
            // without being looked up.
            audio.setTextColor(getResources().getColor(R.color.white));
            subtitle.setTextColor(getResources().getColor(R.color.white));
            mLength.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private boolean isDisneyTheme() {
        return movieData.isDmod();
    }

    /**
     * The task receives this activity and updates the list state and favourite icon itself.
     */
    protected void removeFromMyList() {
        new RemoveFromMyListTask(this).customExecute();
    }

    /**
     * On success both onMyList and inMyList become true and the favourite icon switches to its on
     * state; on failure nothing changes and no message is shown.
     */
    protected void addToMyList() {
        new CustomAsync(() -> Core.Instance().addContentToMyListByIdForGSON(contentId + "")) {

            @Override
            public void done(JSONObject jsonObject) {
                super.done(jsonObject);
                onMyList = inMyList = true;
                ((ImageView) findViewById(R.id.favBar)).setImageResource(R.drawable.movie_favorite_on);
                addFaveTranslationDistance = 140.0f;
            }

            @Override
            public void fail(String errorMessage) {
            }
        }.customExecute();
    }

    /**
     * Fades in over 500 ms; hideAddOverlay fades out over 1000 ms, and each does nothing when the
     * overlay is already in the requested state.
     */
    final void showAddOverlay() {
        if (!addOverlayIsShown) {
            addOverlayIsShown = true;
            AnimationHandler.getInstance().fadeIn(addOverlay, 500L, 1.0f, new AnimationHandler.AnimationListener() {
                @Override
                public void done() {
                }
            });
        }
    }

    final void hideAddOverlay() {
        if (addOverlayIsShown) {
            addOverlayIsShown = false;
            AnimationHandler.getInstance().fadeOut(addOverlay, 1000L, false, null);
        }
    }

    /**
     * Collects banner URLs from the series catalog or the movie, skipping null, empty and the
     * literal text "null" in any case. If the source data or its banner list is missing, it
     * returns before the gallery is touched.
     */
    final void displayBanners() {
        bannerList = new ArrayList<String>();
        String urlImage;

        if (isSeriesList) {
            if (seriesData == null || seriesData.getBannerImage() == null) {
                return;
            }
            for (GsonData.Banner banner : seriesData.getBannerImage()) {
                urlImage = banner.getUrlImage();
                if (urlImage != null && !urlImage.isEmpty() && !urlImage.equalsIgnoreCase("null")) {
                    bannerList.add(urlImage);
                }
            }
        } else {
            if (movieData == null || movieData.getBanners() == null) {
                return;
            }
            for (GsonData.Banner banner : movieData.getBanners()) {
                urlImage = banner.getImgUrl();
                if (urlImage != null && !urlImage.isEmpty() && !urlImage.equalsIgnoreCase("null")) {
                    bannerList.add(urlImage);
                }
            }
        }

        if (bannerList.size() >= 1) {
            bgScrollview = (MovieDetailBackgroundHorizontalScrollView) findViewById(R.id.backgroundScrollview);
            try {
                // The gallery may throw IllegalArgumentException once the activity is gone; that
                // case is logged and ignored.
                bgScrollview.setFeatureItems(bannerList);
            } catch (IllegalArgumentException e) {
                LogMe.e("GetGlide", "Activity destroyed before banner set");
            }

        }

    }

    /**
     * Maps the rating case-insensitively: "pg" shows the PG image, while null or anything
     * unrecognised, such as "TV-MA", falls back to PG-13. The local ratingImage shadows the field
     * of the same name.
     */
    final void setRatingImage() {
        LogMe.d("RATING", "Rating: " + mpaaRating);
        ImageView ratingImage = (ImageView) findViewById(isTablet ? R.id.ratingImageTablet : R.id.ratingImageMobile);
        if (mpaaRating == null) {
            ratingImage.setImageDrawable(getResources().getDrawable(R.drawable.rating_pg13));
        } else if (mpaaRating.equalsIgnoreCase("G")) {
            ratingImage.setImageDrawable(getResources().getDrawable(R.drawable.rating_g));
        } else if (mpaaRating.equalsIgnoreCase("NC-17")) {
            ratingImage.setImageDrawable(getResources().getDrawable(R.drawable.rating_nc17));
        } else if (mpaaRating.equalsIgnoreCase("R")) {
            ratingImage.setImageDrawable(getResources().getDrawable(R.drawable.rating_r));
        } else if (mpaaRating.equalsIgnoreCase("PG")) {
            ratingImage.setImageDrawable(getResources().getDrawable(R.drawable.rating_pg));
        } else {
            ratingImage.setImageDrawable(getResources().getDrawable(R.drawable.rating_pg13));
        }
    }

    /**
     * A package is valid only strictly between its start and end dates; a moment exactly equal to
     * either bound counts as invalid. The parameter shadows the estPackage field.
     */
    final boolean packageDateIsValid(GsonData.Package estPackage) {
        Date now = new Date();
        Date startDate;
        Date endDate;

        try {
            // If the start date cannot be parsed, the fallback time is taken after now, so
            // now.after(startDate) is false and the package is treated as invalid.
            startDate = packageDateFormat.parse(estPackage.getValidStartDate());
        } catch (Exception e) {
            startDate = new Date();
        }

        try {
            endDate = packageDateFormat.parse(estPackage.getValidEndDate());
        } catch (Exception e) {
            endDate = new Date();
        }

        return now.after(startDate) && now.before(endDate);
    }

    /**
     * Defaults to true but is overwritten from Core in onCreate.
     */
    boolean isBuffet = true;

    @Override
    protected void onResume() {
        super.onResume();
        LogMe.d("HB", "MovieDetail resume");
        // The bottom bar and its buttons are set up only when the screen was not opened from My
        // Theater.
        if (!fromMyTheater) {
            findViewById(R.id.h_bar).setVisibility(View.VISIBLE);
            if (isBuffet) {
                findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.INVISIBLE);
                findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.buffetButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button sets a Core flag naming the home view to show, then finishes
                    // this activity.
                    Core.Instance().setMoveToHomeView(true);
                    finish();
                }
            });
            findViewById(R.id.alacarteButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Core.Instance().setMoveToHomeAlaCarteView(true);
                    finish();
                }
            });

        }

        TextView actionbarText = (TextView) findViewById(R.id.actionbarText);
        if (isBuffet) {
            actionbarText.setText(R.string.top_bar_buffet);
        } else {
            actionbarText.setText(R.string.top_bar_alacarte);
        }
        actionbarText.getPaint().setShader(Core.Instance().getTextGradientShader(MovieDetail.this));

        // Runs once per flag: it is cleared before the reload so a second resume does not reload
        // again.
        if (needToRefreshEpisodeList) {
            LogMe.d("REFRESH", "needToRefresh true, refreshing...");
            needToRefreshEpisodeList = false;
            findViewById(R.id.episodeListContainer).setVisibility(View.VISIBLE);
            getGSONContentList(contentId);
        }

        // Called on every resume, including the return from the player.
        CallPlayer.clearHBThread();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both trackers name the screen by movieId.
        MixPanelIntegration.trackView("Movie Info : " + movieId, getClass().getSimpleName(),
        		Integer.toString(hashCode()), getTitle().toString());
        GAnalyticIntegration.sendScreenView(getApplication(), "Movie Info : " + movieId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null when no banners were shown; otherwise its timer is stopped while the screen is not
        // visible.
        if (bgScrollview != null) {
            bgScrollview.removeTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the buy dialog first if it is open; only a second back press finishes the
        // activity, with the reverse slide animation.
        if (inAlacarteBuyPackage) {
            AnimationHandler.getInstance().fadeOut(findViewById(R.id.buyMovieDialog), true, null);
            inAlacarteBuyPackage = false;
        } else {
            finish();
            overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case ACTIVITY_VIDEO:
            LogMe.d("ContinueWatching", "Watching ended, data: " + data);
            if (data != null) {
                // The player returns the stop position in milliseconds under "finish"; it is sent
                // as whole seconds, so 90500 ms becomes 90.
                int ms = data.getIntExtra("finish", 0);
                final int savePos = ms / 1000;
                LogMe.d("ContinueWatching", "SavePos: " + savePos);
                // The core call's result is wrapped as {"code": ...} so the async helper receives
                // a JSON object.
                new CustomAsync(() -> "{\"code\":" + Core.Instance().sendUserVideoAction("" + playingContentId, "close", savePos) + "}") {

                    @Override
                    public void done(JSONObject obj) {
                        super.done(obj);

                        LogMe.d("ContinueWatching", "Done");
                    }

                    @Override
                    public void fail(String errorMessage) {
                        super.fail(errorMessage);

                        LogMe.e("ContinueWatching", errorMessage);
                    }
                }.customExecute();
            }
            break;
        case ACTIVITY_ADS:
            // Only a successful ads result continues; for a series, the tapped item's spinner is
            // hidden and the list is marked for refresh on resume before playback starts.
            if (resultCode == RESULT_OK) {
                if (isSeriesList) {
                    episodeItemList.get(episodePlayingIndex).hideProgressBar();
                    needToRefreshEpisodeList = true;
                }
                LogMe.d("CallPlayer", "Ads OK, starting playback: " + playingContentId);
                CallPlayer.startPlayerFromAds(MovieDetail.this, playingContentId);
            }
            break;
        default:
            break;
        }
    }

    /**
     * On success playback is retried for the same playingContentId; on failure the movie-page
     * spinner is hidden, the watch text restored and the error shown.
     */
    protected void registerNewDevice() {
        LogMe.d("", "registerNewDevice");
        new CustomAsync(() -> Core.Instance().registerNewDeviceForGSON()) {

            @Override
            public void done(JSONObject jsonObject) {
                super.done(jsonObject);

                callPlayer(playingContentId);
            }

            @Override
            public void fail(String errorMessage) {
                findViewById(R.id.progressBar2).setVisibility(View.INVISIBLE);
                findViewById(R.id.watchNowText).setVisibility(View.VISIBLE);
                Toast.makeText(MovieDetail.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }.customExecute();
    }

    /**
     * For a series, a non-playable item at episodePlayingIndex returns immediately; otherwise a
     * spinner is shown on the item or on the watch button. playingContentId must be set before
     * CallPlayer.call, since the callback, onActivityResult and registerNewDevice all read it.
     */
    final void callPlayer(int id) {
        if (isSeriesList) {
            if (!episodeItemList.get(episodePlayingIndex).isPlayable()) {
                return;
            }
            episodeItemList.get(episodePlayingIndex).showProgressBar();
        } else {
            findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
            findViewById(R.id.watchNowText).setVisibility(View.INVISIBLE);
        }

        playingContentId = id;
        MovieDetailCallPlayerCallback cb = new MovieDetailCallPlayerCallback(this);
        LogMe.d("box_list_play", contentId + " " + playingContentId);
        CallPlayer.call(this, playingContentId, cb);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read back in onCreate.
        outState.putInt("contentID", contentId);
        outState.putBoolean("mytheater", fromMyTheater);
        outState.putBoolean("isSeriesList", isSeriesList);
    }

    private CustomAsync getCoinTask;

    private void getUserCoins() {
        // Cancels any earlier request so only the latest one updates the coin count.
        if(getCoinTask != null){
            getCoinTask.cancel(true);
        }
        getCoinTask = new CustomAsync(() -> Core.Instance().retrieveUserProfileForGSON()) {
            @Override
            public void done(JSONObject jsonObject) {
                // Parse or view errors are printed and ignored, leaving getCoins false; a failed
                // request is ignored the same way.
                try {
                    GsonData.User u = GsonData.parse().fromJson(jsonObject.toString(), GsonData.User.class);

                    userCoin = u.getCoins();
                    getCoins = true;

                    TextView user_coin = (TextView) findViewById(R.id.user_coin);
                    user_coin.setText(userCoin + "");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void fail(String errorMessage) {
            }

        };
        getCoinTask.customExecute();
    }

    private CustomAsync buyMoviePassTask;

    /**
     * Spends coins on the package in packageId, cancelling any earlier purchase request first.
     */
    final void buyMoviePassWithCoin() {
        if(buyMoviePassTask != null){
            buyMoviePassTask.cancel(true);
        }
        buyMoviePassTask = new CustomAsync(() -> Core.Instance().buyMoviePassWithCoin(packageId + "")) {
            @Override
            public void done(JSONObject jsonObject) {
                // On success the progress dialog is dismissed, coins are fetched again, the title
                // and trailer text are reset, and the buy dialog is closed.
                if (progressDialog != null) progressDialog.dismiss();
                getUserCoins();

                TextView actionbarText = (TextView) findViewById(R.id.actionbarText);
                actionbarText.setText(R.string.top_bar_alacarte);
                actionbarText.getPaint().setShader(Core.Instance().getTextGradientShader(MovieDetail.this));
                actionbarText.setOnClickListener(null);

                watchTrailerButtonText.setText(R.string.watch_trailer);

                AnimationHandler.getInstance().fadeOut(findViewById(R.id.buyMovieDialog), true, null);
                inAlacarteBuyPackage = false;

            }

            @Override
            public void fail(String errorMessage) {
                if (progressDialog != null) progressDialog.dismiss();
                try {
                    // The error is expected as JSON with a "message" field; if it is not JSON,
                    // only a stack trace is printed and the user sees no message.
                    JSONObject jsonObj = new JSONObject(errorMessage);
                    errorMessage = jsonObj.getString("message");
                    // Exact match on this message means the session ended: the user is told so and
                    // logged out; any other message is shown as both a toast and a dialog.
                    if (errorMessage.compareTo("[\"Please sign in to Resume playing\"]") == 0) {
                        Toast.makeText(MovieDetail.this,
                                Core.Instance().getErrorMessage(MovieDetail.this, "sessionExpired"), Toast.LENGTH_SHORT)
                                .show();
                        Core.Instance().logout(MovieDetail.this);
                    } else {
                        Toast.makeText(MovieDetail.this, errorMessage, Toast.LENGTH_SHORT).show();
                        AlertDialog alertDialog = new AlertDialog.Builder(MovieDetail.this,
                                AlertDialog.THEME_HOLO_DARK).setMessage(errorMessage)
                                .setPositiveButton("OK", null).create();
                        alertDialog.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        buyMoviePassTask.customExecute();
    }

}
