/*
 * Drives the search screen through its own views. Keystrokes go into the query field, and the view
 * flipper's displayed child tells whether the empty, filter or result view is up. The grid's child
 * rows give the hits in order. Each test opens search from a fresh home screen and waits on
 * awaitSearch before reading anything; awaitSearch needs the scheduled flag cleared as well as the
 * wanted view.
 */
package com.dalvitra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.Core;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Searching titles from the home screen's search icon, filtering the hits, opening one. */
public class AdvancedSearchTest extends AppTestSupport {

	/**
	 * Child indexes of searchViewFlipper as these tests use them: 0 is the empty view, which also
	 * shows before any search, 2 the filter list and 3 the results.
	 */
	private static final int EMPTY = 0, CATEGORIES = 2, RESULTS = 3;

	/** Starts the app and taps the action bar's search icon once the home screen is up. */
	private AdvancedSearchActivity openSearch() throws Exception {
		final MainActivity main = (MainActivity) launch();
		// Waiting on splashScreenIsShowing keeps the tap from landing while the splash is still
		// up.
		waitFor(() -> !main.splashScreenIsShowing);
		tap(main, R.id.actionbarSearch);
		return follow(main);
	}

	private static void type(AdvancedSearchActivity s, String text) {
		((EditText) s.findViewById(R.id.searchQuery)).setText(text);
		idle();
	}

