/*
 * Robolectric tests that drive MainActivity from launch: the splash, the Buffet rows and hero
 * banner, deep links, the root warning, reloads, crash recovery, and where each tap leads. Most
 * tests first edit the tree from ApiServer.seed(), either directly or through catalog(), and only
 * then launch. That way the home screen loads the changed data. Rows are found by their shown
 * title rather than by position, and each helper polls with waitFor until the views exist. Started
 * screens are checked by class name and by extras written as name/value pairs.
 */
package com.dalvitra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvitra.hht.customviews.HerobannerHorizontalScrollview;
import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyContent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The app's start and its home screen: splash, Buffet rows, hero banner and what their taps open. */
public class HomeTest extends AppTestSupport {

	/** The seed's home rows: "Staff Picks" (type 4) is never a row. */
	private static final List<String> ROWS = Arrays.asList("New Releases", "Series", "Collections", "Live TV", "Late Night");

	/**
	 * Waits until buffetContainer holds exactly ROWS.size() (5) children, then reads each row's
	 * category1 text in order. A screen with a different number of rows, such as the single "Press
	 * to refresh" row, keeps it waiting.
	 */
	private static List<String> rowTitles(Activity main) throws InterruptedException {
		final LinearLayout rows = (LinearLayout) main.findViewById(R.id.buffetContainer);
		waitFor(() -> rows.getChildCount() == ROWS.size());
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++)
			titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.category1)).getText().toString());
		return titles;
	}

	/** Waits until every row has its posters. */
	private static void loaded(Activity main) throws InterruptedException {
		// Each title is looked up again through row(), so every pass calls rowTitles and waits on
		// the row count once more.
		for (String title : rowTitles(main)) {
			final ViewGroup list = (ViewGroup) row(main, title).findViewById(R.id.list1);
			waitFor(() -> list.getChildCount() > 0);
		}
	}

	/**
	 * If the title is not one of the rows, indexOf gives -1 and ViewGroup.getChildAt returns null,
	 * so callers fail with a NullPointerException.
	 */
	private static View row(Activity main, String title) throws InterruptedException {
		return ((ViewGroup) main.findViewById(R.id.buffetContainer)).getChildAt(rowTitles(main).indexOf(title));
	}

	/** Taps a poster of a row (a negative index counts from the end). */
	private static void tapPoster(Activity main, String row, int index) throws InterruptedException {
		final ViewGroup list = (ViewGroup) row(main, row).findViewById(R.id.list1);
		waitFor(() -> list.getChildCount() > 0);
		// Example: index -1 on a row of 6 posters gives 6 + (-1) = 5, the last poster.
		tap(list.getChildAt(index < 0 ? list.getChildCount() + index : index));
	}

	/**
	 * Polls with peekNextStartedActivity, which leaves the Intent queued, and then takes it off
	 * the queue with nextStarted.
	 */
	private static Intent waitForStart(final Activity from) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return nextStarted(from);
	}

	/**
	 * Breadth-first search of the catalog tree, starting at the seed's first catalog. The list
	 * grows as each node's childnode entries are appended. The result is a node of the tree that
	 * seed() returned, so calling addProperty on it edits that tree. With duplicate ids, the first
	 * one in breadth order wins.
	 */
	private static JsonObject catalog(int id) {
		List<JsonElement> all = new ArrayList<JsonElement>();
		all.add(ApiServer.seed().getAsJsonArray("catalogs").get(0));
		for (int i = 0; i < all.size(); i++) {
			JsonObject c = all.get(i).getAsJsonObject();
			if (c.get("id").getAsInt() == id)
				return c;
			if (c.has("childnode"))
				c.getAsJsonArray("childnode").forEach(all::add);
		}
		// An unknown id fails the test here rather than returning null.
		throw new AssertionError("no catalog " + id);
	}

	/**
	 * extras alternates names and expected values. Each value is compared through String.valueOf,
	 * so an int extra 101 matches "101" and a missing extra matches "null". An odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void assertStarted(Intent intent, Class<?> screen, String... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2)
			assertEquals(extras[i], extras[i + 1], String.valueOf(intent.getExtras().get(extras[i])));
	}

	/** The launcher's start, up to the end of MainActivity.onCreate: the home rows have not begun to load. */
	private static ActivityController<MainActivity> created() {
		// The same Intent a launcher sends, so MainActivity takes its normal start path and not
		// the deep-link one.
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		// Only create() runs, so start, postCreate and resume have not happened when the caller
		// looks at the splash.
		return Robolectric.buildActivity(MainActivity.class, intent).create();
	}

	@Test
	public void launcherShowsTheSplashThenTheBuffetRows() throws Exception {
		// Right after onCreate, the splash dialog is the latest dialog and h_bar is still hidden.
		ActivityController<MainActivity> home = created();
		MainActivity main = home.get();
		Dialog splash = ShadowDialog.getLatestDialog();
		final View splashScreen = splash.findViewById(R.id.splashScreen);
		assertTrue(splash.isShowing() && splashScreen.isShown());
		assertEquals(View.GONE, main.findViewById(R.id.h_bar).getVisibility());

		// The remaining lifecycle steps are what start the rows loading, so rowTitles can only
		// succeed after this line.
		home.start().postCreate(null).resume().visible();
		assertEquals(ROWS, rowTitles(main));
		waitFor(() -> splashScreen.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.h_bar).getVisibility());
		// A finger reaches the home screen once the splash is gone.
		touch(main.findViewById(R.id.actionbarSearch));
		// The touch on actionbarSearch led to exactly this search screen.
		assertStarted(nextStarted(main), AdvancedSearchActivity.class);
		assertEquals("Buffet", ((TextView) main.findViewById(R.id.actionbarText)).getText().toString());
		final ViewGroup hero = (ViewGroup) main.findViewById(R.id.buffetHerobanner);
		// three banners, and a copy of one at each end for the endless swipe
		waitFor(() -> hero.getChildCount() == 1 && ((ViewGroup) hero.getChildAt(0)).getChildCount() == 5);
	}

	@Test
	public void linkToATitleOpensItOrAsksToSignInFirst() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("flyapp://hht/content/movie/101")).addCategory(Intent.CATEGORY_BROWSABLE)).setup();
		Activity main = home.get();
		// No one is signed in, so the link goes to ChooseLoginActivity carrying the content id.
		ChooseLoginActivity choose = follow(main);
		assertEquals(101, choose.getIntent().getIntExtra("contentId", 0));
		// The home screen is paused and stopped, as it would be while the sign-in screens cover
		// it.
		home.pause().stop();
		tap(choose, R.id.chooseSignInButton);
		LoginActivity login = follow(choose);
		((TextView) login.findViewById(R.id.userName)).setText(USER);
		((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
		tap(login, R.id.signInButton);
		// Sign-in goes back to the running home (singleTop, CLEAR_TOP), which opens the title once.
		Intent back = waitForStart(login);
		assertStarted(back, MainActivity.class);
		// Delivers the Intent the way Android does for a singleTop activity: restart, start,
		// onNewIntent, then resume.
		home.restart().start().newIntent(back).resume();
		assertStarted(nextStarted(main), MovieDetail.class, "contentId", "101");
		// A second return with no new Intent must not open the title again, so nothing is started.
		home.pause().stop().restart().start().resume();
		assertNull(shadowOf(main).getNextStartedActivity());

		// A browsable https link that names movie 102 reaches the same detail screen.
		main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.films.example/content/movie/102")).addCategory(Intent.CATEGORY_BROWSABLE));
		assertStarted(nextStarted(main), MovieDetail.class, "contentId", "102");
	}

	@Test
	public void rootedDeviceGetsAWarningAndTheAppGoesOn() throws Exception {
		// One of the places MainActivity.findBinary looks for "su".
		File su = new File("/data/local/xbin/su");
		List<File> made = new ArrayList<File>();
		// Walks up from /data/local/xbin and records each missing directory at the front of made,
		// so the list runs from the outermost to the innermost directory.
		for (File f = su.getParentFile(); !f.exists(); f = f.getParentFile())
			made.add(0, f);
		su.getParentFile().mkdirs();
		// createNewFile returns false if "su" already existed, and then the finally block leaves
		// it in place.
		boolean mine = su.createNewFile();
		// The test is skipped, not failed, when the file can't be made on this machine.
		Assume.assumeTrue(su.exists());
		try {
			Activity main = launch();
			AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.root_device_not_allowed), shadowOf(warning).getMessage().toString());
			// Confirming the warning lets the home screen carry on and load all five rows.
			tap(warning.getButton(AlertDialog.BUTTON_POSITIVE));
			assertEquals(ROWS, rowTitles(main));
		}
		finally {
			if (mine)
				su.delete();
			// Deletes from the end of made, innermost first, because a directory can only be
			// removed once it is empty.
			for (int i = made.size() - 1; i >= 0; i--)
				made.get(i).delete();
		}
	}

	@Test
	public void searchOpensOnceTheSplashIsGone() throws Exception {
		ActivityController<MainActivity> home = created();
		MainActivity main = home.get();
		// Tapped before the lifecycle has gone past onCreate, while the splash is up, so nothing
		// may start.
		tap(main, R.id.actionbarSearch);
		assertNull(shadowOf(main).getNextStartedActivity());

		home.start().postCreate(null).resume().visible();
		// Called only to wait until the rows, and so the end of the splash, have arrived.
		rowTitles(main);
		tap(main, R.id.actionbarSearch);
		assertStarted(nextStarted(main), AdvancedSearchActivity.class);
	}

	/**
	 * The launcher start run through the full lifecycle, returned once all five rows are on
	 * screen.
	 */
	private static ActivityController<MainActivity> launchController() throws InterruptedException {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
		rowTitles(home.get());
		return home;
	}

	/**
	 * The stored time is written between stop and restart, so onResume reads the faked time.
	 */
	private static void comeBack(ActivityController<MainActivity> home, long hoursAway) {
		home.pause().stop();
		// Example: hoursAway 6 gives 6 × 3,600,000 = 21,600,000 ms earlier. The L suffix keeps the
		// product from overflowing int for large hour counts.
		String then = new SimpleDateFormat("dd/MM/yyyy HH:mm Z").format(new Date(System.currentTimeMillis() - hoursAway * 3600000L));
		PreferenceManager.getDefaultSharedPreferences(home.get()).edit().putString("LAST_ACTIVE_TIME", then).commit();
		home.restart().start().resume();
	}

	@Test
	public void homeReloadsWhenTheUserComesBackAfterFiveHours() throws Exception {
		ActivityController<MainActivity> home = launchController();
		// Catalog 10 is the "New Releases" row. The new name can only appear after the home screen
		// reloads.
		catalog(10).addProperty("name", "Fresh Releases");
		comeBack(home, 6);
		final MainActivity main = home.get();
		waitFor(() -> texts(main).contains("Fresh Releases"));
	}

	@Test
	public void homeStaysAsItWasAfterAShortBreakUnlessSignInChangedIt() throws Exception {
		ActivityController<MainActivity> home = launchController();
		catalog(10).addProperty("name", "Fresh Releases");
		comeBack(home, 4);
		// Three seconds gives a reload the chance to happen, so the unchanged titles show that
		// none did.
		idleFor(3000);
		assertEquals(ROWS, rowTitles(home.get()));

		// After signing in, even a break of zero hours leads to a reload.
		signIn();
		comeBack(home, 0);
		final MainActivity main = home.get();
		waitFor(() -> texts(main).contains("Fresh Releases"));
	}

	@Test
	public void restrictedCollectionAsksBeforeOpening() throws Exception {
		// Marks catalog 21, the "Comedy" collection, as restricted and gives it a message. The key
		// is written exactly as the app reads it.
		catalog(21).addProperty("restict", 1);
		catalog(21).addProperty("restict_message_en", "Comedy is for grown-ups.");
		Activity main = launch();
		final View popup = main.findViewById(R.id.mainRestrictionPopupOverlay);

		// Poster 1 of the Collections row is catalog 21, as the extras checked further down
		// confirm.
		tapPoster(main, "Collections", 1);
		assertEquals(Arrays.asList("Comedy is for grown-ups.", "Yes", "No"), texts(popup));
		tap(main, R.id.mainRestrictionNoButton);
		waitFor(() -> popup.getVisibility() == View.GONE);
		// Choosing No only hides the popup and starts no screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		tapPoster(main, "Collections", 1);
		tap(main, R.id.mainRestrictionYesButton);
		assertStarted(waitForStart(main), SingleSubBrowse.class, "category", "21", "categoryName", "Comedy");
		assertEquals(View.GONE, popup.getVisibility());
	}

	@Test
	public void crashRestartsTheHomeScreenWithANotice() throws Exception {
		Activity main = launch();
		// The current manager is kept so the finally block can restore it for the rest of the run.
		SecurityManager before = System.getSecurityManager();
		// The crash handler ends the process: here it may not end the test's JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("the process would end here");
			}

			// Allows every other permission check, so the test can still set the manager back.
			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			// An exception on a fresh thread goes to the default uncaught-exception handler on
			// that same thread. Because of that, join() returns only after the handler has
			// finished.
			Thread failing = new Thread(() -> {
				throw new IllegalStateException("a fault in the app");
			});
			failing.start();
			failing.join();
		}
		finally {
			System.setSecurityManager(before);
		}
		Intent restart = nextStarted(main);
		assertStarted(restart, MainActivity.class);
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The Throwable travels as a Serializable extra, which keeps its message.
		assertEquals("a fault in the app", ((Throwable) restart.getSerializableExtra("lastCrash")).getMessage());

		// Starting the restart Intent is what makes the app show the recovery toast.
		start(restart);
		assertEquals("Application recovered", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pullingTheHomeDownReloadsIt() throws Exception {
		final Activity main = launch();
		// Waits for the posters so that the layout, and the positions read below, are final.
		loaded(main);
		catalog(10).addProperty("name", "Fresh Releases");
		// A drag that starts below the hero banner and the row lists (which keep the pull for themselves).
		View swipe = main.findViewById(R.id.buffetSwipeContainer);
		int[] from = new int[2], to = new int[2];
		swipe.getLocationInWindow(from);
		main.findViewById(R.id.packageButtonMobile).getLocationInWindow(to);
		// The drag starts 5 px inside packageButtonMobile, written in the swipe container's own
		// coordinates.
		int x = to[0] - from[0] + 5, y = to[1] - from[1] + 5;
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// dy runs 10, 40, … 400: 14 move events, each with its timestamp dy ms after the down
		// event.
		for (int dy = 10; dy <= 400; dy += 30)
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + 400, 0));
		// The spinner settles, then tells the app. Robolectric runs view animations without calling
		// View.onAnimationEnd, which the spinner (the layout's other child) waits for: call it as Android does.
		idleFor(500);
		// View.onAnimationEnd is protected, so it is reached through reflection.
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		for (int i = 0; i < ((ViewGroup) swipe).getChildCount(); i++)
			if (((ViewGroup) swipe).getChildAt(i).getId() != R.id.buffetScrollView)
				end.invoke(((ViewGroup) swipe).getChildAt(i));
		waitFor(() -> texts(main).contains("Fresh Releases"));
	}

	@Test
	public void homeOffersPressToRefreshAfterFiveFailedLoads() throws Exception {
		// With the server stopped, every home load fails until the screen falls back to one "Press
		// to refresh" row.
		ApiServer.stop();
		final Activity main = launch();
		final ViewGroup rows = (ViewGroup) main.findViewById(R.id.buffetContainer);
		waitFor(() -> texts(rows).equals(Arrays.asList("Press to refresh")));

		ApiServer.start();
		// Tapping that single row after the restart loads the home screen again.
		tap(rows.getChildAt(0));
		assertEquals(ROWS, rowTitles(main));
	}

	@Test
	public void seeAllOpensTheWholeCategoryOfTheRow() throws Exception {
		Activity main = launch();
		// Each row's seeAll opens a different browse screen, chosen by the row's kind: collection,
		// series or plain category.
		tap(row(main, "Collections").findViewById(R.id.seeAll));
		assertStarted(nextStarted(main), CollectionListActivity.class, "type", "seriesCollection", "category", "13", "categoryName", "Collections");
		tap(row(main, "Series").findViewById(R.id.seeAll));
		assertStarted(nextStarted(main), SingleSerieBrowse.class, "category", "12", "categoryName", "Series");
		tap(row(main, "New Releases").findViewById(R.id.seeAll));
		assertStarted(nextStarted(main), SingleSubBrowse.class, "category", "10", "categoryName", "New Releases");

		// the "see all" poster at the end of a row
		tapPoster(main, "Series", -1);
		// The last poster of a row is its "see all" tile.
		assertStarted(nextStarted(main), CategoryBrowseActivity.class, "type", "seriesCollection", "category", "12");
		tapPoster(main, "New Releases", -1);
		assertStarted(nextStarted(main), SingleSubBrowse.class, "category", "10");
	}

	@Test
	public void posterOpensItsDetailOrBrowseScreen() throws Exception {
		Activity main = launch();
		// Content 40 is a series, so its detail opens in series mode.
		tapPoster(main, "Series", 0);
		assertStarted(nextStarted(main), MovieDetail.class, "isSeriesList", "true", "contentId", "40");
		tapPoster(main, "Collections", 0);
		assertStarted(nextStarted(main), SingleSubBrowse.class, "type", "movieCollection", "category", "20");
		tapPoster(main, "Collections", 2);
		assertStarted(nextStarted(main), CategoryBrowseActivity.class, "type", "movieCollection", "category", "22");

		tapPoster(main, "New Releases", 0);
		// Signed out, a New Releases poster asks the user to sign in; once signed in, the same tap
		// opens the detail.
		assertStarted(nextStarted(main), ChooseLoginActivity.class, "contentId", "101");
		signIn();
		tapPoster(main, "New Releases", 0);
		assertStarted(nextStarted(main), MovieDetail.class, "contentId", "101");
	}

	@Test
	public void liveChannelPlaysOnceTheDeviceIsKnown() throws Exception {
		Activity main = launch();
		Core.Instance().setUserName(USER);
		Core.Instance().setPassword(PASSWORD);
		// Gets a token for the account without registering the device, so the first play is sent
		// to DeviceActivity.
		Core.Instance().retrieveAccessTokenForGSON();
		tapPoster(main, "Live TV", 0);
		assertStarted(waitForStart(main), DeviceActivity.class);

		// Once the device is registered, the same poster starts the player marked as live.
		Core.Instance().registerNewDeviceForGSON();
		tapPoster(main, "Live TV", 0);
		Intent player = waitForStart(main);
		assertStarted(player, com.google.android.exoplayer.demo.CustomPlayerActivity.class, "ISLIVE", "true");
	}

	@Test
	public void heroBannerLinksOpenTheirTargets() throws Exception {
		// A fourth banner, a plain URL, is added. With a copy at each end this gives 4 + 2 = 6
		// pages.
		catalog(1).getAsJsonArray("banners").add(new JsonPrimitive("https://store.shop.example/promo"));
		Activity main = launch();
		final ViewGroup hero = (ViewGroup) main.findViewById(R.id.buffetHerobanner);
		waitFor(() -> hero.getChildCount() == 1 && ((ViewGroup) hero.getChildAt(0)).getChildCount() == 6);
		ViewGroup pages = (ViewGroup) hero.getChildAt(0);
		// The banner of catalog 40 waits for that catalog's own answer to know it is a series.
		waitFor(() -> ((FlyContent) ((HerobannerHorizontalScrollview) hero).getItem(1)).isSeries());

		// page i shows banner i % 4; the first page shown is page 4
		tap(pages.getChildAt(4));
		// Page 4 shows banner 4 % 4 = 0, collection 20. Pages 1, 2 and 3 show banners 1, 2 and 3:
		// series 40, movie 101 and the URL.
		assertStarted(nextStarted(main), SingleSubBrowse.class, "type", "movieCollection", "category", "20");
		tap(pages.getChildAt(1));
		assertStarted(nextStarted(main), MovieDetail.class, "isSeriesList", "true", "contentId", "40");
		tap(pages.getChildAt(2));
		assertStarted(nextStarted(main), ChooseLoginActivity.class, "contentId", "101");
		tap(pages.getChildAt(3));
		assertStarted(nextStarted(main), PurchaseActivity.class, "url", "https://store.shop.example/promo");

		signIn();
		tap(pages.getChildAt(2));
		assertStarted(nextStarted(main), MovieDetail.class, "contentId", "101");
	}

	@Test
	public void aSingleHeroBannerShowsAndOpensItsLinkWithThePort() throws Exception {
		// The banners are replaced with a single link, so the pager has one page and no copies.
		catalog(1).add("banners", new JsonArray());
		catalog(1).getAsJsonArray("banners").add(new JsonPrimitive("https://store.shop.example:443/promo"));
		Activity main = launch();
		final ViewGroup hero = (ViewGroup) main.findViewById(R.id.buffetHerobanner);
		waitFor(() -> hero.getChildCount() == 1 && ((ViewGroup) hero.getChildAt(0)).getChildCount() == 1);
		tap(((ViewGroup) hero.getChildAt(0)).getChildAt(0));
		// The port written in the link is kept in the url extra.
		assertStarted(nextStarted(main), PurchaseActivity.class, "url", "https://store.shop.example:443/promo");
	}

	@Test
	public void packageButtonAsksToSignInFirst() throws Exception {
		Activity main = launch();
		// Waits for the rows, and so for the end of the splash, before tapping the button.
		rowTitles(main);
		tap(main, R.id.packageButtonMobile);
		assertStarted(nextStarted(main), ChooseLoginActivity.class);
		signIn();
		tap(main, R.id.packageButtonMobile);
		assertStarted(nextStarted(main), PackageListActivity.class);
	}

	@Test
	public void serverAsksForAnUpdate() throws Exception {
		JsonObject update = new JsonObject();
		update.addProperty("url", "https://store.shop.example/app");
		update.addProperty("message", "Please update the app.");
		// With "update" in the answer the home screen does not load its rows, so it ends showing
		// "Press to refresh" and the dialog.
		ApiServer.seed().add("update", update);
		final Activity main = launch();
		waitFor(() -> texts(main).contains("Press to refresh"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please update the app.", shadowOf(dialog).getMessage().toString());
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		Intent store = nextStarted(main);
		// The dialog's positive button sends the update URL to a VIEW Intent.
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://store.shop.example/app", store.getDataString());
	}

	@Test
	public void serverBroadcastIsShownOnce() throws Exception {
		JsonObject broadcast = new JsonObject();
		broadcast.addProperty("id", "b7");
		broadcast.addProperty("title", "Tonight");
		broadcast.addProperty("message", "A new channel is live.");
		broadcast.addProperty("url", "http://watch.moviesite.example/news");
		broadcast.addProperty("type", 1);
		// A broadcast with id "b7" is added to the seed before launch.
		ApiServer.seed().add("broadcast", broadcast);
		Activity main = launch();
		rowTitles(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tonight", shadowOf(dialog).getTitle().toString());
		assertEquals("A new channel is live.", shadowOf(dialog).getMessage().toString());
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("http://watch.moviesite.example/news", nextStarted(main).getDataString());

		// Clears the record of the latest dialog, so the null below shows that the second launch
		// showed no broadcast.
		ShadowAlertDialog.reset();
		rowTitles(launch());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
