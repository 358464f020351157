/*
 * Tests the browse screens against ApiServer. Each test launches the app, or starts a screen
 * directly with a "category" extra, then waits for a visible sign that loading has ended: a
 * progress bar gone, a ViewSwitcher on child 1, or a row title present. It then taps items and
 * checks the Intent the screen recorded, which is never started unless the test follows it. The
 * helpers chain (home feeds seeAll and collections; nextStarted feeds categories or
 * assertStarted). Signed-out title taps lead to ChooseLoginActivity while taps after signIn open
 * MovieDetail, so the order of calls inside a test decides which screen is expected.
 */
package com.dalvitra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.Core;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;

import java.util.Arrays;

/** The browse screens reached from the home rows: collections, categories, one catalog's grid, series. */
public class BrowseTest extends AppTestSupport {

	/** Starts the app and waits for the home screen. */
	private static MainActivity home() throws Exception {
		// The cast holds only while the manifest's launcher activity is MainActivity; launch idles
		// the looper once, and the splash flag is then polled while waitFor runs the looper clock.
		final MainActivity main = (MainActivity) launch();
		waitFor(() -> !main.splashScreenIsShowing);
		return main;
	}

	/** The home row (or category row) with the given title under the given container, or null. */
	private static View row(Activity a, int container, String title) {
		// When the screen has no such container, rows is null, the loop condition fails at once
		// and the method returns null instead of throwing.
		ViewGroup rows = (ViewGroup) a.findViewById(container);
		for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
			// A child without a category1 TextView, such as the closing blank item of a category
			// browse, gives null here and is skipped.
			TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.category1);
			// The first match wins, so of two rows with the same title the upper one is returned.
			if (name != null && name.getText().toString().equals(title))
				return rows.getChildAt(i);
		}
		return null;
	}

	private static View row(Activity a, String title) {
		return row(a, R.id.buffetContainer, title);
	}

	/** Taps a home row's "See all" and starts the screen it asks for. */
	private static <T extends Activity> T seeAll(final MainActivity main, final String title) throws Exception {
		// The row is looked up again after the wait because waitFor gives back nothing; rows
		// appear only as the home's requests complete.
		waitFor(() -> row(main, title) != null);
		tap(row(main, title).findViewById(R.id.seeAll));
		// tap only runs performClick and idles; follow then builds the activity from the Intent
		// that main recorded.
		return follow(main);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for a grid screen (SingleSubBrowse, SingleSerieBrowse) to show its grid. */
	private static GridView grid(final Activity a) throws Exception {
		// Child 1 of viewSwitcher1 counts as loaded; the extra idle lets the grid lay out its
		// children so that getChildAt in the tests returns views.
		waitFor(() -> ((ViewSwitcher) a.findViewById(R.id.viewSwitcher1)).getDisplayedChild() == 1);
		idle();
		return (GridView) a.findViewById(R.id.list1);
	}

	private static void assertStarted(Intent intent, Class<?> screen, String category) {
		// The screen is compared by class name and category as a string extra, so "20" must be
		// passed as a string, not an int.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(category, intent.getStringExtra("category"));
	}

	/** Taps a collection in the collections list. */
	private static void tapCollection(CollectionListActivity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.collectionListView);
		// The item view is built fresh from the adapter, not taken from the laid-out list, so a
		// position need not be on screen; the tap works only if getView sets the image's click
		// listener.
		tap(view.getAdapter().getView(position, null, view).findViewById(R.id.collectionItemImage));
	}

	private static CollectionListActivity collections(MainActivity main) throws Exception {
		final CollectionListActivity list = seeAll(main, "Collections");
		// GONE, not INVISIBLE, marks the collection list as loaded.
		waitFor(() -> list.findViewById(R.id.collectionLoadingProgressBar).getVisibility() == View.GONE);
		return list;
	}

	private static CategoryBrowseActivity categories(Intent intent) throws Exception {
		final CategoryBrowseActivity browse = start(intent);
		waitFor(() -> browse.findViewById(R.id.contentProgressBar).getVisibility() == View.GONE);
		return browse;
	}

	/** Waits for a category row's items and returns its list. */
	private static HListView items(CategoryBrowseActivity browse, String title) throws Exception {
		// The row must already exist, which categories ensures by waiting for the progress bar;
		// the list's parent is a ViewSwitcher whose child 1 means the row's items arrived.
		final View row = row(browse, R.id.container, title);
		waitFor(() -> ((ViewSwitcher) row.findViewById(R.id.list1).getParent()).getDisplayedChild() == 1);
		return (HListView) row.findViewById(R.id.list1);
	}

	@Test
	public void collectionsListOpensACollection_andAsksFirstForARestrictedOne() throws Exception {
		CollectionListActivity list = collections(home());
		assertEquals("Collections", text(list, R.id.category1));
		assertEquals("4 collections", text(list, R.id.collectionCount));

		tapCollection(list, 0);
		// Position 0 opens a catalog grid for category 20, while position 2 opens a nested
		// category browse for 22.
		assertStarted(nextStarted(list), SingleSubBrowse.class, "20");
		tapCollection(list, 2);
		assertStarted(nextStarted(list), CategoryBrowseActivity.class, "22");

		View popup = list.findViewById(R.id.collectionRestrictionPopupOverlay);
		// Position 3 is restricted: instead of an Intent, the overlay is shown and nothing starts
		// until Yes is pressed.
		tapCollection(list, 3);
		// A second of looper time lets delayed view changes run before the visibility is read.
		idleFor(1000);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("These films are for adults. Do you want to continue?", text(list, R.id.collectionRestrictionText));
		tap(list, R.id.collectionRestrictionNoButton);
		idleFor(1000);
		assertEquals(View.GONE, popup.getVisibility());
		// The two earlier Intents were already taken by nextStarted, so an empty queue here proves
		// that No started nothing.
		assertNull(shadowOf(list).getNextStartedActivity());

		// Tapping again and answering Yes starts the grid for category 25.
		tapCollection(list, 3);
		idleFor(1000);
		tap(list, R.id.collectionRestrictionYesButton);
		idleFor(1000);
		assertStarted(nextStarted(list), SingleSubBrowse.class, "25");
	}

	@Test
	public void categoryBrowseShowsASubCategoryPerRow() throws Exception {
		CollectionListActivity list = collections(home());
		tapCollection(list, 2);
		CategoryBrowseActivity browse = categories(nextStarted(list));
		ViewGroup rows = (ViewGroup) browse.findViewById(R.id.container);
		// One view per sub-category plus a trailing blank item gives 3 for two sub-categories.
		assertEquals("two rows and the closing blank item", 3, rows.getChildCount());
		assertEquals("Asia", ((TextView) rows.getChildAt(0).findViewById(R.id.category1)).getText().toString());
		assertEquals("Europe", ((TextView) rows.getChildAt(1).findViewById(R.id.category1)).getText().toString());

		HListView asia = items(browse, "Asia");
		// The adapter count includes the see-all tile after the two titles.
		assertEquals("two titles and the see-all tile", 3, asia.getAdapter().getCount());
		// The user is signed out, so a title tap leads to login with the title's id in contentId.
		asia.performItemClick(asia.getChildAt(0), 0, 0);
		Intent login = nextStarted(browse);
		assertEquals(ChooseLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(111, login.getIntExtra("contentId", 0));

		tap(row(browse, R.id.container, "Europe").findViewById(R.id.seeAll));
		assertStarted(nextStarted(browse), SingleSubBrowse.class, "24");
	}

	@Test
	public void aRowWithSubCategoriesNestsTheBrowse_andAFailedLoadOffersARefresh() throws Exception {
		home();
		// Started by Intent with the home row's name; category 13 has a World Cinema row whose
		// items are sub-categories.
		Intent intent = new Intent(context(), CategoryBrowseActivity.class).putExtra("category", "13").putExtra("categoryName", "Collections");
		CategoryBrowseActivity browse = categories(intent);
		HListView world = items(browse, "World Cinema");
		// Item 1 of this row is a sub-category tile, and it opens a grid for 24 instead of a
		// title.
		world.performItemClick(world.getChildAt(1), 1, 1);
		assertStarted(nextStarted(browse), SingleSubBrowse.class, "24");
		// See all on a row of sub-categories opens another CategoryBrowseActivity (22) rather than
		// a grid.
		tap(row(browse, R.id.container, "World Cinema").findViewById(R.id.seeAll));
		assertStarted(nextStarted(browse), CategoryBrowseActivity.class, "22");

		// With the server stopped the load fails; the reused Intent is changed in place to
		// category 21, and the container then shows only the refresh prompt.
		ApiServer.stop();
		browse = categories(intent.putExtra("category", "21"));
		assertEquals(Arrays.asList("Press to refresh"), texts(browse.findViewById(R.id.container)));
	}

	@Test
	public void catalogGridShowsItsCountAndOpensATitle() throws Exception {
		SingleSubBrowse sub = seeAll(home(), "New Releases");
		GridView grid = grid(sub);
		assertEquals("New Releases", text(sub, R.id.category1));
		// The label and the adapter agree at 7 here because the whole catalog fits in one load.
		assertEquals("7 movies", text(sub, R.id.videoCount1));
		assertEquals(7, grid.getAdapter().getCount());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent login = nextStarted(sub);
		assertEquals(ChooseLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(101, login.getIntExtra("contentId", 0));

		// signIn goes through Core directly, bypassing the login screen, so the same grid now
		// opens MovieDetail for 102.
		signIn();
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent detail = nextStarted(sub);
		assertEquals(MovieDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(102, detail.getIntExtra("contentId", 0));
	}

	@Test
	public void catalogGridPagesOnScroll_showsMyList_andPlaysALiveChannel() throws Exception {
		home();
		final SingleSubBrowse sub = start(new Intent(context(), SingleSubBrowse.class).putExtra("category", "13"));
		GridView grid = grid(sub);
		// Category 13 reports 12 titles, but the first page holds 9.
		assertEquals("12 movies", text(sub, R.id.videoCount1));
		assertEquals(9, grid.getAdapter().getCount());
		ViewGroup scroll = (ViewGroup) sub.findViewById(R.id.mainScrollView);
		// Scrolling to the bottom of the scroll view's content asks for the next page (the 3
		// remaining); stopLoadingData turning true marks the end.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		waitFor(() -> sub.stopLoadingData);
		assertEquals(12, grid.getAdapter().getCount());
		assertEquals(View.GONE, sub.findViewById(R.id.loading_space).getVisibility());

		signIn();
		// My List is filled through Core in the order 103 then 105, and the test expects grid
		// position 1 to be 105.
		Core.Instance().addContentToMyListByIdForGSON("103");
		Core.Instance().addContentToMyListByIdForGSON("105");
		// "mylist" is a named category, not a number, and the screen titles it My List.
		SingleSubBrowse myList = start(new Intent(context(), SingleSubBrowse.class).putExtra("category", "mylist"));
		grid = grid(myList);
		assertEquals("My List", text(myList, R.id.category1));
		assertEquals("2 movies", text(myList, R.id.videoCount1));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(105, nextStarted(myList).getIntExtra("contentId", 0));

		// Category 14 holds live channels; the player Intent appears only after background work,
		// so the shadow queue is polled rather than read once.
		final SingleSubBrowse live = start(new Intent(context(), SingleSubBrowse.class).putExtra("category", "14"));
		grid = grid(live);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// A one-element array lets the lambda hand the Intent out, since a captured local must be
		// effectively final.
		final Intent[] player = new Intent[1];
		waitFor(() -> (player[0] = shadowOf(live).getNextStartedActivity()) != null);
		// The player class is matched by name only.
		assertEquals("com.google.android.exoplayer.demo.CustomPlayerActivity", player[0].getComponent().getClassName());
		assertTrue(player[0].getBooleanExtra("ISLIVE", false));
	}

	@Test
	public void seriesCollectionOpensASeries() throws Exception {
		SingleSerieBrowse series = seeAll(home(), "Series");
		GridView grid = grid(series);
		assertEquals("Series", text(series, R.id.category1));
		// The count label says movies even for series.
		assertEquals("2 movies", text(series, R.id.videoCount1));

		// Signed out, a series tap still goes straight to MovieDetail with isSeriesList set, with
		// no login step as for single titles.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent detail = nextStarted(series);
		assertEquals(MovieDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(40, detail.getIntExtra("contentId", 0));
		assertTrue(detail.getBooleanExtra("isSeriesList", false));
	}

	@Test
	public void browseScreensOpenMyTheaterAndSwitchMode() throws Exception {
		home();
		for (Class<? extends Activity> screen : Arrays.asList(CategoryBrowseActivity.class, SingleSubBrowse.class, SingleSerieBrowse.class, CollectionListActivity.class)) {
			// Buffet mode is set again each round because the previous round's à la carte tap
			// cleared it.
			Core.Instance().setInBuffet(true);
			// Every screen gets category 13, so one Intent shape serves all four.
			Activity a = start(new Intent(context(), screen).putExtra("category", "13"));
			assertEquals(View.VISIBLE, a.findViewById(R.id.bottomBarHilightBuffet).getVisibility());
			tap(a, R.id.h_button);
			assertEquals(MyTheater.class.getName(), nextStarted(a).getComponent().getClassName());

			// À la carte returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, finishes this
			// screen and turns buffet mode off.
			tap(a, R.id.alacarteButton);
			Intent back = nextStarted(a);
			assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
			assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertTrue(a.isFinishing());
			// The screen's simple name is the failure message, telling which of the four screens
			// failed.
			assertEquals(screen.getSimpleName(), false, Core.Instance().isInBuffet());
		}
	}
}