	private static void pressSearchKey(AdvancedSearchActivity s) {
		((EditText) s.findViewById(R.id.searchQuery)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	private static int shown(AdvancedSearchActivity s) {
		return ((ViewFlipper) s.findViewById(R.id.searchViewFlipper)).getDisplayedChild();
	}

	private static String text(AdvancedSearchActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/** Waits until a search has ended on the given view (results, or the empty view with a message). */
	private static void awaitSearch(final AdvancedSearchActivity s, final int view) throws Exception {
		// searchScheduled must be false so a pending typed search can't still replace the view.
		// For EMPTY the message must also be non-empty, because the empty view with a blank
		// message is also the state before any search; without that check the wait would end at
		// once.
		waitFor(() -> !s.searchScheduled && shown(s) == view && (view != EMPTY || text(s, R.id.searchNoResult).length() > 0));
	}

	/** The titles the result grid shows, in order. */
	private static List<String> titles(AdvancedSearchActivity s) {
		GridView grid = (GridView) s.findViewById(R.id.searchResultList);
		List<String> out = new ArrayList<String>();
		// Reads the grid's child views, so only tiles that have been laid out are counted, not the
		// adapter's whole list.
		for (int i = 0; i < grid.getChildCount(); i++)
			out.add(((TextView) grid.getChildAt(i).findViewById(R.id.searchItemName)).getText().toString());
		return out;
	}

	/** Opens the filter list from the result header and taps the row with the given name under the given heading. */
	private static void filter(AdvancedSearchActivity s, String heading, String name) throws Exception {
		tap(s, R.id.searchSelectedCategoryBar);
		assertEquals(CATEGORIES, shown(s));
		ListView list = (ListView) s.findViewById(R.id.searchCategoryGenreList);
		String under = null;
		// A row whose header view is visible only sets the current heading. Any other row matches
		// when its name equals name and the last heading seen equals heading, so a name that
		// appears under two headings picks the wanted one.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView header = (TextView) row.findViewById(R.id.catHeaderNameView);
			if (header.getVisibility() == View.VISIBLE)
				under = header.getText().toString().trim();
			else if (heading.equals(under) && ((TextView) row.findViewById(R.id.catNameView)).getText().toString().equals(name)) {
				// The freshly made row view is passed as the clicked view, and the helper then
				// waits for the filtered results before returning.
				list.performItemClick(row, i, i);
				idle();
				awaitSearch(s, RESULTS);
				return;
			}
		}
		throw new AssertionError("no filter row " + name);
	}

	@Test
	public void typedKeywordSearchesAfterAOneSecondPause() throws Exception {
		AdvancedSearchActivity s = openSearch();
		type(s, "mara");
		assertEquals("nothing is searched before the pause", EMPTY, shown(s));
		awaitSearch(s, RESULTS);
		assertEquals("All movies", text(s, R.id.selectedCategory));
		assertEquals("6 movies", text(s, R.id.selectedCategoryMovieNum));
		assertEquals(Arrays.asList("The Lantern Keeper", "Cold Meridian", "Last Signal", "Midnight Motel", "Summit", "Neon Psalm"), titles(s));
	}

	@Test
	public void oneLetterSearchesNothingUntilTheSearchKey_andNoHitSaysSorry() throws Exception {
		AdvancedSearchActivity s = openSearch();
		type(s, "q");
		// Waits past the one-second pause by sleeping and then idling. The empty view with a blank
		// message shows that no search ran, as opposed to a search with no hits.
		Thread.sleep(1500);
		idleFor(500);
		assertEquals(EMPTY, shown(s));
		assertEquals("", text(s, R.id.searchNoResult));

		pressSearchKey(s);
		awaitSearch(s, RESULTS);
		assertEquals(Arrays.asList("Quiet Canal", "A Quiet Year"), titles(s));

		type(s, "zebra");
		pressSearchKey(s);
		// Waits for the EMPTY view with its message, so the sorry text is read only after the
		// zebra search has answered.
		awaitSearch(s, EMPTY);
		assertEquals("Sorry, no movie matches your search.", text(s, R.id.searchNoResult));
	}

	@Test
	public void unreachableServerSaysSo() throws Exception {
		AdvancedSearchActivity s = openSearch();
		// The server is stopped after the screen opens, so only the search request fails.
		ApiServer.stop();
		type(s, "mara");
		pressSearchKey(s);
		awaitSearch(s, EMPTY);
		assertEquals("Cannot search now. Please check your connection.", text(s, R.id.searchNoResult));
	}

	@Test
	public void filtersNarrowTheHitsByActorDirectorWriterOrYear_andAllUndoesThem() throws Exception {
		AdvancedSearchActivity s = openSearch();
		type(s, "mara");
		awaitSearch(s, RESULTS);

		filter(s, "Actor", "Ken Adachi");
		assertEquals("Ken Adachi", text(s, R.id.selectedCategory));
		assertEquals("1 movie", text(s, R.id.selectedCategoryMovieNum));
		assertEquals(Arrays.asList("The Lantern Keeper"), titles(s));

		// Back from the filter list returns to the hits; the screen stays.
		tap(s, R.id.searchSelectedCategoryBar);
		s.onBackPressed();
		idle();
		assertEquals(RESULTS, shown(s));
		assertFalse(s.isFinishing());

		tap(s, R.id.searchSelectedCategoryBar);
		// searchCategoryTop clears the filter and searches again, bringing back All movies and all
		// six hits.
		tap(s, R.id.searchCategoryTop);
		awaitSearch(s, RESULTS);
		assertEquals("All movies", text(s, R.id.selectedCategory));
		assertEquals(6, titles(s).size());

		filter(s, "Director", "Dario Vance");
		assertEquals(Arrays.asList("Last Signal", "Midnight Motel"), titles(s));
		filter(s, "Distributor", "Ruth Blake");
		assertEquals(Arrays.asList("Last Signal"), titles(s));
		// Each filter applies to the six hits, not on top of the last one: year 2019 brings back
		// The Lantern Keeper, which the director and distributor filters had left out.
		filter(s, "Year", "2019");
		assertEquals(Arrays.asList("The Lantern Keeper", "Midnight Motel"), titles(s));
	}

	@Test
	public void tappingAHitOpensItsDetail_orSignInWhenSignedOut() throws Exception {
		AdvancedSearchActivity s = openSearch();
		type(s, "mara");
		awaitSearch(s, RESULTS);
		GridView grid = (GridView) s.findViewById(R.id.searchResultList);

		// Signed out, the first hit (101) starts ChooseLoginActivity with its contentId rather
		// than the detail.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent login = nextStarted(s);
		assertEquals(ChooseLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(101, login.getIntExtra("contentId", 0));

		signIn();
		// Child 4 is Summit (501), the fifth title in the hit order asserted in the first test.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		Intent detail = nextStarted(s);
		assertEquals(MovieDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(501, detail.getIntExtra("contentId", 0));
		assertFalse("an à la carte title", Core.Instance().isInBuffet());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(101, nextStarted(s).getIntExtra("contentId", 0));
		assertTrue("a buffet title", Core.Instance().isInBuffet());
	}
}
